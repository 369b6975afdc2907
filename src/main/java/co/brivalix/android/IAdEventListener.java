/*
 * Callbacks for an ad becoming ready, finishing with a completion flag, or failing.
 */
package co.brivalix.android;

public interface IAdEventListener
{
    void OnAdReady();
    void OnAdFinished(boolean isComplete);
    void OnAdError(String error);
}
