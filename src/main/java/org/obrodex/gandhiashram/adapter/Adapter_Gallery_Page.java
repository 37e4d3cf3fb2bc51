/*
 * Shows one full-screen page per Image in a ViewPager, loading each into a TouchImageView from its
 * client URL through MediaManager. Tapping any page toggles the static action bar on MainActivity
 * and shifts the passed-in main layout. The shared flag records which state the bar is in across
 * all pages.
 */
package org.obrodex.gandhiashram.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.PagerAdapter;

import java.util.ArrayList;

import org.obrodex.gandhiashram.R;
import org.obrodex.gandhiashram.activity.MainActivity;
import org.obrodex.gandhiashram.model.Image;
import org.obrodex.gandhiashram.util.MediaManager;
import org.obrodex.gandhiashram.views.TouchImageView;

@Deprecated
public class Adapter_Gallery_Page extends PagerAdapter {

    private final Context context;
    private final RelativeLayout main_layout;
    /**
     * 0 means the next tap shows the bar and 1 means it hides it; one value is shared by every
     * page's click listener.
     */
    public int flag = 0;
    private final ArrayList<Image> arrayList;


    public Adapter_Gallery_Page(Context context, ArrayList<Image> arrayList, RelativeLayout main_layout) {
        this.context = context;
        this.arrayList = arrayList;
        this.main_layout = main_layout;


    }

    @Override
    public int getCount() {
        return arrayList.size();
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object view) {
        // The cast needs the root of custom_item_for_gallery to be a RelativeLayout, because
        // instantiateItem returns that root.
        container.removeView((RelativeLayout) view);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The page key is the page view itself, as returned by instantiateItem.
        return view == object;
    }


    @Override
    public Object instantiateItem(final ViewGroup container, int position) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View rowView = inflater.inflate(R.layout.custom_item_for_gallery, container, false);
        Image galleryImage = arrayList.get(position);
        TouchImageView image = rowView.findViewById(R.id.imageView);
        image.setVisibility(View.VISIBLE);
        // Tapping the image toggles the action bar and shifts the layout accordingly
        image.setOnClickListener(v -> {
            if (flag == 0) {
                MainActivity.action_bar.setVisibility(View.VISIBLE);
                // A negative top padding of one action bar height moves the content up by the
                // bar's height while the bar is visible.
                main_layout.setPadding(0, -(int) context.getResources().getDimension(R.dimen.action_bar_size), 0, 0);
                flag = 1;
            } else {
                main_layout.setPadding(0, 0, 0, 0);
                MainActivity.action_bar.setVisibility(View.GONE);
                flag = 0;
            }
        });
        MediaManager.loadBitmap(image, galleryImage.getClientUrl());
        // The view is added before it is returned, because the pager matches pages by comparing
        // this object with its child views.
        container.addView(rowView);
        return rowView;
    }
}
