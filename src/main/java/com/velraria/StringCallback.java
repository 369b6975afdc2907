/*
 * Callback that receives one string result, such as a finished page URL.
 */
package com.velraria;

public interface StringCallback {
    void onResult(String result);
}
