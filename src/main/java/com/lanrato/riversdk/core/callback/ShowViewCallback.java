/*
 * Tells the caller when an SDK page appears on screen and when it goes away.
 */
package com.lanrato.riversdk.core.callback;

public interface ShowViewCallback {
    void onViewShow();

    void onViewDismiss();
}
