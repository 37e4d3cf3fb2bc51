/*
 * Shows a fullscreen image gallery, where a horizontal Gallery strip of thumbnails drives a
 * zoomable main image and a blurred copy of that image as the background. Each onResume reads the
 * image list from the "gallery" argument, installs a new adapter and reselects
 * selectedImagePosition, which the retained instance keeps across recreation. Arrow clicks move
 * that position and call setSelection, and the strip then reports the change through
 * onItemSelected. That method updates the arrow icons, the thumbnail borders and the displayed
 * image. While shown, the window is fullscreen and the activity's language spinner is hidden, and
 * onPause restores both.
 */
package org.obrodex.gandhiashram.fragment;

import android.app.Fragment;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.util.ArrayList;

import org.obrodex.gandhiashram.R;
import org.obrodex.gandhiashram.activity.MainActivity;
import org.obrodex.gandhiashram.adapter.GalleryImageAdapter;
import org.obrodex.gandhiashram.controller.BlurBuilder;
import org.obrodex.gandhiashram.model.Image;
import org.obrodex.gandhiashram.util.MediaManager;
import org.obrodex.gandhiashram.views.TouchImageView;

public class Fragment_Gallery extends Fragment implements View.OnClickListener, AdapterView.OnItemSelectedListener {

    private View rootView;
    private Gallery gallery_view;
    private ImageView l_arrow, r_arrow, main_image;
    private TouchImageView imageView;
    private ArrayList<Image> images;
    private Context context;
    /**
     * Index into images of the picture on show. It starts at 0, the arrow handlers clamp it to
     * 0..size-1, and it survives view recreation because the instance is retained.
     */
    private int selectedImagePosition = 0;
    private RelativeLayout main_layout;
    /**
     * Static, so every instance shares it. It is true from onCreateView or onResume until onPause
     * or onDestroy.
     */
    public static boolean isVisible = false;

    public Fragment_Gallery() {
        super();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps this instance, and with it images and selectedImagePosition, when the activity is
        // recreated.
        setRetainInstance(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        isVisible = true;
        // Fullscreen is cleared again in onPause and onDestroy, and set again in onResume.
        getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        rootView = inflater.inflate(R.layout.fragment_gallery, container, false);
        context = getActivity();
        ((MainActivity) context).setLanguageSpinnerVisibility(View.INVISIBLE);
        Mappings();
        setOnclickListeners();
        // Resumes background audio when MainActivity flags it as playing. IS_PLAYING_AUDIO and
        // new_sound are written after setAudioButtonSetting, so these are the values left in
        // place.
        if(((MainActivity)context).IS_PLAYING_AUDIO){
            ((MainActivity) context).resumeMusic();
            ((MainActivity) context).setAudioButtonSetting(false);
            ((MainActivity) context).IS_PLAYING_AUDIO = true;
            ((MainActivity)context).new_sound = false;
        }

        return rootView;
    }

    private void setOnclickListeners() {
        l_arrow.setOnClickListener(this);
        r_arrow.setOnClickListener(this);
        imageView.setOnClickListener(this);
        gallery_view.setOnItemSelectedListener(this);
    }

    @Override
    public void onPause() {
        isVisible = false;
        super.onPause();
        ((MainActivity) context).action_bar.setVisibility(View.VISIBLE);
        ((MainActivity) context).setLanguageSpinnerVisibility(View.VISIBLE);
        getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    @Override
    public void onDestroy() {
        isVisible = false;
        super.onDestroy();
        ((MainActivity) context).action_bar.setVisibility(View.VISIBLE);
        getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    @Override
    public void onResume() {
        isVisible = true;
        super.onResume();
        getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        ((MainActivity) context).setLanguageSpinnerVisibility(View.INVISIBLE);
        // Rebuilds the adapter on every resume, so the argument list is shown again at the saved
        // position.
        set_image_gallery();
    }

    @SuppressWarnings("unchecked")
    private void set_image_gallery() {

        Bundle bundle = getArguments();
        // Without arguments, images keeps whatever it held before, which is null on first
        // creation.
        if (bundle != null)
            images = bundle.getParcelableArrayList("gallery");
        GalleryImageAdapter gallery_image_adapter = new GalleryImageAdapter(context, images);
        gallery_view.setAdapter(gallery_image_adapter);
        // A null list gets an adapter but no selection or arrow change. An empty list only sets
        // the arrow icons.
        if (images != null) {
            if (images.size() > 0) {
                // Passing false selects without animation, restoring the position kept from before
                // the pause.
                gallery_view.setSelection(selectedImagePosition, false);
                r_arrow.setImageResource(R.drawable.arrow_right_disabled);
                l_arrow.setImageResource(R.drawable.arrow_left_enabled);
            } else {
                r_arrow.setImageResource(R.drawable.arrow_right_enabled);
                l_arrow.setImageResource(R.drawable.arrow_left_enabled);
            }
        }

    }

    private void Mappings() {
        main_image = rootView.findViewById(R.id.imgbg);
        main_layout = rootView.findViewById(R.id.main_layout);
        l_arrow = rootView.findViewById(R.id.left_arrow_imageview);
        r_arrow = rootView.findViewById(R.id.right_arrow_imageview);
        gallery_view = rootView.findViewById(R.id.gallery);
        imageView = rootView.findViewById(R.id.imageView);
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.imageView:

                // Tapping the main image toggles the activity's action bar. When the bar is shown,
                // a negative top padding of its height shifts the layout up by that much: for
                // example, a bar dimension of 56 px gives a top padding of -56.
                if (((MainActivity) context).action_bar.getVisibility() == View.VISIBLE) {
                    ((MainActivity) context).action_bar.setVisibility(View.GONE);
                    main_layout.setPadding(0, 0, 0, 0);
                } else {
                    ((MainActivity) context).action_bar.setVisibility(View.VISIBLE);
                    int DimensionSize = (int) context.getResources().getDimension(R.dimen.action_bar_size);
                    main_layout.setPadding(0, -DimensionSize, 0, 0);
                }

                break;
            case R.id.left_arrow_imageview:

                // Clamped at the first image, so repeated clicks at 0 keep reselecting image 0.
                if (selectedImagePosition > 0) {
                    selectedImagePosition--;
                }
                gallery_view.setSelection(selectedImagePosition, false);
                break;
            case R.id.right_arrow_imageview:
                // Clamped at the last index: with 5 images the position stops at 4.
                if (selectedImagePosition < images.size() - 1) {
                    selectedImagePosition++;
                }
                gallery_view.setSelection(selectedImagePosition, false);
                break;
            default:
                break;
        }

    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Also records selections made by swiping the strip, so the arrows continue from there.
        selectedImagePosition = position;
        // Example with 5 images: positions 1 to 3 set both arrows to the *_disabled drawables, 0
        // sets only the left one to left_enabled, and 4 sets only the right one to right_enabled.
        // A single image takes the position-0 branch.
        if (position > 0 && position < images.size() - 1) {

            l_arrow.setImageResource(R.drawable.arrow_left_disabled);
            r_arrow.setImageResource(R.drawable.arrow_right_disabled);

        } else if (selectedImagePosition == 0) {
            l_arrow.setImageResource(R.drawable.arrow_left_enabled);
        } else if (selectedImagePosition == images.size() - 1) {
            r_arrow.setImageResource(R.drawable.arrow_right_enabled);
        }
        changeBorderForSelectedImage();
        setSelectedImage(selectedImagePosition);
    }

    private void changeBorderForSelectedImage() {

        // getChildCount covers only the thumbnails currently laid out. Each of them is reset to
        // the plain border before the selected one gets the highlighted border.
        for (int i = 0; i < gallery_view.getChildCount(); i++) {

            ((ImageView) gallery_view.getChildAt(i)).setBackgroundResource(R.drawable.image_border);
            ((ImageView) gallery_view.getChildAt(i)).setPadding(3, 3, 3, 3);
        }
        ImageView img_v = (ImageView) gallery_view.getSelectedView();
        img_v.setBackgroundResource(R.drawable.selected_image_border);
        img_v.setPadding(3, 3, 3, 3);
    }

    private void setSelectedImage(int position) {
        // Choosing an image hides the action bar and removes the padding that the tap toggle may
        // have set.
        if (((MainActivity) context).action_bar.getVisibility() == View.VISIBLE) {
            ((MainActivity) context).action_bar.setVisibility(View.GONE);
            main_layout.setPadding(0, 0, 0, 0);
        }

        MediaManager.loadBitmap(imageView, images.get(position).getClientUrl());
        // Resets the zoom so a new image does not inherit the previous image's scale.
        imageView.setZoom(1.0f);

        MediaManager.loadBitmap(main_image, images.get(position).getClientUrl());
        // The background is blurred only if it holds a drawable after loading, and the cast
        // expects that drawable to be a BitmapDrawable.
        if (main_image.getDrawable() != null) {
            main_image.setImageBitmap(BlurBuilder.blur(context, ((BitmapDrawable) main_image.getDrawable()).getBitmap()));
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

}
