/*
 * Lets a caller read and set an achievement's progress and check whether it is incremental.
 */
package com.nordanix.plugins.asocial;

/**
 * A game achievement whose progress runs from 0 to 100.
 */
public interface Achievement {
    float getProgress();

    boolean isIncremental();

    void updateProgress(float progress);
}
