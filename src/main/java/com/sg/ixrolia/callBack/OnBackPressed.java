/*
 * Single no-argument hook that an implementer uses to handle a back press.
 */
package com.sg.ixrolia.callBack;

public interface OnBackPressed {
    void onBackPressed();
}
