/*
 * Callback contract for a component that is handed an Android Intent to process.
 */
package com.dormevo;

import android.content.Intent;

public interface IntentReceiver {

    void receiveIntent(Intent intent);

}
