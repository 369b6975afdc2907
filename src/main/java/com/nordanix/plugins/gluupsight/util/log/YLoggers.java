/*
 * Shortcuts for the plug-in's common log events on a YLogger: the version line at info, and
 * constructor and method-entry traces at trace level with their arguments under "args".
 */
package com.nordanix.plugins.gluupsight.util.log;

public class YLoggers {

	/**
	 * Stack frame 0 is YLoggers.method itself, so frame 1 is the method that called it.
	 */
	private static final int CALLER_INDEX = 1;

	/**
	 * Logs the plug-in's version at info, with "{}" in the format replaced by the version.
	 */
	public static void pluginVersion(YLogger logger, String format, String version) {
		// Example: format "Plugin {}" and version "X" log m = "Plugin X"; a null version throws
		// NullPointerException.
		logger.i("PLUGIN", "VERSION", null, "m", format.replace("{}", version));
	}

	public static void ctor(YLogger logger, Object... plist) {

		// With four items p has even length, so plist is the value of "args" rather than a tail of
		// further pairs.
		logger.t("TRACE", "METHOD", "INVOKE", "n", "#ctor", "args", plist);
	}

	public static void method(YLogger logger, Object... plist) {

		// The stack walk is costly, so it only runs when trace output is enabled.
		if (logger.isTraceEnabled()) {

			StackTraceElement[] stack = (new Throwable()).getStackTrace();

			if (stack.length > CALLER_INDEX) {

				logger.t("TRACE", "METHOD", "INVOKE", "n", stack[CALLER_INDEX].getMethodName(), "args", plist);
			}
		}
	}

}
