package nn.com;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * 사무실 현황 한 줄. mGsArrive > 0이면 기사 도착 예정(분), 아니면 mState로 표시한다.
 */
@Root
public class ofcStateItem {
    public enum state {
        none,
        normal,		// 원활
        delay,		// 지연
        overflow	// 폭주
    }

    @Element(required = false)
    public String mReg;

    @Element(required = false)
    public int mGsArrive;

    @Element(required = false)
    public state mState = state.none;

    public ofcStateItem() {
    }
}
