/*
 * Shows the ashram's location on a Google Map with one titled marker and a fixed camera.
 * onCreateView inflates the map layout and asks the embedded SupportMapFragment for its map
 * asynchronously. onMapReady then turns off scroll, zoom, rotate and tilt gestures and calls
 * addMarker, which builds the marker options and animates the camera to the location. The marker
 * itself is added in onFinish, once the animation completes. onResume hides the activity's
 * language spinner and audio button, and both onPause and onDestroy show the spinner again.
 */
package org.obrodex.gandhiashram.fragment;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.InflateException;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.fragment.app.Fragment;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.Objects;

import org.obrodex.gandhiashram.R;
import org.obrodex.gandhiashram.activity.MainActivity;

public class Fragment_Locate extends Fragment implements OnMapReadyCallback, GoogleMap.CancelableCallback, GoogleMap.OnMarkerClickListener {

    private GoogleMap googleMap;
    private MarkerOptions markerOptions;
    private Context context;
    private View rootView;
    /**
     * These coordinates serve as both the marker position and the camera target.
     */
    double Lat = 23.060774;
    double Lng = 72.580886;

    public static String TAG = "ashram_location";

    public Fragment_Locate() {
        super();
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
        if (context != null) {
            ((MainActivity) context).setTitle("Ashram Location");
            // Runs only when the fragment is attached to an activity. setUpMapIfNeeded initializes
            // again with the same context.
            MapsInitializer.initialize(context);
        }

        // An InflateException is logged and not rethrown, so rootView keeps its previous value.
        try {
            rootView = inflater.inflate(R.layout.fragment_locate, container, false);
            setUpMapIfNeeded();
        } catch (InflateException e) {
            /* map is already there, just return view as it is */
            Log.e("", "Map is already there just return view as it is. Also ignore next exception");
            Log.e("InflateException", Objects.requireNonNull(e.getMessage()));
        }

        setRetainInstance(true);
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        ((MainActivity) context).setLanguageSpinnerVisibility(View.GONE);
        ((MainActivity) context).setAudioButtonVisibility(View.INVISIBLE);
    }

    public void setUpMapIfNeeded() {
        MapsInitializer.initialize(context);
        SupportMapFragment mapFragment = (SupportMapFragment) getChildFragmentManager().findFragmentById(R.id.map);
        assert mapFragment != null;
        // getMapAsync hands the map to onMapReady once it is ready.
        mapFragment.getMapAsync(this);
    }

    private void addMarker() {
        // Clearing first leaves a single marker when the map is set up again.
        googleMap.clear();
        markerOptions = new MarkerOptions();
        markerOptions.position(new LatLng(Lat, Lng));
        markerOptions.title("Sabarmati Asharam");
        markerOptions.snippet("Sabarmati Asharam, Old Wadaj, Ahmedabad, Gujarat 380027");

        markerOptions.flat(false);
        // An anchor of 0.5, 0.5 centres the marker icon on the point instead of using the default
        // bottom-centre.
        markerOptions.anchor(0.5f, 0.5f);
        animateCamera(new LatLng(Lat, Lng), 18.5f);
    }

    private void animateCamera(LatLng latLng, float zoom) {

        // A positive zoom moves and zooms together, as with the 18.5 passed by addMarker. A zoom
        // of zero or less moves and keeps the current zoom. Passing this fragment as the callback
        // means onFinish or onCancel follows.
        if (zoom > 0.0f) {
            googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng, zoom), this);
        } else {
            googleMap.animateCamera(CameraUpdateFactory.newLatLng(latLng), this);
        }

    }

    @Override
    public void onFinish() {
        // showInfoWindow opens the title and snippet immediately. Because onCancel does nothing, a
        // cancelled animation adds no marker.
        googleMap.addMarker(markerOptions).showInfoWindow();

    }

    @Override
    public void onCancel() {

    }

    @Override
    public void onPause() {
        super.onPause();
        ((MainActivity) context).action_bar.setVisibility(View.VISIBLE);
        ((MainActivity) context).setLanguageSpinnerVisibility(View.VISIBLE);
        // Clears the fullscreen flag so the window is restored when the map is left.
        requireActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ((MainActivity) context).setLanguageSpinnerVisibility(View.VISIBLE);
        ((MainActivity) context).setAudioButtonVisibility(View.GONE);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onMapReady(GoogleMap map) {
        this.googleMap = map;
        googleMap.getUiSettings().setTiltGesturesEnabled(false);
        googleMap.getUiSettings().setRotateGesturesEnabled(false);
        // A minimum zoom of 4 limits how far out the camera can go.
        googleMap.setMinZoomPreference(4.0f);
        googleMap.getUiSettings().setCompassEnabled(true);
        googleMap.getUiSettings().setScrollGesturesEnabled(false);
        googleMap.getUiSettings().setTiltGesturesEnabled(false);
        googleMap.getUiSettings().setZoomGesturesEnabled(false);
        googleMap.setOnMarkerClickListener(this);
        addMarker();
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        // Returning false keeps the map's default marker-click behaviour, which centres the marker
        // and shows its info window.
        return false;
    }


}
