/*
 * One-method callback that hands a successful result over as a String.
 */
package com.alrilix.Utils;

public interface VolleyCallback {
    void onSuccess(String result);
}
