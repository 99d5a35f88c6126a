package com.jalberia.cakunofficial;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The start command's launcher: plays the host, starts MainActivity and prints what its screen
 * shows, then does the user's steps given in -Dsteps, separated by ";":
 * page N | end | pull | login USER PASSWORD | search WORDS | open ROW | vote ROW | nope ROW |
 * comment ROW | action ROW K (0 open, 1 set as, 2 share, 3 save) | saved | upload FILE TITLE TAGS |
 * back. After a search, the row steps act on its results until "back" returns to MainActivity.
 */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher {
    private MainActivity main;
    private SearchActivity search;
    private String lastToast;

    @Test
    public void run() {
        main = AppDriver.startMain().get();
        show();
        for (String step : System.getProperty("steps", "").split(";")) {
            String[] words = step.trim().split(" ");
            if (words[0].isEmpty()) {
                continue;
            }
            System.out.println("> " + step.trim());
            step(words);
            String toast = AppDriver.toast();
            if (toast != null && !toast.equals(lastToast)) {
                System.out.println("toast: " + toast);
            }
            lastToast = toast;
        }
    }

    private void step(String[] words) {
        ListView list = shownList();
        android.app.Activity screen = search != null ? search : main;
        switch (words[0]) {
            case "page":
                AppDriver.swipeTo(main, Integer.parseInt(words[1]));
                show();
                break;
            case "end":
                AppDriver.scrollToEnd(list);
                show();
                break;
            case "pull":
                AppDriver.pull(list);
                show();
                break;
            case "login":
                AppDriver.login(main, words[1], words[2]);
                System.out.println("logged in: " + MainActivity.isLoggedin + " as " + MainActivity.username);
                break;
            case "search":
                AppDriver.menu(main, MainActivity.MENU_SEARCH);
                AppDriver.answerDialog(String.join(" ", java.util.Arrays.copyOfRange(words, 1, words.length)));
                search = AppDriver.follow(main, SearchActivity.class);
                show();
                break;
            case "back":
                search = null;
                show();
                break;
            case "open":
                int row = Integer.parseInt(words[1]);
                list.performItemClick(AppDriver.row(list, row), row, row);
                ImageDetailActivity detail = AppDriver.follow(screen, ImageDetailActivity.class);
                System.out.println("detail: " + AppDriver.text(detail.getWindow().getDecorView(), R.id.appnamelbl)
                        + " (" + detail.getIntent().getStringExtra("filename") + ")");
                break;
            case "vote":
            case "nope":
            case "comment":
            case "action":
                android.view.View view = AppDriver.row(list, Integer.parseInt(words[1]));
                int id = words[0].equals("vote") ? R.id.votebtn : words[0].equals("nope") ? R.id.nopebtn
                        : words[0].equals("comment") ? R.id.commentbtn : R.id.actionbtn;
                view.findViewById(id).performClick();
                AppDriver.settle();
                if (words[0].equals("action")) {
                    AppDriver.chooseAction(Integer.parseInt(words[2]));
                }
                if (id == R.id.votebtn || id == R.id.nopebtn) {
                    System.out.println("button shows: " + main.getResources().getResourceEntryName(AppDriver.shownIcon(view, id)));
                }
                printStarted(screen);
                break;
            case "saved":
                AppDriver.menu(main, MainActivity.MENU_DOWNLOADED);
                DownloadedActivity saved = AppDriver.follow(main, DownloadedActivity.class);
                ListView files = AppDriver.savedList(saved);
                for (int i = 0; i < files.getAdapter().getCount(); i++) {
                    System.out.println("  " + AppDriver.text(files.getAdapter().getView(i, null, files), R.id.titleimage));
                }
                break;
            case "upload":
                Robolectric.setupContentProvider(UploadTest.Gallery.class, "media");
                AppDriver.menu(main, MainActivity.MENU_UPLOAD);
                UploadActivity upload = AppDriver.follow(main, UploadActivity.class);
                AppDriver.pickImage(upload, words[1]);
                AppDriver.type(upload, R.id.judultxtbox, words[2]);
                AppDriver.type(upload, R.id.tagstxtbox, words[3]);
                AppDriver.click(upload, R.id.btnupload);
                break;
            default:
                System.out.println("unknown step: " + words[0]);
        }
    }

    private ListView shownList() {
        return search != null ? (ListView) search.findViewById(R.id.listView1) : AppDriver.currentList(main);
    }

    private void show() {
        print(search != null ? AppDriver.text(search.getWindow().getDecorView(), R.id.appnamelbl)
                : MainActivity.appnamelbl.getText().toString(), shownList());
    }

    private static void print(String label, ListView list) {
        System.out.println("[" + label + "]");
        for (String row : AppDriver.rows(list)) {
            System.out.println("  " + row);
        }
    }

    private void printStarted(android.app.Activity screen) {
        Intent started = shadowOf(screen).getNextStartedActivity();
        if (started != null) {
            Intent inner = started.getParcelableExtra(Intent.EXTRA_INTENT);
            Intent shown = inner != null ? inner : started;
            System.out.println("started: " + shown.getAction() + " " + (shown.getComponent() != null ? shown.getComponent().getShortClassName() + " " : "")
                    + (shown.getData() != null ? shown.getData() : "") + (shown.getExtras() != null ? " " + shown.getExtras() : ""));
        }
    }
}
