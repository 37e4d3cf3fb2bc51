/*
 * Backs a grid of past videos. Each cell gets its title text, a thumbnail loaded by Glide from the
 * video's URL field, and a click that starts the playback activity with the whole PublicVideo as
 * an extra. Title, image and listener are all set on every bind, so a recycled cell keeps nothing
 * of the video it showed before.
 */
package org.obrodex.gandhiashram.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

import org.obrodex.gandhiashram.R;
import org.obrodex.gandhiashram.activity.VideoPlayBack;
import org.obrodex.gandhiashram.model.PublicVideo;

/**
 * Past-video grid cells (thumbnail from video_url, and title); a tap plays the video in
 * VideoPlayBack.
 */
public class Adapter_You_Tube_Video extends BaseAdapter {

    private final Context context;
    private final ArrayList<PublicVideo> videos;

    public Adapter_You_Tube_Video(Context context, ArrayList<PublicVideo> videos) {
        this.context = context;
        this.videos = videos;
    }

    @Override
    public int getCount() {
        return videos.size();
    }

    @Override
    public PublicVideo getItem(int position) {
        return videos.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position is the id, so ids follow list order rather than the video.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.custom_item_for_video, parent, false);
        }
        PublicVideo video = videos.get(position);
        ((TextView) convertView.findViewById(R.id.txt_title)).setText(video.getVideo_title());
        // Glide is given the application context, so the load is not tied to the hosting screen's
        // lifecycle. Loading into a recycled ImageView replaces any load still pending for that
        // view.
        Glide.with(context.getApplicationContext()).load(video.getVideo_url()).into((ImageView) convertView.findViewById(R.id.iv_thumbnail));
        // The video travels as an extra under the key "public_video". Passing the object this way
        // compiles only because PublicVideo is Parcelable or Serializable.
        convertView.setOnClickListener(v -> context.startActivity(new Intent(context, VideoPlayBack.class).putExtra("public_video", video)));
        return convertView;
    }
}
