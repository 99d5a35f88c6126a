package com.jalberia.cakunofficial;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import android.os.Looper;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @Test
    public void opensOnLolPage() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        for (int i = 0; i < 200 && (LOLPageFragment.listimageview == null); i++) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertEquals("LOL", MainActivity.appnamelbl.getText().toString());
        System.out.println("titles " + LOLPageFragment.listimagetitle);
        System.out.println("pub " + LOLPageFragment.listpublisher);
    }
}
