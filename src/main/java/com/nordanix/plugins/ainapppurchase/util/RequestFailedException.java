/*
 * Checked exception for a failed request, built from either a message or a cause.
 */
package com.nordanix.plugins.ainapppurchase.util;

public class RequestFailedException extends Exception
{
    public RequestFailedException(String message)
    {
        super(message);
    }

    public RequestFailedException(Throwable cause)
    {
        super(cause);
    }
}
