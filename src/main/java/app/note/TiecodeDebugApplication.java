/*
 * Initialises the crash handler singleton when the application starts, then passes this
 * application to TDRLogcatReader.
 */
package app.note;

import framework.android.runtime.BaseApplication;

import tdr.util.CrashHandler;
import tdr.util.TDRLogcatReader;

public class TiecodeDebugApplication extends BaseApplication {

	@Override
	public void onInit() {
		CrashHandler.getInstance().init();
		TDRLogcatReader.onContext(this, "com.tiecode.develop");
	}
}
