/*
 * Plain holder for a server address, port, expected version name and package URL; newVer reports
 * whether the installed version name differs from mVer.
 */
package nn.cli;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

public class cliGsSrv
{
	public String mAddr;
	public int mPort;
	public String mVer;
	public String mNewPkgUrl;

	public cliGsSrv(String addr, int port, String version, String pkgurl)
	{
		this.mAddr = addr;
		this.mPort = port;
		this.mVer = version;
		this.mNewPkgUrl = pkgurl;
	}
	
	public boolean newVer(Context c)
	{
		try {
			PackageManager pm = c.getPackageManager();
			PackageInfo pi = pm.getPackageInfo(c.getPackageName(), 0);
			
			// Any mismatch counts as new; lookup errors are logged and give false.
			return !pi.versionName.equals(this.mVer);
		} catch (Exception ex) {
			Log.e("cliGsSrv.newVer", ex.toString());
		}
		
		return false;
	}
}
