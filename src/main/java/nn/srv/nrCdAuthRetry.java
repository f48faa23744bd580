package nn.srv;

import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

/**
 * 이전에 인증했다가 실패한 카드와 그 정보를 BP에 다시 전달함.
 * 상위는 nrCdStoreInfo3와 동일 형식이다. 만약 이거 + 신규 인증용 데이터를 한꺼번에를 요구하는 경우
 * List의 맨 앞쪽에다가 데이터를 넣어서 그 데이터를 읽고 뒤쪽의 것을 처리하도록 한다.
 * (순차성을 중시함)
 */
@Root 
public class nrCdAuthRetry extends nrData {
    
    /**
     * 사실 큐를 써야함. 
     * 관제쪽에서 처리하는 방식이 FIFO임(성공/실패 모두)
     */
    @ElementList(required=false)
    public List<localAuthInfo> mData;
    
    /**
     * Leaves mData null, so readers must handle a packet with no list.
     */
    public nrCdAuthRetry() {
        dataType = nnType.CDAUTHRETRY;
    }
    
    public nrCdAuthRetry( localAuthInfo info ) { 
        dataType = nnType.CDAUTHRETRY;
        add( info );
    }

    /**
     * 목록 끝에 인증 정보를 추가한다.
     * @param info (당연히 생성된 객체.)
     */
    public void add( localAuthInfo info ) 
    {
        // mData is created on the first add. Entries keep call order, which matters because the
        // class note says they are handled first in, first out.
        if( mData == null ) {
            mData = new ArrayList<localAuthInfo>();
        }
        
        mData.add( info );
    }


}
