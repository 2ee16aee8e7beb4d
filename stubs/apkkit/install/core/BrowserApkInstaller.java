// Stand-in for the APK-install library's direct installer, which is not in this repo: it writes the APK
// into a PackageInstaller session of the device and commits it, with no library of its own.
package apkkit.install.core;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInstaller;

import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class BrowserApkInstaller {
    public void install(Context context, String apkPath) {
        try {
            PackageInstaller installer = context.getPackageManager().getPackageInstaller();
            int id = installer.createSession(new PackageInstaller.SessionParams(
                    PackageInstaller.SessionParams.MODE_FULL_INSTALL));
            try (PackageInstaller.Session session = installer.openSession(id)) {
                try (InputStream in = new FileInputStream(apkPath); OutputStream out = session.openWrite("app.apk", 0, -1)) {
                    in.transferTo(out);
                }
                PendingIntent done = PendingIntent.getBroadcast(context, id,
                        new Intent("apkkit.install.DONE").setPackage(context.getPackageName()), PendingIntent.FLAG_IMMUTABLE);
                session.commit(done.getIntentSender());
            }
        } catch (Exception e) {
            android.util.Log.e("BrowserApkInstaller", "install failed: " + apkPath, e);
        }
    }
}
