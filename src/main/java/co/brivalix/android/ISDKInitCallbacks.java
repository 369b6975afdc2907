/*
 * Callbacks reporting SDK initialisation success, or failure with a message.
 */
package co.brivalix.android;

public interface ISDKInitCallbacks
{
    void OnSuccess();
    void OnFailure(String message);
}
