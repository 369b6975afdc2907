/*
 * Helpers that give recurring log events a fixed category, action and label on a YLogger: the SDK
 * version at info, constructor and method traces, errors, and the begin, end and failure of
 * asynchronous work. error places the throwable last, as an "e" pair after the caller's pairs.
 */
package com.nordanix.plugins.gluanalytics.util.log;

import android.text.TextUtils;

public class YLoggers {

	/**
	 * Stack frame 0 is YLoggers.method itself, so frame 1 is the method that called it.
	 */
	private static final int CALLER_INDEX = 1;

	public static void sdkVersion(YLogger logger, String name, String version) {
		logger.i("SDK", "VERSION", null, "n", name, "v", version);
	}

	public static void ctor(YLogger logger, Object... plist) {

		// plist is passed as the value of the "args" pair, not as more pairs.
		logger.t("TRACE", "METHOD", "INVOKE", "n", "#ctor", "args", plist);
	}

	public static void method(YLogger logger, Object... plist) {

		// The stack walk is costly, so it only runs when trace output is enabled.
		if (logger.isTraceEnabled()) {

			StackTraceElement[] stack = (new Throwable()).getStackTrace();

			// Guards against a VM that gives a short or empty stack trace.
			if (stack.length > CALLER_INDEX) {

				// Only the method name is logged, not its class.
				logger.t("TRACE", "METHOD", "INVOKE", "n", stack[CALLER_INDEX].getMethodName(), "args", plist);
			}
		}
	}

	public static void error(YLogger logger, Throwable throwable, String tag, String event, Object... plist) {
		// Example: error(log, ex, "KINESIS", "SAVE", "n", "s") logs category KINESIS, action SAVE,
		// label ERROR, with pairs n=s and e=ex.
		logger.e(tag, errorEvent(event), errorDetail(event), concatArrays(plist, new Object[] {"e", throwable}));
	}

	/**
	 * An operation that runs off the caller's thread: its start and end are traced, a failure is
	 * logged as an error with the throwable.
	 */
	public static void beginAsync(YLogger logger, String name, Object... plist) {
		logger.t("ASYNC", name, "BEGIN", plist);
	}

	public static void endAsync(YLogger logger, String name, Object... plist) {
		logger.t("ASYNC", name, "END", plist);
	}

	public static void failAsync(YLogger logger, Throwable throwable, String name, Object... plist) {
		// The async name becomes the event, so a failure logs category ASYNC, action name, label
		// ERROR.
		error(logger, throwable, "ASYNC", name, plist);
	}

	private static Object[] concatArrays(Object[] array1, Object[] array2) {

		Object[] result;

		// No copy is made when either side is empty; the other array is returned as is, even if
		// null.
		if (array2 == null || array2.length == 0) {
			result = array1;
		} else if (array1 == null || array1.length == 0) {
			result = array2;
		} else {

			// Example: ["n","s"] and ["e", ex] give a new four-item array with the caller's pairs
			// first.
			result = new Object[array1.length + array2.length];

			System.arraycopy(array1, 0, result, 0, array1.length);
			System.arraycopy(array2, 0, result, array1.length, array2.length);
		}

		return result;
	}

	private static String errorEvent(String event) {
		// A missing event is logged as the event "ERROR" with no detail. Otherwise the event is
		// kept and "ERROR" goes into the detail.
		return TextUtils.isEmpty(event) ? "ERROR" : event;
	}

	private static String errorDetail(String event) {
		return TextUtils.isEmpty(event) ? null : "ERROR";
	}

}
