package nn.com;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * 서버 설정 한 항목 (nrCfg.Items). 이름과 값의 쌍.
 */
@Root
public class cfgItem {
    @Element(required = false)
    public String mKey;

    @Element(required = false)
    public String mValue;

    public cfgItem() {
    }
}
