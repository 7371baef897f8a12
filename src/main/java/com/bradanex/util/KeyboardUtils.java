/*
 * Hides the soft keyboard from the window of an activity.
 */
package com.bradanex.util;

import android.app.Activity;
import android.content.Context;
import android.view.inputmethod.InputMethodManager;

public class KeyboardUtils {
    private KeyboardUtils() {

    }

    /**
     * Hides the soft keyboard of the activity that context is.
     */
    public static void hideKeyboard(Context context) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // context must be an Activity, or this cast throws. The decor view's token belongs to the
        // whole window, so it works whichever field has focus.
        imm.hideSoftInputFromWindow(((Activity) context).getWindow().getDecorView().getWindowToken(), 0);
    }
}
