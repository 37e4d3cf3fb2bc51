/*
 * Supplies a Gallery with fixed-size image views, each loading an Image's client URL through
 * MediaManager. Positions at or past the list size are wrapped with modulo, so the images repeat
 * when the Gallery asks for higher positions.
 */
package org.obrodex.gandhiashram.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import java.util.ArrayList;

import org.obrodex.gandhiashram.model.Image;
import org.obrodex.gandhiashram.util.MediaManager;

public class GalleryImageAdapter extends BaseAdapter {
    private final Context ctx;
    private final ArrayList<Image> galleryImages;
    private static ImageView imageView;

    public GalleryImageAdapter(Context context, ArrayList<Image> galleryImages) {
        this.ctx = context;
        this.galleryImages = galleryImages;
    }

    @Override
    public int getCount() {
        if (galleryImages != null) {
            return galleryImages.size();
        }
        // A null list counts as empty.
        return 0;
    }

    @Override
    public Object getItem(int position) {
        if (position >= galleryImages.size()) {
            // Wraps the position, for example position 7 with 5 images becomes 2. It returns that
            // wrapped Integer, not the Image.
            position = position % galleryImages.size();
        }
        return position;
    }

    @Override
    public long getItemId(int position) {
        if (position >= galleryImages.size()) {
            position = position % galleryImages.size();
        }
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            imageView = new ImageView(ctx);
            imageView.setPadding(3, 3, 3, 3);
            holder.imageView = imageView;
            // The holder is tagged on the very view that is returned, so a recycled convertView
            // can give it back.
            imageView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        if (position >= galleryImages.size()) {
            position = position % galleryImages.size();
        }
        Image image = galleryImages.get(position);
        MediaManager.loadBitmap(holder.imageView, image.getClientUrl());
        holder.imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        // Sets a 200 by 100 pixel size, and FIT_XY stretches the bitmap to fill it regardless of
        // its aspect ratio.
        holder.imageView.setLayoutParams(new Gallery.LayoutParams(200, 100));

        return holder.imageView;
    }

    private static class ViewHolder {
        ImageView imageView;
    }
}
