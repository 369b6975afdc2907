// Stand-in for the Peltabex SDK's checked exception (the SDK can't be had here).
package com.peltabex.android;

public class PeltabexException extends Exception {
    public PeltabexException(String message) {
        super(message);
    }
}
