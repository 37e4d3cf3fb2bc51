// Stand-in for the outside YouTube player library (for running the app under Robolectric), not the library.
package com.google.android.youtube.player;

import android.app.Activity;

/**
 * Base of activities that hold a YouTubePlayerView.
 */
public class YouTubeBaseActivity extends Activity {
}
