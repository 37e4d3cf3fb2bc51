/*
 * Shows a single URL in a WebView inside a retained fragment; newInstance passes the URL as the
 * "url" argument. The view is inflated and loaded once, and later onCreateView calls return it
 * unchanged. WebClient shows the progress bar while loading and, after each page finishes, hides
 * elements by id and the first element of two classes with injected script; it also blocks link
 * navigation. While resumed the fragment hides MainActivity's audio, notification and language
 * controls, and onDestroyView brings back the first two.
 */
package org.obrodex.gandhiashram.fragment;

import android.app.Fragment;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import org.obrodex.gandhiashram.R;
import org.obrodex.gandhiashram.activity.MainActivity;
import org.obrodex.gandhiashram.util.General;

public class Fragment_WebView extends Fragment {

	private Context context;
	private ProgressBar progressBar;
	private WebView webview;
	private View rootView;

	public static Fragment newInstance(String url) {

		Bundle args = new Bundle();
		args.putString("url", url);
		Fragment_WebView fragment = new Fragment_WebView();
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRetainInstance(true);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		context = getActivity();

		// Runs only the first time. The retained instance keeps rootView and its loaded page, so
		// returning does not reload it.
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.fragment_web_view, container,
					false);

			idMapping();

			setDetails();
		}

		setRetainInstance(true);
		return rootView;
	}

	private void idMapping() {
		webview = rootView.findViewById(R.id.webview);
		progressBar = rootView.findViewById(R.id.progressBar);
	}

	private void setDetails() {
		if (getArguments() != null) {
			String url = getArguments().getString("url");
			setWebView(url);
		}
	}

	private void setWebView(String url) {
		webview.setWebViewClient(new WebClient());
		// The shared settings from General are applied before loadUrl, so the first page already
		// uses them.
		General.webViewSettings(webview);
		webview.loadUrl(url);
	}

	@Override
	public void onResume() {
		super.onResume();
		// The instanceof check leaves the controls alone when the host is another activity.
		if (context instanceof MainActivity) {
			((MainActivity) context).setAudioButtonVisibility(View.GONE);
			((MainActivity) context).setNotificationButtonVisibility(View.GONE);
			((MainActivity) context).setLanguageSpinnerVisibility(View.INVISIBLE);
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();

		// Only the audio and notification buttons are made visible again here.
		if (context instanceof MainActivity) {
			((MainActivity) context).setAudioButtonVisibility(View.VISIBLE);
			((MainActivity) context).setNotificationButtonVisibility(View.VISIBLE);
		}
	}

	class WebClient extends WebViewClient {

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
			progressBar.setVisibility(View.VISIBLE);
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			progressBar.setVisibility(View.GONE);
			webview.setVisibility(View.VISIBLE);
			// Hide junk in the page
			view.loadUrl("javascript:(function() {"
					+ "elem = document.getElementById('header');"
					+ " if (elem) {elem.style.display = 'none';}" + "})();");
			view.loadUrl("javascript:(function() {"
					+ "elem = document.getElementById('navigation');"
					+ " if (elem) {elem.style.display = 'none';}" + "})();");
			view.loadUrl("javascript:(function() {"
					+ "elem = document.getElementById('footer');"
					+ " if (elem) {elem.style.display = 'none';}" + "})();");

			// Each loadUrl call runs as its own script. If no element has the class, [0] is
			// undefined and only that script stops with an error.
			view.loadUrl("javascript:var d = document.getElementsByClassName('footerLinksBlock')[0]; "
					+ "d.setAttribute(\"style\",\"display:none;\");");
			view.loadUrl("javascript:var d = document.getElementsByClassName('breadcrumbBlock')[0]; "
					+ "d.setAttribute(\"style\",\"display:none;\");");

		}

		@Override
		public void onLoadResource(WebView view, String url) {
			super.onLoadResource(view, url);
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Links are not followed inside this view
			return true;
		}
	}

}
