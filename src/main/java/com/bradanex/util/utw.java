/*
 * Shows a modal dialog with one or two buttons and passes button taps to caller-supplied
 * callbacks. Each Show overload builds a MaterialAlertDialogBuilder with the utwbg background,
 * turns off cancelling so back presses and outside taps do not close it, shows it, and then
 * recolors the buttons with zhuse.
 */
package com.bradanex.util;

import android.content.Context;

import androidx.appcompat.app.AlertDialog;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.bradanex.R;

public class utw {
    /**
     * The private constructor keeps the class from being instantiated; its helpers are all static.
     */
    private utw() {

    }

    public static void Show(Context c, String title, String message, String tv_pbtn, OnClickListenerA onClickListener) {
        MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(c);
        // The listener is called inside the lambda when the button is tapped, so a null listener
        // fails only at that moment.
        builder.setTitle(title).setMessage(message).setPositiveButton(tv_pbtn, (dialog, id) -> onClickListener.bta())
                .setBackground(c.getDrawable(R.drawable.utwbg))
                .setCancelable(false);
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
        // getButton gives the button only after show(), so the recoloring has to follow
        // alertDialog.show().
        alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(c.getColor(R.color.zhuse));
    }

    public static void Show(Context context, String title, String message, String btnN, String btnP, OnClickListenerB onClickListener) {
        MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(context);
        // In the two-button form, bta handles the negative button and btb the positive one.
        builder.setTitle(title).setMessage(message).setNegativeButton(btnN, (dialog, whid) -> onClickListener.bta())
                .setPositiveButton(btnP, (dialog, whid) -> onClickListener.btb())
                .setBackground(context.getDrawable(R.drawable.utwbg))
                .setCancelable(false);
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
        alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(context.getColor(R.color.zhuse));
        alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(context.getColor(R.color.zhuse));
    }


    public interface OnClickListenerA {
        void bta();
    }

    public interface OnClickListenerB {
        void bta();
        void btb();
    }
}
