package com.jalberia.cakunofficial;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SearchTest {
    private MainActivity main;

    @Before
    public void setUp() {
        AppDriver.reset();
        main = AppDriver.startMain().get();
    }

    private SearchActivity search(String words) {
        AppDriver.menu(main, MainActivity.MENU_SEARCH);
        AppDriver.answerDialog(words);
        return AppDriver.follow(main, SearchActivity.class);
    }

    @Test
    public void eachSearchListsItsOwnMatches() throws Exception {
        SearchActivity first = search("kucing");
        assertEquals("kucing", AppDriver.text(first.getWindow().getDecorView(), R.id.appnamelbl));
        assertEquals(Site.titles("/search?q=kucing", 2, null), MainActivityTest.titles((ListView) first.findViewById(R.id.listView1)));

        SearchActivity second = search("makanan malam");
        assertEquals(Site.titles("/search?q=makanan+malam", 2, null), MainActivityTest.titles((ListView) second.findViewById(R.id.listView1)));
        assertEquals(2, MainActivityTest.titles((ListView) second.findViewById(R.id.listView1)).size());
    }

    @Test
    public void searchResultsShowOnScreenAndScrollingToTheEndListsTheNextPage() throws Exception {
        ListView list = (ListView) search("an").findViewById(R.id.listView1);
        // Laid out below the ad banner's place: the list has room and shows post rows.
        assertTrue(list.getHeight() > 0 && list.getChildCount() > 1);
        AppDriver.scrollToEnd(list);
        assertEquals(Site.titles("/search?q=an", 3, null), MainActivityTest.titles(list));
    }

    @Test
    public void aSearchWithNoMatchSaysSo() {
        SearchActivity search = search("tidakadasamasekali");
        assertEquals("Maaf, tidak ada post di kategori ini.", AppDriver.toast());
        assertEquals(0, MainActivityTest.titles((ListView) search.findViewById(R.id.listView1)).size());
    }
}
