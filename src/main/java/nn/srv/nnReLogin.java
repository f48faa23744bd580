/*
 * Re-login message typed RELOGIN holding an ID, a password and a key string; all three elements
 * are optional and stay null when missing from the XML.
 */
package nn.srv;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * 재 로그인 정보.
 */
@Root
public class nnReLogin extends nnData {
  
    @Element(required=false) 
    public String mID;
    
    @Element(required=false) 
    public String mPW;
    
    @Element(required=false) 
    public String mKey;
    
    public nnReLogin() {
        dataType = nnType.RELOGIN;
    }
    
    public nnReLogin( String szID, String szPW, String szKey ) {
        dataType = nnType.RELOGIN;
        this.mID = szID;
        this.mPW = szPW;
        this.mKey = szKey;
    }
}
