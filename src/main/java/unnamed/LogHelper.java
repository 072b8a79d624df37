/*
 * Gates Android log calls by level: each helper writes only when isLoggable allows its level for
 * the tag.
 */
package unnamed;

import android.util.Log;

public abstract class LogHelper {

	public static int minLevel = 3;

	public static void debug(String tag, String message) {
		if (isLoggable(Log.DEBUG, tag)) {
			Log.d(tag, message);
		}
	}

	public static void debugWithThrowable(String tag, String message, Throwable t) {
		if (LogHelper.isLoggable(Log.DEBUG, tag)) {
			Log.d(tag, message, t);
		}
	}

	public static void error(String tag, String message) {
		if (isLoggable(Log.ERROR, tag)) {
			Log.e(tag, message);
		}
	}

	public static void errorWithThrowable(String tag, String message, Throwable t) {
		if (LogHelper.isLoggable(Log.ERROR, tag)) {
			Log.e(tag, message, t);
		}
	}

	public static void info(String tag, String message) {
		if (isLoggable(Log.INFO, tag)) {
			Log.i(tag, message);
		}
	}

	public static boolean isLoggable(int level, String tag) {
		// A level passes if it is at least minLevel or the platform enables it for the tag. With
		// minLevel 3 (Log.DEBUG), debug and every higher level always pass. Raising minLevel to 5
		// leaves debug and info to Log.isLoggable.
		return minLevel <= level || Log.isLoggable(tag, level);
	}

	public static void warn(String tag, String message) {
		if (isLoggable(Log.WARN, tag)) {
			Log.w(tag, message);
		}
	}

	public static void warnWithThrowable(String tag, String message, Throwable t) {
		if (LogHelper.isLoggable(Log.WARN, tag)) {
			Log.w(tag, message, t);
		}
	}

}
