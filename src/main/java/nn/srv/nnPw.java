/*
 * Message typed PW that carries a single token string in Pw; the element is optional, so Pw stays
 * null when absent.
 */
package nn.srv;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * 구글 아이디 Token 서버에 전송.
 */
@Root
public class nnPw extends nnData {
    @Element(required=false) 
    public String Pw;
    
    public nnPw() {
        dataType = nnType.PW;
    }
    
    public nnPw( String szPw ) {
        dataType = nnType.PW;
        Pw = szPw;
    }
}
