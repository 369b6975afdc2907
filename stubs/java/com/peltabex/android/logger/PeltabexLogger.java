// Stand-in for the Peltabex SDK's logger (the SDK can't be had here): prints the SDK's messages of
// the enabled levels to stderr.
package com.peltabex.android.logger;

import java.util.EnumSet;

public class PeltabexLogger {
    public enum Level { VERBOSE, DEBUG, INFO, WARN, ERROR }

    private String tag = "Peltabex";
    private EnumSet<Level> levels = EnumSet.of(Level.ERROR);

    public void setLogLevel(String tag, EnumSet<Level> levels) {
        this.tag = tag;
        this.levels = EnumSet.copyOf(levels);
    }

    public void log(Level level, String message) {
        if (levels.contains(level)) {
            System.err.println(tag + " " + level + ": " + message);
        }
    }
}
