/*
 * Opens a url with ACTION_VIEW and lets the system choose the app that shows it.
 */
package com.bradanex.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class BrowserUtils {
    private BrowserUtils() {

    }

    public static void openUrlInBrowser(Context context, String url) {
        // With no app able to handle the url, startActivity throws ActivityNotFoundException.
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }
}
