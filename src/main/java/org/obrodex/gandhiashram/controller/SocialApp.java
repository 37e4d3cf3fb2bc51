package org.obrodex.gandhiashram.controller;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * Opens the site's page on each social network in the browser or the network's app.
 */
public class SocialApp {
    public static void openFacebook(Context context) {
        open(context, "https://www.facebook.com/");
    }

    public static void openTwitter(Context context) {
        open(context, "https://twitter.com/");
    }

    public static void openYouTube(Context context) {
        open(context, "https://www.youtube.com/channel/UCQssUG3zFnLw4V4ksQHxYzw");
    }

    private static void open(Context context, String url) {
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }
}
