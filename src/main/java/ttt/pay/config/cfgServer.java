/*
 * Holds server address settings for a cfgVan entry. Every XML element is optional, so an absent
 * int stays 0 and an absent boolean stays false.
 */
package ttt.pay.config;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root
public class cfgServer {
    @Element(required = false)
    public String mIp;
    @Element(required = false)
    public int mPort;
    @Element(required = false)
    public String mDnIp;
    @Element(required = false)
    public int mDnPort;
    @Element(required = false)
    public boolean mIsWifi;
    @Element(required = false)
    public String mKovanCode;
    @Element(required = false)
    public String mKovanDnCode;

    public cfgServer() {
    }
    public cfgServer(String ip,int port) {
        this.mIp = ip;
        this.mPort = port;
    }
}
