// Stand-in for the IDE's debug bridge: the IDE host that would read this app's log is not here, so it
// only looks for that host and says whether the log is forwarded.
package tdr.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.util.Log;

public class TDRLogcatReader {
    public static void onContext(Context context, String hostPackage) {
        try {
            context.getPackageManager().getPackageInfo(hostPackage, 0);
            Log.i("TDRLogcatReader", "debug host " + hostPackage + " found");
        } catch (PackageManager.NameNotFoundException e) {
            Log.i("TDRLogcatReader", "debug host " + hostPackage + " not installed: log not forwarded");
        }
    }
}
