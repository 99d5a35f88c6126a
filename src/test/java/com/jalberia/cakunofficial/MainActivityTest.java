package com.jalberia.cakunofficial;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @Before
    public void setUp() {
        AppDriver.reset();
    }

    static List<String> titles(ListView list) {
        List<String> titles = new ArrayList<>();
        for (String row : AppDriver.rows(list)) {
            titles.add(row.split(" \\| ")[0]);
        }
        return titles;
    }

    @Test
    public void opensOnTheLolPageWithItsFeed() throws Exception {
        MainActivity main = AppDriver.startMain().get();

        assertEquals("LOL", MainActivity.appnamelbl.getText().toString());
        // The first load lists the feed's first two pages.
        assertEquals(Site.titles("/", 2, null), titles(AppDriver.currentList(main)));
        assertEquals("Kucing naik motor | Posted by bob | 2 jam lalu | 150 funs | 12", AppDriver.rows(AppDriver.currentList(main)).get(0));
        assertEquals(View.INVISIBLE, MainActivity.progressBarLayout.getVisibility());
    }

    @Test
    public void eachPageSetsItsLabelAndListsItsFeed() throws Exception {
        MainActivity main = AppDriver.startMain().get();
        String[][] pages = {{"Trending", "/trend"}, {"Legend", "/legendary"}, {"Vote", "/recent"}};
        for (int page = 1; page <= 3; page++) {
            AppDriver.swipeTo(main, page);
            assertEquals(pages[page - 1][0], MainActivity.appnamelbl.getText().toString());
            assertEquals(Site.titles(pages[page - 1][1], 2, null), titles(AppDriver.currentList(main)));
        }
        // Trending and Vote leave the fun count out: a row is title, publisher, age, comments.
        assertEquals(4, AppDriver.rows(AppDriver.currentList(main)).get(0).split(" \\| ").length);
        AppDriver.swipeTo(main, 1);
        assertEquals(4, AppDriver.rows(AppDriver.currentList(main)).get(0).split(" \\| ").length);
        AppDriver.swipeTo(main, 2);
        assertEquals(5, AppDriver.rows(AppDriver.currentList(main)).get(0).split(" \\| ").length);
    }
}
