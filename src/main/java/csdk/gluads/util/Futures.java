/*
 * Builds Futures whose outcome is fixed when they are made (failed, successful) or is supplied
 * later through settable. All three routes end in SettableFuture, which holds a one-shot latch
 * plus either a value or a cause. get blocks on the latch, then returns the value or throws the
 * cause wrapped in ExecutionException. Only the first set or setException counts; later calls are
 * ignored.
 */
package csdk.gluads.util;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * Futures for start-ups that are already decided or that a callback finishes later.
 */
public class Futures {

    public static Future<?> failed(Throwable cause) {
        final SettableFuture ret = settable();
        ret.setException(cause);
        return ret;
    }

    public static Future<?> successful(Object value) {
        final SettableFuture ret = settable();
        ret.set(value);
        return ret;
    }

    public static SettableFuture settable() {
        return new SettableFuture();
    }

    /**
     * Done once set or setException is called; the first call wins.
     */
    public static class SettableFuture implements Future<Object> {
        private final CountDownLatch mDone = new CountDownLatch(1);
        private volatile Object mValue;
        private volatile Throwable mCause;

        /**
         * Synchronized so that the isDone check and countDown act as one step, and two racing
         * callers cannot both store a result. The field is written before countDown, so a thread
         * released from await sees it.
         */
        public synchronized void set(Object value) {
            if (!isDone()) {
                mValue = value;
                mDone.countDown();
            }
        }

        public synchronized void setException(Throwable cause) {
            if (!isDone()) {
                // A null cause leaves mCause null, so get then returns the null value instead of
                // throwing.
                mCause = cause;
                mDone.countDown();
            }
        }

        @Override
        public boolean cancel(boolean mayInterruptIfRunning) {
            // cancel always returns false and changes nothing, so get still waits for set or
            // setException.
            return false;
        }

        @Override
        public boolean isCancelled() {
            return false;
        }

        @Override
        public boolean isDone() {
            return mDone.getCount() == 0;
        }

        @Override
        public Object get() throws InterruptedException, ExecutionException {
            mDone.await();
            return result();
        }

        @Override
        public Object get(long timeout, TimeUnit unit) throws InterruptedException, ExecutionException, TimeoutException {
            if (!mDone.await(timeout, unit)) {
                throw new TimeoutException();
            }
            return result();
        }

        private Object result() throws ExecutionException {
            if (mCause != null) {
                throw new ExecutionException(mCause);
            }
            return mValue;
        }
    }
}
