package nn.srv;

import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

/**
 * 파라미터를 쉽게 추가할 수 있는 리스트type 정의
 */
@Root
public class nrAllAs extends nrData {
 
    /**
     * Stays null until the first add, so readers must handle a null list.
     */
    @ElementList(required=false) 
    public List<Ord> mItems; //이 그릇은 조건에 따라서 각종 요청을 처리할 수 있도록 한다.
    
    public nrAllAs() {
        dataType = nnType.ALLAS;
    }
    
    /**
     * Creates the list on first use. The entry is appended as given, with no null check.
     */
    public void add( Ord o ) {
        
        if( mItems == null ) {
            mItems = new ArrayList<Ord>();
        }
        
        mItems.add( o );
    }
}
