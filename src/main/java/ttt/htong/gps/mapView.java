/*
 * Map helper that keeps a Context and, through open, the last requested dialog type; open returns
 * null rather than an Intent.
 */
package ttt.htong.gps;

import android.content.Context;
import android.content.Intent;

import nn.util.custom.dlgType;

public class mapView {
    private Context mCtx;
    private int mRequestCode;
    private dlgType mOpenType;

    public mapView() {

    }
    public mapView(Context ctx) {
        mCtx = ctx;
    }

    public Intent open(dlgType type, int reqCode) {
        mOpenType = type;
        return null;
    }

    private void showMap(double stLat, double stLon, String stName, String edName, boolean chgView) {

    }
}
