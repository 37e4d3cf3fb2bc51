package org.obrodex.gandhiashram.util;

import android.graphics.BitmapFactory;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import org.obrodex.gandhiashram.controller.BeaconApplication;

/**
 * The app's internal media directories. Each path ends with a separator, since callers append the
 * file name directly.
 */
public class MediaManager {

    /**
     * The last path segment of the URL, e.g. "a.png" for "https://host/media/a.png".
     */
    public static String getFilename(String url) {
        return url.substring(url.lastIndexOf('/') + 1);
    }

    public static String getInternalAudioDirectory() {
        return getDirectory("audio");
    }

    public static String getInternalImageDirectory() {
        return getDirectory("picture");
    }

    public static String getInternalMapDirectory() {
        return getDirectory("map");
    }

    public static String getInternalMapResourceDirectory() {
        return getDirectory("map" + File.separator + "map_image");
    }

    private static String getDirectory(String name) {
        File directory = new File(BeaconApplication.getInstance().getFilesDir(), "GandhiAshram" + File.separator + name);
        directory.mkdirs();
        return directory.getAbsolutePath() + File.separator;
    }

    /**
     * Whether the image of this URL is in the internal image directory.
     */
    public static boolean isExist(String url) {
        return new File(getInternalImageDirectory() + getFilename(url)).isFile();
    }

    /**
     * Shows the downloaded file, else the bundled picture of the same name, else loads the URL.
     */
    public static void loadBitmap(ImageView imageView, String url) {
        String fileName = getFilename(url);
        if (isExist(url)) {
            imageView.setImageBitmap(BitmapFactory.decodeFile(getInternalImageDirectory() + fileName));
        } else if (AssetHelper.isFileExistInAsset(imageView.getContext(), AssetHelper.PICTURE + fileName)) {
            try (InputStream inputStream = imageView.getContext().getAssets().open(AssetHelper.PICTURE + fileName)) {
                imageView.setImageBitmap(BitmapFactory.decodeStream(inputStream));
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else if (!url.isEmpty()) {
            Glide.with(imageView.getContext().getApplicationContext()).load(url).into(imageView);
        }
    }
}
