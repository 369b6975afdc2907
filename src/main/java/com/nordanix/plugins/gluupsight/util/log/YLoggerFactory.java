/*
 * Turns a name or a class into a YLogger around the matching java.util.logging logger. Asking
 * twice gives two YLoggers over the same underlying logger, so a level set on it affects both.
 */
package com.nordanix.plugins.gluupsight.util.log;

import java.util.logging.Logger;

/**
 * Project-specific factory to create a logger for the requested class.
 */
public class YLoggerFactory {

    /**
     * Each call wraps the java.util.logging logger of that name in a new YLogger; loggable levels
     * follow that logger.
     */
    public static YLogger getLogger(String className) {
        return new YLogger(Logger.getLogger(className));
    }

    /**
     * Create a logger which uses the class name as the tag.
     * 
     * @param clazz The class to get the name of
     * @return logger
     */
    public static YLogger getLogger(Class<?> clazz) {
        // The fully qualified class name is the logger name, so level settings can target a
        // package.
        return getLogger(clazz.getName());
    }
}
