/*
 * Checks the background media download service. It fetches the media named by stored places into
 * the app's picture, audio, map and map-image directories. It passes over a place whose every URL
 * fails, and a second run writes nothing new. Each local file is compared by size with the copy
 * the test server serves from its data folder.
 */
package org.obrodex.gandhiashram;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.util.Arrays;
import java.util.TreeMap;

import org.junit.Test;
import org.obrodex.gandhiashram.async.FileDownloader;
import org.obrodex.gandhiashram.model.Place;
import org.obrodex.gandhiashram.util.DB;
import org.obrodex.gandhiashram.util.MediaManager;
import org.robolectric.Robolectric;

public class FileDownloaderTest extends AppTestBase {
    /**
     * Prefix of the URLs given to the broken place below; the server has none of those names, so
     * each of its downloads fails.
     */
    private static final String MEDIA = "https://museum-guide.example/media/";

    /** The files in the app's media directories, by directory and name. */
    private static TreeMap<String, File> files() {
        // A TreeMap keeps keys sorted, so keySet().toString() has one fixed order to compare, with
        // audio/tone.wav before map/map_65.html.
        TreeMap<String, File> files = new TreeMap<>();
        for (String dir : Arrays.asList(MediaManager.getInternalImageDirectory(), MediaManager.getInternalAudioDirectory(),
                MediaManager.getInternalMapDirectory(), MediaManager.getInternalMapResourceDirectory())) {
            for (File file : new File(dir).listFiles(File::isFile)) {
                // Key is the directory's own name plus the file name, as in picture/img_1.png.
                files.put(new File(dir).getName() + "/" + file.getName(), file);
            }
        }
        return files;
    }

    private static long served(String name) {
        // Size of the served copy, which tells a complete download apart from a partial one.
        return new File("stubs/server/data/media/" + name).length();
    }

    @Test
    public void downloadsMissingMediaOnceAndSkipsFailingUrls() {
        openMain("English");
        // the map page fetches its own two files; once written they are removed so the downloader's part shows
        File map = new File(MediaManager.getInternalMapDirectory(), "map_65.html");
        File mapImage = new File(MediaManager.getInternalMapResourceDirectory(), "map_65.png");
        // Both map files must be complete before they are deleted, or the map page's own fetch
        // could write them again afterwards.
        waitFor(() -> map.length() == served("map_65.html") && mapImage.length() == served("map_65.png"));
        map.delete();
        mapImage.delete();
        DB db = new DB(app);
        // Place 65 in language 1 is copied under id 90, with itself as parent and all four media
        // URLs set to names the server lacks. The downloader thus meets one failing entry among
        // good ones.
        Place broken = db.getPlace(65, 1);
        broken.setPlace_id(90);
        broken.setParent_place_id(90);
        broken.setPlace_image_url(MEDIA + "gone.png");
        broken.setPlace_audio(MEDIA + "gone.wav");
        broken.setMap_file_url(MEDIA + "gone.html");
        broken.setMap_image_url(MEDIA + "gone_map.png");
        db.insertPlace(broken);

        FileDownloader first = runService(FileDownloader.class);
        waitFor(() -> shadowOf(first).isStoppedBySelf());
        TreeMap<String, File> files = files();
        // Seven files. None of the gone names appears, and the two map files deleted above are
        // back, written this time by the downloader.
        assertEquals("[audio/tone.wav, map/map_65.html, map_image/map_65.png, picture/img_1.png, picture/img_2.png, "
                + "picture/img_3.png, picture/img_4.png]", files.keySet().toString());
        for (File file : files.values()) {
            assertEquals(file.getName(), served(file.getName()), file.length());
            // A fixed modification time lets the second run be checked, since any rewrite would
            // change it.
            file.setLastModified(1000);
        }

        // the next start fetches nothing again
        FileDownloader second = Robolectric.buildService(FileDownloader.class).create().startCommand(0, 2).get();
        waitFor(() -> shadowOf(second).isStoppedBySelf());
        assertEquals(files.keySet(), files().keySet());
        for (File file : files.values()) {
            assertEquals(file.getName(), 1000, file.lastModified());
        }
    }
}
