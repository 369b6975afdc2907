// Stand-in for the support library's android.support.v4.content.ContextCompat (support-compat is
// served only as an AAR, which Maven can't compile against). The Brivalix SDK only checks that the
// class is there before it starts; nothing of it is called.
package android.support.v4.content;

/**
 * Lacks all the library's methods.
 */
public class ContextCompat {
    protected ContextCompat() {
    }
}
