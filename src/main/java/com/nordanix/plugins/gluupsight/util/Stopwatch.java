/*
 * Accumulating stopwatch over System.nanoTime. Each start/stop pair adds to the running total, and
 * a repeated start or stop changes nothing. elapsedMillis also counts the current run while
 * running.
 */
package com.nordanix.plugins.gluupsight.util;

public class Stopwatch
{
    private boolean mRunning;
    private long mStartedNano;
    private long mElapsedNano;

    public Stopwatch start()
    {
        if (!mRunning)
        {
            mRunning = true;
            mStartedNano = timestampNano();
        }

        return this;
    }

    public Stopwatch stop()
    {
        if (mRunning)
        {
            mRunning = false;
            long now = timestampNano();
            mElapsedNano += (now - mStartedNano);
        }

        return this;
    }

    public Stopwatch reset()
    {
        mRunning = false;
        mStartedNano = 0;
        mElapsedNano = 0;
        return this;
    }

    public long elapsedMillis()
    {
        long elapsedNano = mElapsedNano;
        if (mRunning)
            elapsedNano += (timestampNano() - mStartedNano);
        // Integer division truncates, so 1,999,999 ns reads as 1 ms.
        return elapsedNano / 1_000_000;
    }

    private long timestampNano()
    {
        return System.nanoTime();
    }
}
