package org.obrodex.gandhiashram;

import static org.junit.Assert.assertEquals;

import android.view.ViewGroup;
import android.widget.TextView;

import io.objectbox.Box;

import org.junit.Test;
import org.obrodex.gandhiashram.activity.SplashActivity;
import org.obrodex.gandhiashram.controller.BeaconApplication;
import org.obrodex.gandhiashram.model.BeaconMapping;
import org.obrodex.gandhiashram.model.Data;

public class SplashActivityTest extends AppTestBase {

    @Test
    public void showsBundledLanguagesAndStoresBeaconMappings() {
        SplashActivity splash = startSplash();
        ViewGroup buttons = splash.findViewById(R.id.hListView);
        assertEquals(3, buttons.getChildCount());
        assertEquals("English", ((TextView) buttons.getChildAt(0)).getText().toString());
        Box<BeaconMapping> box = BeaconApplication.getInstance().getBoxStore().boxFor(BeaconMapping.class);
        waitFor(() -> box.count() > 0);
        waitFor(() -> new Data(app).getLanguageData().size() == 4);
    }
}
