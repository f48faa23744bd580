/*
 * Abstract location client: implementations are created with a Context and a GsCli2 interface, can
 * be stopped, check GPS, run a test and report the last known Location.
 */
package ttt.htong.gps;

import android.content.Context;
import android.location.Location;

import ttt.htong.service.GsCli2;

public abstract class gpsClient {
    public abstract void     create(Context ctx, GsCli2 iface);
    public abstract void     doTest();
    public abstract void     stop();
    public abstract void     checkGps(Context ctx);
    public abstract Location getLastLocation();
}
