package com.jalberia.cakunofficial;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    @Before
    public void setUp() {
        AppDriver.reset();
    }

    private static Map<String, String> session() {
        Map<String, String> cookies = new HashMap<>();
        cookies.put("sess_str", MainActivity.sess_str);
        cookies.put("sess_user_id", MainActivity.sess_user_id);
        return cookies;
    }

    @Test
    public void friendsAndMeAskForALoginFirst() {
        MainActivity main = AppDriver.startMain().get();
        for (int page = 4; page <= 5; page++) {
            AppDriver.swipeTo(main, page);
            assertEquals("Maaf, anda harus login terlebih dahulu untuk dapat mengakses halaman ini", AppDriver.toast());
            assertEquals(0, AppDriver.rows(AppDriver.currentList(main)).size());
            ShadowToast.reset();
        }
        assertEquals("Me", MainActivity.appnamelbl.getText().toString());
    }

    @Test
    public void aRightLoginStartsASessionThatFriendsAndMeUse() throws Exception {
        MainActivity main = AppDriver.startMain().get();
        LoginActivity login = AppDriver.login(main, "alice", "rahasia");
        assertEquals("Selamat datang kembali, alice", AppDriver.toast());
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        assertTrue(MainActivity.isLoggedin);
        assertEquals("alice", MainActivity.username);

        // Me was created before the login (all pages are), and lists the new user's posts.
        AppDriver.swipeTo(main, 5);
        assertEquals("Me", MainActivity.appnamelbl.getText().toString());
        assertEquals(Site.titles("/of-alice", 2, session()), MainActivityTest.titles(AppDriver.currentList(main)));
        AppDriver.swipeTo(main, 4);
        assertEquals(Site.titles("/friends", 2, session()), MainActivityTest.titles(AppDriver.currentList(main)));
        assertTrue(MainActivityTest.titles(AppDriver.currentList(main)).contains("Ujian tanpa belajar"));
    }

    @Test
    public void aWrongPasswordKeepsTheLoginOpen() {
        MainActivity main = AppDriver.startMain().get();
        LoginActivity login = AppDriver.login(main, "alice", "salah");

        assertEquals("Maaf, username atau password salah", AppDriver.toast());
        assertFalse(login.isFinishing());
        assertFalse(MainActivity.isLoggedin);
        assertFalse(new File(main.getFilesDir(), "1cak.sess_str").exists());
    }

    @Test
    public void aLaterStartReadsTheSavedSession() throws Exception {
        MainActivity main = AppDriver.startMain().get();
        AppDriver.login(main, "bob", "kucing");
        String sess = MainActivity.sess_str;

        AppDriver.reset();
        assertNull(MainActivity.sess_str);
        main = AppDriver.startMain().get();
        assertTrue(MainActivity.isLoggedin);
        assertEquals(sess, MainActivity.sess_str);
        assertEquals("bob", MainActivity.sess_user_id);
        assertEquals("bob", MainActivity.username);
        // Friends lists bob's friends' posts, one of whose images sits at the site's root.
        AppDriver.swipeTo(main, 4);
        assertEquals(Site.titles("/friends", 2, session()), MainActivityTest.titles(AppDriver.currentList(main)));
    }
}
