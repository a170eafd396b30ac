package com.lanrato.riversdk.common.utils;

import android.graphics.Rect;
import android.view.View;

public class KeyboardUtil {

    /**
     * The soft keyboard counts as shown when it covers more than a quarter of the root view's
     * height.
     */
    public static boolean isKeyboardShow(View rootView) {
        Rect visible = new Rect();
        rootView.getWindowVisibleDisplayFrame(visible);
        int height = rootView.getHeight();
        return height > 0 && height - visible.bottom > height / 4;
    }
}
