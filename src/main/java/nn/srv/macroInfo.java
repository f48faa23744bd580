/*
 * Pairs an mPkg string with a description for Simple XML; the no-argument constructor serves
 * deserialization.
 */
package nn.srv;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root
public class macroInfo {
    @Element(required = false)
    public String mPkg;
    @Element(required = false)
    public String mDesc;

    public macroInfo(){}

    public macroInfo(String pkg, String desc) {
        mPkg = pkg;
        mDesc = desc;
    }
}
