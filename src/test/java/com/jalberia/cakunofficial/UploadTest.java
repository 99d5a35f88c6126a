package com.jalberia.cakunofficial;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.Button;

import java.io.File;
import java.net.URL;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UploadTest {
    /** The gallery's part: answers a picked image's content URI with its file path. */
    public static class Gallery extends ContentProvider {
        static String path;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            MatrixCursor cursor = new MatrixCursor(new String[] {MediaStore.Images.Media.DATA});
            cursor.addRow(new Object[] {path});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return "image/jpeg";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    private MainActivity main;

    @Before
    public void setUp() {
        AppDriver.reset();
        Robolectric.setupContentProvider(Gallery.class, "media");
        main = AppDriver.startMain().get();
    }

    private UploadActivity openUpload() {
        AppDriver.menu(main, MainActivity.MENU_UPLOAD);
        return AppDriver.follow(main, UploadActivity.class);
    }

    /** Picks the image through the system picker, the test playing the gallery. */
    private static void pick(UploadActivity upload, byte[] image) throws Exception {
        File file = new File(Environment.getExternalStorageDirectory(), "DCIM/foto.jpg");
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), image);
        Intent picker = AppDriver.pickImage(upload, file.getPath());
        assertEquals(Intent.ACTION_GET_CONTENT, ((Intent) picker.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
    }

    @Test
    public void anUploadShowsUpInTheVoteFeedWithItsImage() throws Exception {
        AppDriver.login(main, "alice", "rahasia");
        UploadActivity upload = openUpload();
        byte[] image = {(byte) 0xFF, (byte) 0xD8, 42, 7, (byte) 0xFF, (byte) 0xD9};
        pick(upload, image);
        String title = "Unggahan " + System.nanoTime();
        AppDriver.type(upload, R.id.judultxtbox, title);
        AppDriver.type(upload, R.id.tagstxtbox, "ujicoba");
        AppDriver.type(upload, R.id.sumbertxtbox, "kamera");
        AppDriver.click(upload, R.id.btnupload);

        assertEquals("Upload gambar berhasil.", AppDriver.toast());
        assertEquals("", AppDriver.text(upload.getWindow().getDecorView(), R.id.judultxtbox));
        assertEquals("Pilih Gambar", ((Button) upload.findViewById(R.id.btnpick)).getText().toString());

        AppDriver.swipeTo(main, 3);
        assertEquals(title, MainActivityTest.titles(AppDriver.currentList(main)).get(0));
        String id = VotePageFragment.listpostid.get(0);
        try (java.io.InputStream in = new URL("http://1cak.com/posts/" + id + ".jpg").openStream()) {
            assertArrayEquals(image, in.readAllBytes());
        }
    }

    @Test
    public void theFormIsCheckedAndARefusedUploadIsReported() throws Exception {
        UploadActivity upload = openUpload();
        // A pick whose provider gives no file path chooses nothing.
        AppDriver.pickImage(upload, null);
        assertEquals("Pilih Gambar", ((Button) upload.findViewById(R.id.btnpick)).getText().toString());
        AppDriver.type(upload, R.id.judultxtbox, "Judul");
        AppDriver.type(upload, R.id.tagstxtbox, "tag");
        AppDriver.click(upload, R.id.btnupload);
        assertEquals("Maaf, anda belum memilih gambar yang ingin di upload.", AppDriver.toast());

        pick(upload, new byte[] {1, 2, 3});
        AppDriver.type(upload, R.id.tagstxtbox, "");
        AppDriver.click(upload, R.id.btnupload);
        assertEquals("Maaf, anda harus mengisi kolom judul dan tags.", AppDriver.toast());

        // Without a session the site refuses the upload.
        AppDriver.type(upload, R.id.tagstxtbox, "tag");
        AppDriver.click(upload, R.id.btnupload);
        assertEquals("Upload gagal, silakan ulangi kembali.", AppDriver.toast());
    }
}
