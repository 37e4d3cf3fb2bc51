/*
 * Shows one place's detail page. onCreateView inflates the layout, binds the views in idMappings
 * and wires the clicks. It then looks the place up by the "place_id" argument, in the local
 * database first and in StaticData second, and passes it to setDetail. setDetail picks the layout
 * variant by place id, loads the images and either opens the place's URL with script enabled or
 * renders its HTML description, and may start audio. The code assumes the host activity is
 * MainActivity and shares audio state with it through the IS_PLAYING_AUDIO and new_sound fields.
 */
package org.obrodex.gandhiashram.fragment;

import android.app.Dialog;
import android.app.Fragment;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentTransaction;

import java.util.ArrayList;
import java.util.Objects;

import org.obrodex.gandhiashram.R;
import org.obrodex.gandhiashram.activity.MainActivity;
import org.obrodex.gandhiashram.controller.SocialApp;
import org.obrodex.gandhiashram.controller.StaticData;
import org.obrodex.gandhiashram.model.Data;
import org.obrodex.gandhiashram.model.Image;
import org.obrodex.gandhiashram.model.Place;
import org.obrodex.gandhiashram.util.DB;
import org.obrodex.gandhiashram.util.General;
import org.obrodex.gandhiashram.util.MediaManager;
import org.obrodex.gandhiashram.views.TouchImageView;

public class Fragment_Place_Detail extends Fragment implements View.OnClickListener {

	public static String TAG = "place_detail_page";
	/**
	 * Assigned in onCreateView and read by onClick. It stays null when no arguments were given,
	 * and then a gallery tap does nothing.
	 */
	Place place;

	private Context context;
	private View rootView;
	private RelativeLayout layout_gallery;
	private TextView txt_place_name, txt_label_gallery;
	private ImageView btn_fb, btn_tw, btn_yt, btn_location;
	private ProgressBar progressBar;
	private ImageView iv_gallery, iv_main;
	private View view_bottom_line;
	private WebView webView;

	private LinearLayout layout_contact_us_footer;
	/**
	 * Read from the arguments before setDetail runs, since setDetail checks it to decide whether
	 * to start audio.
	 */
	private boolean isAutoPlay;


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The instance survives activity recreation, so its arguments bundle keeps the removal of
		// auto_play. onCreateView still inflates a fresh view every time.
		setRetainInstance(true);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		context = getActivity();
		rootView = inflater.inflate(R.layout.place_details_layout, container, false);

		// idMappings must run first, because setOnClickListeners and setDetail both use the view
		// fields it assigns.
		idMappings();

		setOnClickListeners();

		if (getArguments() != null) {
			// getInt returns 0 when the key is absent, so a bundle without "place_id" looks up
			// place 0.
			int place_id = getArguments().getInt("place_id");


			// A missing key reads as false, so auto-play stays off unless the caller asks for it.
			// It is taken once, so a rebuilt view does not start the audio again.
			isAutoPlay = getArguments().getBoolean("auto_play");
			getArguments().remove("auto_play");

			DB db = new DB(context);
			// The database lookup uses the language currently chosen in Data, so the name and
			// description come in that language.
			place = db.getPlace(place_id, new Data(context).getLanguage_id());

			if (place != null) {
				setDetail(place);
			} else {
				// The fallback place is displayed and stored in the place field, so gallery taps
				// act on it too.
				place = StaticData.getInstance().getPlace(place_id, context);
				setDetail(place);
			}
		}

		return rootView;
	}

	private void setOnClickListeners() {
		iv_main.setOnClickListener(this);
		layout_gallery.setOnClickListener(this);
		btn_fb.setOnClickListener(this);
		btn_tw.setOnClickListener(this);
		btn_yt.setOnClickListener(this);
		btn_location.setOnClickListener(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		// Pauses the WebView along with the fragment so its page does not keep working in the
		// background. onResume undoes this.
		webView.onPause();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();


	}

	@Override
	public void onResume() {
		super.onResume();
		webView.onResume();

		// Calls resumeMusic only when the activity says audio was playing, no new sound is pending
		// and the gallery screen is not showing.
		if(((MainActivity) context).IS_PLAYING_AUDIO && ! ((MainActivity) context).new_sound && ! Fragment_Gallery.isVisible) {
			((MainActivity) context).setAudioButtonSetting(false);
			((MainActivity) context).IS_PLAYING_AUDIO = true;
			((MainActivity) context).resumeMusic();
		}
	}

	private void setDetail(Place place) {

		// A null place leaves every view at its layout default.
		if (place != null) {

			((MainActivity) context).setCurrentSelectedPlace(place);

			Log.e("Place id", place.getPlace_id() + " ");

			// The contact-us and live-event pages hide the gallery tile, main image, bottom line
			// and audio button. Only contact-us shows the footer.
			if (place.getPlace_id() == Place.CONTACT_US || place.getPlace_id() == Place.LIVE_EVENT) {
				layout_gallery.setVisibility(View.GONE);
				iv_main.setVisibility(View.GONE);
				if (place.getPlace_id() == Place.CONTACT_US) {
					layout_contact_us_footer.setVisibility(View.VISIBLE);
				}
				view_bottom_line.setVisibility(View.GONE);
				((MainActivity) context).setAudioButtonVisibility(View.GONE);
			} else {
				// The ordinary-place branch sets each of these views explicitly, so the result
				// does not depend on the layout's defaults.
				layout_contact_us_footer.setVisibility(View.GONE);
				layout_gallery.setVisibility(View.VISIBLE);
				iv_main.setVisibility(View.VISIBLE);
				view_bottom_line.setVisibility(View.VISIBLE);
				((MainActivity) context).setAudioButtonVisibility(View.VISIBLE);
			}

			txt_label_gallery.setText(context.getResources().getString(R.string.gallery));

			// The gallery tile's thumbnail is the first gallery image. A null or empty gallery
			// leaves the tile's default image.
			if (place.getGallery() != null && place.getGallery().size() > 0) {
				MediaManager.loadBitmap(iv_gallery, place.getGallery().get(0).getClientUrl());
			}

			MediaManager.loadBitmap(iv_main, place.getClientPlaceImageUrl());
			txt_place_name.setText(place.getPlace_name());

			// For the live event, the place's file_place_image_url is opened as a web page in
			// place of the description.
			if (place.getPlace_id() == Place.LIVE_EVENT) {
				loadWebviewSettings();
				webView.setWebViewClient(new WebViewClient(){
					@Override
					public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
						Toast.makeText(context, description, Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
						// The newer error callback forwards to the older one, so both show the
						// same toast.
						onReceivedError(view, error.getErrorCode(), error.getDescription().toString(), request.getUrl().toString());
					}

					@Override
					public void onPageStarted(WebView view, String url, Bitmap favicon) {
						super.onPageStarted(view, url, favicon);
						progressBar.setVisibility(View.VISIBLE);

					}

					@Override
					public void onPageFinished(WebView view, String url) {
						super.onPageFinished(view, url);
						progressBar.setVisibility(View.GONE);
					}


				});
				webView.loadUrl(place.getFile_place_image_url());
			} else {
				Log.e("placedesc", "-" + place.getPlace_description());

				// The description is rendered as UTF-8 HTML with an empty base URL.
				webView.loadDataWithBaseURL("", place.getPlace_description(), "text/html; charset=utf-8", "utf-8", "");
				// Language ids 2 and 4 get default font size 18. Every other id gets 16.
				if (new Data(context).getLanguage_id() == 2 || new Data(context).getLanguage_id() == 4) {
					webView.getSettings().setDefaultFontSize(18);
				} else {
					webView.getSettings().setDefaultFontSize(16);
				}
			}

			// If audio is already playing, the activity is pointed at this place and new_sound is
			// cleared without restarting playback. Otherwise the audio button is clicked after
			// 1000 ms, and only if the fragment is still resumed then, so a page left within a
			// second starts nothing.
			if (isAutoPlay) {

				if (((MainActivity) context).IS_PLAYING_AUDIO){
					((MainActivity) context).setPlace(place);
					((MainActivity) context).setAudioButtonSetting(false);
					((MainActivity) context).IS_PLAYING_AUDIO = true;
					((MainActivity) context).new_sound = false;
				}
				else {
					new Handler().postDelayed(() -> {
						if (isResumed())
							((MainActivity) context).btn_audio.performClick();
					}, 1000);
				}
			}
		}
	}

	/**
	 * Used only for the live-event page. It enables script, DOM storage and file access, and lets
	 * media play without a tap.
	 */
	private void loadWebviewSettings() {
		WebSettings webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
		webSettings.setLoadsImagesAutomatically(true);
		webSettings.setDomStorageEnabled(true);
		webSettings.setUseWideViewPort(true);
		webSettings.setAllowFileAccess(true);
		webSettings.setAllowUniversalAccessFromFileURLs(true);

		// Chromium, enable HTML5 AudioVisualMedia elements
		webSettings.setMediaPlaybackRequiresUserGesture(false);

		// Chromium, enable HTML5 AudioVisualMedia elements
		webView.setWebChromeClient(new WebChromeClient());
	}

	public void idMappings() {

		txt_place_name = rootView.findViewById(R.id.txt_place_name);
		txt_label_gallery = rootView.findViewById(R.id.textview_for_gallery);

		iv_gallery = rootView.findViewById(R.id.iv_gallery);
		iv_main = rootView.findViewById(R.id.iv_main);

		layout_gallery = rootView
				.findViewById(R.id.layout_gallery);

		view_bottom_line = rootView.findViewById(R.id.view_bottom_line);

		webView = rootView
				.findViewById(R.id.webView_description);
		webView.setBackgroundColor(Color.parseColor("#ECDDCA"));

		progressBar = rootView.findViewById(R.id.progressBar);
		layout_contact_us_footer = rootView.findViewById(R.id.layout_contact_us_footer);
		btn_fb = rootView.findViewById(R.id.btn_fb);
		btn_tw = rootView.findViewById(R.id.btn_tw);
		btn_yt = rootView.findViewById(R.id.btn_yt);
		btn_location = rootView.findViewById(R.id.btn_location);

		// Called here because it needs iv_main to be bound already.
		adjustImageLayout();
	}

	private void adjustImageLayout() {

		// Height comes from device width / 3.5 and width from device height / 3. For example, a
		// 1080x1920 screen gives a height of 308 (1080/3.5 = 308.57, truncated) and a width of
		// 640.
		iv_main.getLayoutParams().height = (int) ( General.getDeviceWidth(context)/3.5);
		iv_main.getLayoutParams().width =  General.getDeviceHeight(context)/3;
	}

	/**
	 * Builds a full-screen, titleless dialog with a transparent background for zooming the main
	 * image.
	 */
	public void generateDialog() {

		final Dialog dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.activity_enlarge_img);

		WindowManager.LayoutParams params = Objects.requireNonNull(dialog.getWindow()).getAttributes();
		params.height = WindowManager.LayoutParams.MATCH_PARENT;
		params.width = WindowManager.LayoutParams.MATCH_PARENT;
		dialog.getWindow().setAttributes(params);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

		ImageButton btnClose = dialog.findViewById(R.id.btnClose);
		TouchImageView mainimg = dialog.findViewById(R.id.mainimg);

		// Reuses iv_main's current drawable instead of loading the image again, so it shows
		// whatever has loaded so far.
		mainimg.setImageDrawable(iv_main.getDrawable());

		// if button is clicked, close the custom dialog
		btnClose.setOnClickListener(v -> dialog.cancel());

		dialog.show();

	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {

		case R.id.iv_main:
			generateDialog();
			break;
		case R.id.layout_gallery:
			if (place != null) {

				ArrayList<Image> gallery_images = place.getGallery();
				ArrayList<Image> gallery_images_final = new ArrayList<>();
				ArrayList<String> url_list = new ArrayList<String>();
				// Keeps the first image for each URL, in the original order. For example, URLs [a,
				// b, a, c] become [a, b, c].
				if (gallery_images != null && gallery_images.size() > 0) {
					for (int i = 0; i < gallery_images.size(); i++) {

						Image image = gallery_images.get(i);
						if (!url_list.contains(image.getUrl())) {
							//Add into the list
							url_list.add(image.getUrl());
							gallery_images_final.add(image);
						}
					}

					// The place's own list is rewritten in place, so the de-duplication stays on
					// this Place and that same list goes into the bundle.
					gallery_images.clear();
					gallery_images.addAll(gallery_images_final);

					Fragment_Gallery gallery = new Fragment_Gallery();
					Bundle bundle = new Bundle();
					bundle.putParcelableArrayList("gallery", gallery_images);
					gallery.setArguments(bundle);
					// Replaces frame_layout and goes on the back stack, so Back returns to this
					// page.
					getFragmentManager().beginTransaction()
							.replace(R.id.frame_layout, gallery)
							.addToBackStack(null).commit();
				} else {
					// A null or empty gallery shows an alert instead of opening the gallery.
					General.dialogOk(
							context,
							R.drawable.ic_alert,
							context.getResources().getString(
									R.string.no_gallery_image_available), context
									.getResources().getString(R.string.ok));
				}
			}
			break;
		case R.id.btn_fb:
			SocialApp.openFacebook(context);
			break;
		case R.id.btn_tw:
			SocialApp.openTwitter(context);
			break;
		case R.id.btn_yt:
			SocialApp.openYouTube(context);
			break;
			case R.id.btn_location:
			// This uses the activity's support fragment manager, while the gallery goes through
			// this fragment's own manager, so this page leaves its own manager's container first.
			getFragmentManager().beginTransaction().remove(this).addToBackStack(null).commit();
			// The locate screen is added under Fragment_Locate.TAG and can be undone with Back.
			FragmentTransaction ft = ((MainActivity)context).getSupportFragmentManager().beginTransaction();
			Fragment_Locate frag = new Fragment_Locate();
			ft.replace(R.id.frame_layout, frag, Fragment_Locate.TAG);
			ft.addToBackStack(null);
			ft.commit();
			break;
		default:
			break;
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Detach then attach makes the fragment run onCreateView again, so the layout is
		// re-inflated for the new configuration.
		getFragmentManager().beginTransaction().detach(this).attach(this)
				.commit();
	}

}
