/*
 * Reads bundled text assets and copies four bundled media folders into directories supplied by
 * MediaManager, one flat folder at a time. Each copy reads the whole asset into memory before
 * writing it. Failures are logged or skipped rather than thrown, so copyFilesToSdCard returns
 * normally even when some files were not copied.
 */
package org.obrodex.gandhiashram.util;

import android.content.Context;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

/**
 * Reads the assets bundled under GandhiAshram/ and copies the bundled media into the internal
 * directories.
 */
public class AssetHelper {
    /**
     * Each folder path ends in "/" so a file name can be appended to it directly.
     */
    public static final String PICTURE = "GandhiAshram/picture/";
    private static final String AUDIO = "GandhiAshram/audio/";
    private static final String MAP = "GandhiAshram/map/";
    private static final String MAP_IMAGE = "GandhiAshram/map/map_image/";

    private final Context context;

    public AssetHelper(Context context) {
        this.context = context;
    }

    /**
     * The asset's text, or null when it cannot be read.
     */
    public String loadJSONFromAsset(String path) {
        try (InputStream inputStream = context.getAssets().open(path)) {
            return new String(readAll(inputStream), StandardCharsets.UTF_8);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    public void copyFilesToSdCard() {
        // Destination paths are joined to file names by plain concatenation, so each MediaManager
        // directory must end with a separator.
        copyFolder(PICTURE, MediaManager.getInternalImageDirectory());
        copyFolder(AUDIO, MediaManager.getInternalAudioDirectory());
        // MAP is copied before its map_image sub-folder. The sub-folder's own entry in MAP fails
        // to open as a file and is skipped.
        copyFolder(MAP, MediaManager.getInternalMapDirectory());
        copyFolder(MAP_IMAGE, MediaManager.getInternalMapResourceDirectory());
    }

    /**
     * Copies the files of one asset folder; entries that cannot be opened, such as sub-folders,
     * are skipped.
     */
    private void copyFolder(String assetFolder, String destination) {
        try {
            // AssetManager.list takes the folder without its trailing slash, so the last character
            // is cut: "GandhiAshram/audio/" is listed as "GandhiAshram/audio".
            for (String name : context.getAssets().list(assetFolder.substring(0, assetFolder.length() - 1))) {
                // Opening an entry that is a sub-folder throws, and the inner catch then moves on
                // to the next entry. An existing file at the destination is overwritten.
                try (InputStream inputStream = context.getAssets().open(assetFolder + name);
                     OutputStream outputStream = new FileOutputStream(destination + name)) {
                    outputStream.write(readAll(inputStream));
                } catch (IOException e) {
                    // not a file
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static boolean isFileExistInAsset(Context context, String path) {
        // Opening and at once closing the stream is the existence check; any IOException,
        // including one from a folder path, counts as absent.
        try (InputStream ignored = context.getAssets().open(path)) {
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    private static byte[] readAll(InputStream inputStream) throws IOException {
        return inputStream.readAllBytes();
    }
}
