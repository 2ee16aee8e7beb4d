// Stand-in for the app's UI runtime, written from this app's calls: hands an APK to the package installer.
package framework.android.runtime;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.io.File;

public class ApkInstaller {
    public static void installApk(Context context, String path) {
        Intent intent = new Intent(Intent.ACTION_INSTALL_PACKAGE, Uri.fromFile(new File(path)));
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(intent);
    }
}
