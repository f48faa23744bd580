/*
 * Longitude/latitude pair mapped by Simple XML to a "loc" element; the no-argument constructor
 * lets the Persister instantiate it.
 */
package ttt.htong.gps;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "loc")
public class htLonLat {
    @Element
    public double mLon;

    @Element
    public double mLat;

    public htLonLat() {

    }
    public htLonLat(double lon, double lat) {
        mLon = lon;
        mLat = lat;
    }
}
