/*
 * Shows a place's virtual tour in a WebView, with a toggle for full screen. newInstance stores the
 * Place as a parcelable argument. onCreateView reads it, binds the views and calls loadData, which
 * either loads the place's URL through setData or shows the error text when that URL is null.
 * While resumed, the fragment hides the activity's language spinner and audio button and pauses
 * any playing audio. onPause and onDestroyView bring back the action bar and window flags, and the
 * full-screen choice lives in the toggle's selected flag, which onResume applies again.
 */
package org.obrodex.gandhiashram.fragment;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.URLUtil;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import org.obrodex.gandhiashram.R;
import org.obrodex.gandhiashram.activity.MainActivity;
import org.obrodex.gandhiashram.model.Place;

public class Fragment_Virtual_Tour extends Fragment {

	public static String TAG = "virtual_tour";
	private View rootView;
	private Context context;
	private ProgressBar progressBar;
	private Place place;
	private WebView webview;
	private ImageView iv_full_screen;
	private TextView txt_error;

	public static Fragment_Virtual_Tour newInstance(Place place) {

		Bundle args = new Bundle();
		Fragment_Virtual_Tour fragment = new Fragment_Virtual_Tour();
		args.putParcelable("place_details", place);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRetainInstance(true);
	}

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		context = getActivity();

		((MainActivity)context).setTitle(place != null ? place.getPlace_name() : getString(R.string.virtual_tour));

		// The view is built once and then reused. Because the instance is retained, later
		// onCreateView calls return it unchanged, unless the activity has changed.
		if (rootView == null || rootView.getContext() != context) {

			rootView = inflater.inflate(R.layout.fragment_virtual_tour,
					container, false);

			if (getArguments() != null) {
				place = getArguments().getParcelable("place_details");
				((MainActivity) context).setTitle(place.getPlace_name());

			}

			idMapping();

			loadData();
		}

		return rootView;
	}

	private void loadData() {

		// Both views start hidden. setData shows the WebView, and the progress bar appears only
		// through WebClient's page callbacks.
		progressBar.setVisibility(View.GONE);
		webview.setVisibility(View.GONE);


		if (place.getFile_place_image_url() != null) {
			Log.e("virtualtour", "-" + place.getFile_place_image_url());

			setData(place.getFile_place_image_url());

		} else {
			txt_error.setVisibility(View.VISIBLE);

			progressBar.setVisibility(View.GONE);
			webview.setVisibility(View.GONE);
		}



	}

	@Override
	public void onResume() {
		super.onResume();
		((MainActivity) context).setLanguageSpinnerVisibility(View.GONE);
		((MainActivity) context).setAudioButtonVisibility(View.INVISIBLE);

		// Entering the tour pauses playing audio and clears IS_PLAYING_AUDIO. Nothing here resumes
		// it when leaving.
		if(((MainActivity) context).IS_PLAYING_AUDIO){
			((MainActivity) context).setAudioButtonSetting(true);
			((MainActivity) context).pauseMusic();
			((MainActivity) context).IS_PLAYING_AUDIO = false;
		}
		// Applies the toggle's saved state again, so a tour left in full screen returns in full
		// screen.
		setFullScreen(iv_full_screen.isSelected());

	}

	@Override
	public void onPause() {
		super.onPause();
		// onPause always shows the action bar and clears full screen whatever the toggle says, and
		// onResume applies the toggle again.
		MainActivity.action_bar.setVisibility(View.VISIBLE);
		((MainActivity) context).setLanguageSpinnerVisibility(View.VISIBLE);
		((MainActivity) context).setAudioButtonVisibility(View.VISIBLE);
		getActivity().getWindow().clearFlags(
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void idMapping() {

		webview = rootView.findViewById(R.id.webview);
		txt_error = rootView.findViewById(R.id.txt_error);
		progressBar = rootView.findViewById(R.id.progressBar);

		iv_full_screen = rootView
				.findViewById(R.id.iv_full_screen);

		// The toggle starts unselected whenever a new view is built.
		iv_full_screen.setSelected(false);

		iv_full_screen.setOnClickListener(view -> {

			// Each tap flips the selected flag, swaps the icon and applies the new mode.
			if (iv_full_screen.isSelected()) {
				iv_full_screen.setSelected(false);
				iv_full_screen.setImageResource(R.drawable.ic_full_screen);
				setFullScreen(false);
			} else {
				iv_full_screen.setSelected(true);
				iv_full_screen.setImageResource(R.drawable.ic_normal_screen);
				setFullScreen(true);
			}
		});



	}

	@SuppressLint("SetJavaScriptEnabled")
	private void setData(String embed_url) {

		webview.setVisibility(View.VISIBLE);
		webview.getSettings().setJavaScriptEnabled(true);
		webview.getSettings().setAllowFileAccess(true);
		webview.getSettings().setPluginState(WebSettings.PluginState.ON);

		webview.getSettings().setDomStorageEnabled(true);
		webview.getSettings().setAllowContentAccess(true);
		// A fixed user-agent string replaces the WebView's default for every request from this
		// view.
		webview.getSettings()
				.setUserAgentString(
						"Mozilla/50.0.2 (X11; Linux i686) AppleWebKit/537.31 (KHTML, like Gecko) Chrome/55.0.2883.75"
								+ "(Windows NT 10.0; Win64; x64) Safari/537.31");

		webview.getSettings().setLoadsImagesAutomatically(true);
		webview.getSettings().setBuiltInZoomControls(false);
		webview.getSettings().setAllowFileAccessFromFileURLs(true);
		webview.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		// The plain WebClient is installed before loading and replaced just below. The replacement
		// extends WebClient, so both keep the progress-bar callbacks.
		webview.setWebViewClient(new WebClient());
		webview.loadUrl(embed_url);
		// This client handles all later navigation. Requests for one fixed address and for
		// anything but a web address are swallowed, and any other link loads in this view.
		webview.setWebViewClient(new WebClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {

				if (url.equalsIgnoreCase("https://schach.de/howto/embedtools") || !URLUtil.isNetworkUrl(url))
					return true;
				view.loadUrl(url);
				return true;
			}
		});
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Leaving the view always turns full screen off.
		setFullScreen(false);
	}

	@Override
	public void onPrepareOptionsMenu(Menu menu) {
		super.onPrepareOptionsMenu(menu);

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		switch (item.getItemId()) {
		default:
			break;

		}

		return super.onOptionsItemSelected(item);
	}

	/**
	 * Loads every link in this same view and shows the progress bar while a page loads.
	 */
	class WebClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			view.loadUrl(url);
			return true;
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
			progressBar.setVisibility(View.VISIBLE);
		}

		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			progressBar.setVisibility(View.GONE);
		}

		@Override
		public void onLoadResource(WebView view, String url) {
			super.onLoadResource(view, url);
		}
	}

	/**
	 * Hides the shared static action bar and sets FLAG_FULLSCREEN on the window, or reverses both.
	 */
	public void setFullScreen(boolean isFullScreen) {

		if (isFullScreen) {
			MainActivity.action_bar.setVisibility(View.GONE);

			((MainActivity) context).getWindow().addFlags(
					WindowManager.LayoutParams.FLAG_FULLSCREEN);

		} else {
			MainActivity.action_bar.setVisibility(View.VISIBLE);
			((MainActivity) context).getWindow().clearFlags(
					WindowManager.LayoutParams.FLAG_FULLSCREEN);

		}

	}

}
