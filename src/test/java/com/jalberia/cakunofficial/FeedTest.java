package com.jalberia.cakunofficial;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class FeedTest {
    @Before
    public void setUp() {
        AppDriver.reset();
    }

    @Test
    public void rowsKeepTheirPostWhenSomeImagesAreCached() throws Exception {
        // Another page showed posts 2 and 7 before, so their images are in the cache already.
        File cache = RuntimeEnvironment.getApplication().getCacheDir();
        Files.write(new File(cache, "2.jpg").toPath(), new byte[] {1});
        Files.write(new File(cache, "7.jpg").toPath(), new byte[] {1});

        AppDriver.startMain();

        Map<String, String[]> posts = Site.posts();
        assertEquals(6, LOLPageFragment.listpostid.size());
        for (int i = 0; i < LOLPageFragment.listpostid.size(); i++) {
            String id = LOLPageFragment.listpostid.get(i);
            assertEquals(posts.get(id)[0], LOLPageFragment.listimagetitle.get(i));
            assertEquals(posts.get(id)[1], LOLPageFragment.listpublisher.get(i));
            assertEquals(posts.get(id)[2], LOLPageFragment.listtotalfun.get(i));
            // Post 5 is NSFW: a visitor gets the placeholder image.
            assertEquals(id.equals("5") ? "unsave.jpg" : id + ".jpg", LOLPageFragment.listimage.get(i));
        }
    }

    @Test
    public void scrollingToTheEndLoadsTheNextPagesAndStopsQuietlyAfterTheLast() throws Exception {
        MainActivity main = AppDriver.startMain().get();
        ListView list = AppDriver.currentList(main);

        AppDriver.scrollToEnd(list);
        assertEquals("Memuat halaman berikutnya.", AppDriver.toast());
        assertEquals(Site.titles("/", 3, null), MainActivityTest.titles(list));

        List<String> all = Site.titles("/", 100, null);
        for (int i = 0; i < 3; i++) {
            AppDriver.scrollToEnd(list);
        }
        assertEquals(all, MainActivityTest.titles(list));
        // The loads past the last page finish: the progress bar hides and loading goes on.
        assertEquals(View.INVISIBLE, MainActivity.progressBarLayout.getVisibility());
        assertTrue(!LOLPageFragment.isfetching);
    }

    @Test
    public void leavingWhileAFeedLoadsEndsTheLoadQuietly() {
        // The user leaves at once, while LOL's first load still runs.
        Robolectric.buildActivity(MainActivity.class).setup().pause().stop().destroy();
        AppDriver.settle();
        assertFalse(LOLPageFragment.isfetching);

        // And while Vote's first load runs.
        ActivityController<MainActivity> main = AppDriver.startMain();
        ((ViewPager) main.get().findViewById(R.id.pager)).setCurrentItem(3);
        main.pause().stop().destroy();
        AppDriver.settle();
        assertFalse(VotePageFragment.isfetching);
    }

    @Test
    public void pullingDownReloadsTheFeed() throws Exception {
        MainActivity main = AppDriver.startMain().get();
        ListView list = AppDriver.currentList(main);
        assertEquals("Kucing naik motor | Posted by bob | 2 jam lalu | 150 funs | 12", AppDriver.rows(list).get(0));

        Map<String, String> citra = Site.login("citra", "pisang");
        assertEquals("Fun!", Site.send("/recent&vote=1", citra));
        try {
            AppDriver.pull(list);
            assertEquals("Kucing naik motor | Posted by bob | 2 jam lalu | 151 funs | 12", AppDriver.rows(list).get(0));
        } finally {
            Site.send("/recent&nope=1", citra);
        }
    }
}
