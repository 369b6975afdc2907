// Stand-in for the Peltabex SDK's content hint (the SDK can't be had here): opaque.
package com.peltabex.android.marketing;

public class PeltabexContentHint {
}
