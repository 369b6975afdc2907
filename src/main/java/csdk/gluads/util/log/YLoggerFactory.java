/*
 * Builds YLogger wrappers around java.util.logging loggers, named either by a tag or by a class's
 * full name.
 */
package csdk.gluads.util.log;

import java.util.logging.Logger;

public class YLoggerFactory {

	/**
	 * Get YLogger's instance.
	 */
	public static YLogger getLogger(String tag) {
		return new YLogger(Logger.getLogger(tag));
	}

	/**
	 * Get YLogger's instance.
	 */
	public static YLogger getLogger(Class<?> clazz) {
		return getLogger(clazz.getName());
	}
}
