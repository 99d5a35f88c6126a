package com.jalberia.cakunofficial;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PostActionsTest {
    private MainActivity main;
    private ListView list;

    @Before
    public void setUp() {
        AppDriver.reset();
        main = AppDriver.startMain().get();
        list = AppDriver.currentList(main);
    }

    private static Intent chosen(Intent chooser) {
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    private static File external(String path) {
        return new File(Environment.getExternalStorageDirectory(), path);
    }

    @Test
    public void tappingARowOpensItsImageWhichPinchesAndDrags() {
        list.performItemClick(AppDriver.row(list, 2), 2, 2);
        ImageDetailActivity detail = AppDriver.follow(main, ImageDetailActivity.class);

        assertEquals(LOLPageFragment.listimage.get(1), detail.getIntent().getStringExtra("filename"));
        // "Nasi goreng jam tiga pagi" is longer than 20 characters.
        assertEquals("Nasi goreng jam tiga...", AppDriver.text(detail.getWindow().getDecorView(), R.id.appnamelbl));

        TouchImageView image = detail.findViewById(R.id.wallpaperviewer);
        float[] values = new float[9];
        long t = SystemClock.uptimeMillis();
        image.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        image.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 40, 60, 0));
        image.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, 40, 60, 0));
        image.getImageMatrix().getValues(values);
        assertEquals(30f, values[Matrix.MTRANS_X], 0.01f);
        assertEquals(50f, values[Matrix.MTRANS_Y], 0.01f);

        pinch(image, t + 100, 100, 300);
        image.getImageMatrix().getValues(values);
        assertTrue("zoomed in: " + values[Matrix.MSCALE_X], values[Matrix.MSCALE_X] > 1.5f);

        AppDriver.click(detail, R.id.backicon);
        assertTrue(detail.isFinishing());
    }

    private static void pinch(View view, long t, float fromSpan, float toSpan) {
        MotionEvent.PointerProperties[] props = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
        props[0].id = 0;
        props[1].id = 1;
        view.dispatchTouchEvent(pinchEvent(t, t, MotionEvent.ACTION_DOWN, 1, props, 200, 0));
        view.dispatchTouchEvent(pinchEvent(t, t + 10, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 2, props, 200, fromSpan));
        for (int step = 1; step <= 5; step++) {
            view.dispatchTouchEvent(pinchEvent(t, t + 10 + step * 20, MotionEvent.ACTION_MOVE, 2, props, 200, fromSpan + (toSpan - fromSpan) * step / 5));
        }
        view.dispatchTouchEvent(pinchEvent(t, t + 150, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 2, props, 200, toSpan));
        view.dispatchTouchEvent(pinchEvent(t, t + 160, MotionEvent.ACTION_UP, 1, props, 200, toSpan));
    }

    private static MotionEvent pinchEvent(long down, long at, int action, int pointers, MotionEvent.PointerProperties[] props, float center, float span) {
        MotionEvent.PointerCoords[] coords = {new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords()};
        coords[0].x = center - span / 2;
        coords[0].y = center;
        coords[1].x = center + span / 2;
        coords[1].y = center;
        return MotionEvent.obtain(down, at, action, pointers, props, coords, 0, 0, 1f, 1f, 0, 0, 0, 0);
    }

    @Test
    public void voteAndNopeCountOnTheSiteAndMarkTheTappedRow() throws Exception {
        AppDriver.login(main, "alice", "rahasia");
        View first = AppDriver.row(list, 1);
        View second = AppDriver.row(list, 2);
        String id = LOLPageFragment.listpostid.get(0);
        int funs = Integer.parseInt(Site.posts().get(id)[2]);

        first.findViewById(R.id.votebtn).performClick();
        AppDriver.settle();
        assertEquals("Voted!", AppDriver.toast());
        assertEquals(R.drawable.smile2, AppDriver.shownIcon(first, R.id.votebtn));
        assertEquals(R.drawable.smile, AppDriver.shownIcon(second, R.id.votebtn));
        assertEquals(funs + 1, Integer.parseInt(Site.posts().get(id)[2]));

        first.findViewById(R.id.nopebtn).performClick();
        AppDriver.settle();
        assertEquals(R.drawable.sad2, AppDriver.shownIcon(first, R.id.nopebtn));
        assertEquals(R.drawable.sad, AppDriver.shownIcon(second, R.id.nopebtn));
        assertEquals(funs, Integer.parseInt(Site.posts().get(id)[2]));
    }

    @Test
    public void votingWithoutASessionCountsNothing() throws Exception {
        View first = AppDriver.row(list, 1);
        String id = LOLPageFragment.listpostid.get(0);
        String funs = Site.posts().get(id)[2];

        first.findViewById(R.id.votebtn).performClick();
        AppDriver.settle();
        assertEquals(R.drawable.smile, AppDriver.shownIcon(first, R.id.votebtn));
        assertEquals(funs, Site.posts().get(id)[2]);
    }

    @Test
    public void theCommentButtonOpensTheRowsComments() {
        AppDriver.row(list, 2).findViewById(R.id.commentbtn).performClick();
        CommentActivity comments = AppDriver.follow(main, CommentActivity.class);

        assertEquals(LOLPageFragment.listpostid.get(1), comments.getIntent().getStringExtra("postid"));
        assertEquals(LOLPageFragment.listimagetitle.get(1), AppDriver.text(comments.getWindow().getDecorView(), R.id.appnamelbl));
        WebView plugin = comments.findViewById(R.id.commentview);
        assertTrue(shadowOf(plugin).getLastLoadedUrl().endsWith("comments.php?href=" + Uri.encode("http://1cak.com/" + LOLPageFragment.listpostid.get(1))));
    }

    @Test
    public void theActionMenuOpensSetsSharesAndSavesTheRowsImage() throws Exception {
        View row = AppDriver.row(list, 1);
        String title = LOLPageFragment.listimagetitle.get(0);
        byte[] image = Files.readAllBytes(new File(main.getCacheDir(), LOLPageFragment.listimage.get(0)).toPath());
        File saved = external("1cak/" + title + ".jpg");

        row.findViewById(R.id.actionbtn).performClick();
        AppDriver.chooseAction(0);
        assertArrayEquals(image, Files.readAllBytes(saved.toPath()));
        Intent view = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(Uri.fromFile(saved), view.getData());

        row.findViewById(R.id.actionbtn).performClick();
        AppDriver.chooseAction(1);
        File temp = external("1cak_temp/" + LOLPageFragment.listimage.get(0));
        assertArrayEquals(image, Files.readAllBytes(temp.toPath()));
        Intent setAs = chosen(shadowOf(main).getNextStartedActivity());
        assertEquals(Intent.ACTION_ATTACH_DATA, setAs.getAction());
        assertEquals(Uri.fromFile(temp), setAs.getData());

        row.findViewById(R.id.actionbtn).performClick();
        AppDriver.chooseAction(2);
        Intent share = chosen(shadowOf(main).getNextStartedActivity());
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals(Uri.fromFile(temp), share.getParcelableExtra(Intent.EXTRA_STREAM));

        assertTrue(saved.delete());
        row.findViewById(R.id.actionbtn).performClick();
        AppDriver.chooseAction(3);
        assertEquals("Gambar tersimpan di dalam memori.", AppDriver.toast());
        assertArrayEquals(image, Files.readAllBytes(saved.toPath()));
    }

    @Test
    public void aSaveThatCannotBeWrittenSaysSo() throws Exception {
        // A file, not a folder, stands where the 1cak folder goes.
        Files.write(external("1cak").toPath(), new byte[] {1});
        AppDriver.row(list, 1).findViewById(R.id.actionbtn).performClick();
        AppDriver.chooseAction(3);
        assertEquals("Gambar gagal disimpan.", AppDriver.toast());
    }

    @Test
    public void savingRefusesATitleThatLeavesTheFolder() {
        ArrayList<String> one = new ArrayList<>(Arrays.asList(LOLPageFragment.listimage.get(0)));
        ImageDetailListViewItem adapter = new ImageDetailListViewItem(main, one, new ArrayList<>(Arrays.asList("../luar")),
                new ArrayList<>(Arrays.asList("1")), new ArrayList<>(Arrays.asList("bob")), new ArrayList<>(Arrays.asList("")),
                new ArrayList<>(Arrays.asList("")), new ArrayList<>(Arrays.asList("0")));
        adapter.getView(0, null, list).findViewById(R.id.actionbtn).performClick();
        AppDriver.chooseAction(3);

        assertFalse(external("luar.jpg").exists());
    }

    @Test
    public void theSavedImagesScreenListsThemAndSetsOrSharesOne() throws Exception {
        assertTrue(external("1cak").mkdirs());
        Files.write(external("1cak/Senin lagi.jpg").toPath(), new byte[] {1, 2});
        Files.write(external("1cak/Macet total.jpg").toPath(), new byte[] {3});

        AppDriver.menu(main, MainActivity.MENU_DOWNLOADED);
        DownloadedActivity downloaded = AppDriver.follow(main, DownloadedActivity.class);
        ListView rows = AppDriver.savedList(downloaded);
        assertEquals(2, rows.getAdapter().getCount());
        View first = rows.getAdapter().getView(0, null, rows);
        assertEquals("Macet total", AppDriver.text(first, R.id.titleimage));
        assertEquals("Senin lagi", AppDriver.text(rows.getAdapter().getView(1, null, rows), R.id.titleimage));

        first.findViewById(R.id.actionbtn).performClick();
        AppDriver.chooseAction(0);
        Intent setAs = chosen(shadowOf(downloaded).getNextStartedActivity());
        assertEquals(Intent.ACTION_ATTACH_DATA, setAs.getAction());
        assertEquals(Uri.fromFile(external("1cak/Macet total.jpg")), setAs.getData());

        first.findViewById(R.id.actionbtn).performClick();
        AppDriver.chooseAction(1);
        Intent share = chosen(shadowOf(downloaded).getNextStartedActivity());
        assertEquals(Uri.fromFile(external("1cak/Macet total.jpg")), share.getParcelableExtra(Intent.EXTRA_STREAM));
    }
}
