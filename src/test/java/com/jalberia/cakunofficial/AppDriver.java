package com.jalberia.cakunofficial;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Plays the host's and the user's part for tests and for the launcher: starts screens, swipes,
 * taps, types and waits until the app's background work has settled.
 */
final class AppDriver {
    private AppDriver() {
    }

    /** Puts back the static state a fresh process would have. */
    static void reset() {
        LOLPageFragment.startup = true;
        TrendPageFragment.startup = true;
        LegendaryPageFragment.startup = true;
        VotePageFragment.startup = true;
        FriendPageFragment.startup = true;
        MePageFragment.startup = true;
        LOLPageFragment.isfetching = false;
        TrendPageFragment.isfetching = false;
        LegendaryPageFragment.isfetching = false;
        VotePageFragment.isfetching = false;
        FriendPageFragment.isfetching = false;
        MePageFragment.isfetching = false;
        MainActivity.sess_str = null;
        MainActivity.sess_user_id = null;
        MainActivity.username = null;
        MainActivity.isLoggedin = false;
        // Screens that read the session files keep what they read last in private static fields.
        for (Class<?> screen : new Class<?>[] {UploadActivity.class, ImageDetailListViewItem.class}) {
            for (String name : new String[] {"sess_str", "sess_user_id"}) {
                try {
                    java.lang.reflect.Field field = screen.getDeclaredField(name);
                    field.setAccessible(true);
                    field.set(null, null);
                } catch (ReflectiveOperationException e) {
                    throw new AssertionError(e);
                }
            }
        }
    }

    /** Runs the main looper until no AsyncTask runs or waits, or 30 s pass. */
    static void settle() {
        ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        long end = System.currentTimeMillis() + 30000;
        int quiet = 0;
        while (quiet < 5 && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            boolean idle = pool.getActiveCount() == 0 && pool.getQueue().isEmpty();
            quiet = idle ? quiet + 1 : 0;
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    static ActivityController<MainActivity> startMain() {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        settle();
        return main;
    }

    static <T extends Activity> T start(Class<T> type, Intent intent) {
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        settle();
        return activity;
    }

    /** The next screen the activity asked for, started as the system would. */
    static <T extends Activity> T follow(Activity from, Class<T> type) {
        Intent next = shadowOf(from).getNextStartedActivity();
        if (next == null || !next.getComponent().getClassName().equals(type.getName())) {
            throw new AssertionError("expected " + type.getSimpleName() + " to start, got " + next);
        }
        return start(type, next);
    }

    /** Swipes page by page, as a finger does, to the given page. */
    static void swipeTo(MainActivity main, int page) {
        ViewPager pager = main.findViewById(R.id.pager);
        while (pager.getCurrentItem() != page) {
            pager.setCurrentItem(pager.getCurrentItem() + (page > pager.getCurrentItem() ? 1 : -1));
            settle();
        }
    }

    /** Logs in from MainActivity's menu and hands the result back to MainActivity. */
    static LoginActivity login(MainActivity main, String username, String password) {
        menu(main, MainActivity.MENU_LOGIN);
        Intent request = shadowOf(main).peekNextStartedActivityForResult().intent;
        LoginActivity login = follow(main, LoginActivity.class);
        type(login, R.id.usernametxt, username);
        type(login, R.id.passwordtxt, password);
        click(login, R.id.btnlogin);
        if (login.isFinishing()) {
            shadowOf(main).receiveResult(request, shadowOf(login).getResultCode(), shadowOf(login).getResultIntent());
            settle();
        }
        return login;
    }

    static ListView currentList(MainActivity main) {
        ViewPager pager = main.findViewById(R.id.pager);
        Fragment page = main.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.pager + ":" + pager.getCurrentItem());
        return page.getView().findViewById(R.id.listView1);
    }

    static void menu(MainActivity main, int item) {
        shadowOf(main).clickMenuItem(item);
        settle();
    }

    static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        settle();
    }

    /** Answers the newest dialog that asks for text, then presses its positive button. */
    static void answerDialog(String text) {
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        EditText field = findEditText(dialog.getWindow().getDecorView());
        field.setText(text);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
    }

    private static EditText findEditText(View view) {
        if (view instanceof EditText) {
            return (EditText) view;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                EditText found = findEditText(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Picks the action at the given place in the newest action dialog. */
    static void chooseAction(int action) {
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        ListView actions = dialog.findViewById(R.id.listaction);
        actions.performItemClick(null, action, action);
        settle();
    }

    /** A feed row built as the list builds it; row 1 is the first post (row 0 is the header). */
    static View row(ListView list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    /** Each post row as "title | publisher | age | funs | comments", hidden fields left out. */
    static List<String> rows(ListView list) {
        List<String> out = new ArrayList<>();
        ListAdapter adapter = list.getAdapter();
        for (int i = 1; adapter != null && i < adapter.getCount(); i++) {
            View row = row(list, i);
            StringBuilder line = new StringBuilder(text(row, R.id.titleimage));
            for (int id : new int[] {R.id.publisher, R.id.timepost, R.id.totalfun, R.id.countcomment}) {
                View field = row.findViewById(id);
                if (field != null && field.getVisibility() == View.VISIBLE) {
                    line.append(" | ").append(((TextView) field).getText());
                }
            }
            out.add(line.toString());
        }
        return out;
    }

    /** The drawable resource a row's vote or nope button shows. */
    static int shownIcon(View row, int button) {
        BitmapDrawable icon = (BitmapDrawable) ((ImageButton) row.findViewById(button)).getDrawable();
        return shadowOf(icon.getBitmap()).getCreatedFromResId();
    }

    /** The list of the saved-images screen. */
    static ListView savedList(DownloadedActivity downloaded) {
        return (ListView) ((ViewGroup) downloaded.findViewById(android.R.id.content)).getChildAt(0);
    }

    /**
     * Presses "Pilih Gambar" and answers the picker as the gallery would, with a content URI whose
     * DATA column is the given path (UploadTest.Gallery must be set up for "media"). Gives the
     * picker's intent.
     */
    static Intent pickImage(UploadActivity upload, String path) {
        UploadTest.Gallery.path = path;
        click(upload, R.id.btnpick);
        Intent picker = shadowOf(upload).getNextStartedActivityForResult().intent;
        shadowOf(upload).getNextStartedActivity();
        shadowOf(upload).receiveResult(picker, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://media/external/images/media/7")));
        return picker;
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** Scrolls the list to its top, drags it down and lets go, as a pull to refresh. */
    static void pull(ListView list) {
        for (int i = 0; i < 100 && list.canScrollList(-1); i++) {
            list.scrollListBy(-list.getHeight() / 2);
        }
        long now = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 10, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, 100, 200, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, 100, 300, 0));
        settle();
    }

    /** Scrolls the list so its last row shows. */
    static void scrollToEnd(ListView list) {
        for (int i = 0; i < 100 && list.canScrollList(1); i++) {
            list.scrollListBy(list.getHeight() / 2);
        }
        settle();
    }
}
