/*
 * Static queries about the device and the app's process: the number of cores the runtime reports,
 * and whether the app is running in the background.
 */
package sgroup.vietnamesehotgirls.helpers;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.content.Context;

import java.util.List;

public class CommonHelper {

	/**
	 * The number of processor cores.
	 */
	public static int getNumCores() {
		return Runtime.getRuntime().availableProcessors();
	}

	/**
	 * True when none of the app's screens is in front, that is when the app's process is not in
	 * the foreground or not running.
	 */
	public static boolean checkBackgroundMode(Context context) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<RunningAppProcessInfo> processes = am.getRunningAppProcesses();
		if (processes != null) {
			for (RunningAppProcessInfo process : processes) {
				if (process.processName.equals(context.getPackageName())) {
					// Any importance other than foreground, visible included, counts as background
					// here.
					return process.importance != RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
				}
			}
		}
		// Reached when the process list is null or holds no process named after the package.
		return true;
	}
}
