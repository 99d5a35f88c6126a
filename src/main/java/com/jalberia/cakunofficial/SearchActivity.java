/*
 * Shows a scrolling list of image posts scraped from the site address passed in through the
 * launching Intent, with each further page loaded when the user reaches the bottom. fetchPage
 * reads the posts of one page in the background and appends their image file, title, post id,
 * publisher, time, vote count and comment count to the shared static lists. Images not yet in the
 * cache directory are queued on DownloadImageTask instances collected in asyncTasksList.
 * ShowAllImageTask then keeps re-running itself until every queued download has finished, and only
 * after that does it bind or refresh the list adapter. The startup flag chooses between loading
 * the first address from scratch and following the next-page link saved in allLinks.
 */
package com.jalberia.cakunofficial;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.markupartist.android.widget.PullToRefreshListView;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONException;
import org.json.JSONObject;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.select.Elements;

/**
 * The lists, views and flags below are static, so they are shared by the three task classes and
 * also outlive a single instance of the activity for as long as the process runs.
 */
public class SearchActivity extends Activity {
    /**
     * Holds the image downloads started by the latest fetch. It is replaced at the start of every
     * fetch, and ShowAllImageTask polls it until all of them are FINISHED.
     */
    static ArrayList<AsyncTask<String, Void, Bitmap>> asyncTasksList;
    /**
     * Holds the most recently started page fetch. Each new fetch overwrites it without checking on
     * the previous one.
     */
    fetchPage fetchPageTask;
    static ShowAllImageTask showTask;
    /**
     * listimage through listtotalcomment are parallel lists that the adapter reads by index. A row
     * only lines up when each post adds exactly one entry to each list, in page order.
     */
    static ArrayList<String> listimage;
    static ArrayList<String> listimagetitle;
    static ArrayList<String> listpostid;
    static ArrayList<String> listpublisher;
    static ArrayList<String> listtimepost;
    static ArrayList<String> listtotalfun;
    static ArrayList<String> listtotalcomment;
    /**
     * These views are looked up in onCreate and used later by the tasks' onPostExecute callbacks
     * on the UI thread.
     */
    static LinearLayout adslayout;
    static TextView appnamelbl;
    static LinearLayout progressBarLayout;
    static PullToRefreshListView listimageview;
    static ImageDetailListViewItem imageviewadapter;
    static ImageView backicon;
    /**
     * These are scratch results of the latest parse. allLinks also carries over between fetches,
     * because the next call reads the next-page link from it.
     */
    static Elements img = null;
    static Elements allLinks = null;
    static Elements h3 = null;
    static Elements button = null;
    static Elements div = null;
    static AdView adView;
    /**
     * When true, the next fetch creates fresh lists and loads url1cak. ShowAllImageTask sets it to
     * false once the adapter is bound, and from then on fetches only follow the next-page link.
     */
    static Boolean startup = true;
    /**
     * This default is replaced in onCreate by the "url1cak" extra.
     */
    static String url1cak = "https://1cak.com/";
    /**
     * Set by the scroll listener while a next-page fetch is running and cleared in
     * fetchPage.onPostExecute, so that repeated scroll callbacks start at most one fetch.
     */
    static Boolean isfetching = false;

    private static boolean isSiteUrl(String address) {
        try {
            // URL.getHost returns an empty string when the address has no host, and an empty
            // string never matches.
            return "1cak.com".equalsIgnoreCase(new URL(address).getHost());
        } catch (MalformedURLException e) {
            return false;
        }
    }

    /**
     * Reads the address and the title label from the Intent extras, starts the first fetch, and
     * adds an ad banner. Both extras must be present, because the code dereferences extras and the
     * label without a null check.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        Bundle extras = getIntent().getExtras();

        // Overwrites the static default, so every later fetch in this activity uses the address
        // passed in.
        url1cak = extras.getString("url1cak");

        //Menambahkan label app
        appnamelbl = (TextView) findViewById(R.id.appnamelbl);
        progressBarLayout = (LinearLayout) findViewById(R.id.progressBarLayout);
        backicon = (ImageView) findViewById(R.id.backicon);
        adslayout = (LinearLayout) findViewById(R.id.adslayout);
        appnamelbl.setText(extras.getString("applabel").toString());
        // The progress bar stays visible until ShowAllImageTask finds that every download has
        // finished.
        progressBarLayout.setVisibility(View.VISIBLE);
        // A new search loads its own address from scratch.
        startup = true;
        // The fetch is started before the ad view is built. This is safe because the fetch touches
        // views only in its onPostExecute, which runs on the UI thread after onCreate has
        // returned.
        fetchPageTask = new fetchPage();
        fetchPageTask.execute();
        adslayout = (LinearLayout) findViewById(R.id.adslayout);
        // Create an ad.
        adView = new AdView(this);
        adView.setAdSize(AdSize.BANNER);
        adView.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
        adslayout.addView(adView);
        // The back icon behaves the same as the system back button.
        backicon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    /**
     * Reports the start of this activity to the analytics tracker. It is paired with activityStop
     * in onStop.
     */
    @Override
    public void onStart() {
        super.onStart();
        EasyTracker.getInstance(this).activityStart(this);
    }

    /**
     * Pairs with activityStart in onStart, so the tracker sees when the activity is no longer
     * visible.
     */
    @Override
    public void onStop() {
        super.onStop();
        EasyTracker.getInstance(this).activityStop(this);
    }

    /**
     * Scrapes one or two pages of posts into the shared lists on a background thread. When startup
     * is set it loads url1cak and then also follows that page's next-page link. Otherwise it
     * follows only the link saved in allLinks.
     */
    class fetchPage extends AsyncTask<String, Void, String> {
        /**
         * doc is the last full page loaded. doc2 holds one post's inner HTML, parsed on its own.
         */
        Document doc = null;
        /**
         * Reset to true for every title and cleared when the post has an image whose id starts
         * with "img_". If it is still true after the image loop, the post falls back to
         * unsave.jpg.
         */
        Boolean nfsw = true;
        Document doc2 = null;
        /**
         * Set when any title of the current post is already in listimagetitle. The whole post is
         * then skipped.
         */
        Boolean duplicate = false;
        String postid;

        @Override
        protected String doInBackground(String... params) {
            // Replaced on every run, so ShowAllImageTask waits only for the downloads of this
            // fetch.
            asyncTasksList = new ArrayList<AsyncTask<String, Void, Bitmap>>();
            // New list objects are created here instead of clearing the old ones. A refresh
            // therefore starts an empty set, and ShowAllImageTask's startup branch then builds a
            // new adapter around these new lists.
            if (startup) {
                listimage = new ArrayList<String>();
                listimagetitle = new ArrayList<String>();
                listpostid = new ArrayList<String>();
                listpublisher = new ArrayList<String>();
                listtimepost = new ArrayList<String>();
                listtotalfun = new ArrayList<String>();
                listtotalcomment = new ArrayList<String>();
                try {
                    // The logged-in session cookies from MainActivity are added only when both are
                    // set and the address is on the site's own host. Every other address is
                    // fetched without them.
                    if (MainActivity.sess_str != null && MainActivity.sess_user_id != null && isSiteUrl(url1cak)) {
                        Map<String, String> loginCookies = new HashMap<String, String>();
                        loginCookies.put("sess_str", MainActivity.sess_str);
                        loginCookies.put("sess_user_id", MainActivity.sess_user_id);
                        // Jsoup gets a 10000 ms timeout. A timeout or network error throws
                        // IOException, which is handled by the catch at the end of this block.
                        doc = Jsoup.connect(url1cak).timeout(10000).cookies(loginCookies).get();
                    } else {
                        doc = Jsoup.connect(url1cak).timeout(10000).get();
                    }
                    // This selects every div in the page, nested ones included. Only those whose
                    // id starts with "posts" are treated as posts below.
                    div = doc.select("div");

                    // These links are kept so that the next-page block below, or a later fetch,
                    // can find the next_page_link anchor.
                    allLinks = doc.select("a");
                    for (int i = 0; i < div.size(); i++) {
                        //Memastikan tidak ada double
                        duplicate = false;

                        //memeriksa pola posisi id div
                        Pattern pattern = Pattern.compile("^posts.*");
                        // matches() must cover the whole id, so "^posts.*" accepts any id
                        // beginning with "posts", such as "posts123".
                        Matcher matcher = pattern.matcher(div.get(i).attr("id").toString());
                        if (matcher.matches()) {
                            // The post's inner HTML is re-parsed as a separate document, so the
                            // selects below see only this post's elements and not the whole page.
                            doc2 = Jsoup.parse(div.get(i).html());
                            img = doc2.select("img");
                            h3 = doc2.select("h3");
                            button = doc2.select("button");
                            Elements postLinks = doc2.select("a");
                            Elements abbr = doc2.select("abbr");
                            Elements totalfun = doc2.select("span");
                            // Every listed title is compared with every h3 in the post. For
                            // example, if "Cat" was listed from the previous page and this post's
                            // h3 reads "Cat", the post adds nothing to any list.
                            for (int j2 = 0; j2 < listimagetitle.size(); j2++) {
                                for (int j3 = 0; j3 < h3.size(); j3++) {
                                    if (listimagetitle.get(j2).equals(h3.get(j3).text().toString())) {
                                        duplicate = true;
                                    }
                                }
                            }
                            if (!duplicate) {
                                // The publisher is taken from anchors whose href starts with
                                // "/of-". Each matching anchor adds one entry.
                                for (int j = 0; j < postLinks.size(); j++) {
                                    Pattern pattern3 = Pattern.compile("^/of-.*");
                                    Matcher matcher3 = pattern3.matcher(postLinks.get(j).attr("href").toString());
                                    if (matcher3.matches()) {
                                        listpublisher.add(postLinks.get(j).text());
                                    }
                                }
                                // Every abbr element in the post adds its text as a post time,
                                // with no filtering.
                                for (int j = 0; j < abbr.size(); j++) {
                                    listtimepost.add(abbr.get(j).text());
                                }
                                // Vote counts come from spans whose id starts with "span_vote_".
                                // The span's visible text is stored as-is.
                                for (int j = 0; j < totalfun.size(); j++) {
                                    Pattern pattern3 = Pattern.compile("^span_vote_.*");
                                    Matcher matcher3 = pattern3.matcher(totalfun.get(j).attr("id").toString());
                                    if (matcher3.matches()) {
                                        listtotalfun.add(totalfun.get(j).text());

                                    }
                                }
                                // Each button whose id starts with "nopeButton_" supplies a post
                                // id and triggers one blocking request for its comment count.
                                // Because of that, a page with many posts makes many sequential
                                // network calls.
                                for (int j = 0; j < button.size(); j++) {
                                    Pattern pattern3 = Pattern.compile("^nopeButton_.*");
                                    Matcher matcher3 = pattern3.matcher(button.get(j).attr("id").toString());
                                    if (matcher3.matches()) {
                                        // Splitting on "_" leaves the id in element 1. For
                                        // example, "nopeButton_12345" gives ["nopeButton",
                                        // "12345"], so the post id is "12345".
                                        String temp[] = button.get(j).attr("id").toString().split("_");
                                        listpostid.add(temp[1]);
                                        postid = temp[1];
                                        DefaultHttpClient httpclient = new DefaultHttpClient();
                                        // The request asks the Graph endpoint about the post's
                                        // full URL, and the JSON reply is keyed by that same URL.
                                        HttpGet httpC = new HttpGet("http://graph.facebook.com/?ids=http://1cak.com/" + postid);

                                        // An IOException from this call or from reading the body
                                        // ends the whole page scrape through the outer catch, not
                                        // just this post.
                                        HttpResponse response = httpclient.execute(httpC);
                                        HttpEntity httpEntity = response.getEntity();
                                        InputStream is = httpEntity.getContent();
                                        // json is UTF-8 by default
                                        BufferedReader reader = new BufferedReader(new InputStreamReader(is, "UTF-8"), 8);
                                        StringBuilder sb = new StringBuilder();
                                        String line = null;
                                        while ((line = reader.readLine()) != null) {
                                            sb.append(line + "\n");
                                        }
                                        // Only the raw stream is closed. The reader wraps it and
                                        // needs no separate close.
                                        is.close();
                                        try {
                                            JSONObject jsonresult = new JSONObject(sb.toString());
                                            JSONObject jsondetail;
                                            // The Graph response is keyed by the full post URL. A
                                            // post with no entry gets "-", and an entry without
                                            // "comments" gets "0". If the JSON does not parse,
                                            // the post gets "-" too.
                                            if (!jsonresult.isNull("http://1cak.com/" + postid)) {
                                                jsondetail = jsonresult.getJSONObject("http://1cak.com/" + postid);
                                                if (!jsondetail.isNull("comments")) {
                                                    // getString returns the value as text even when the
                                                    // JSON holds a number, so the list keeps Strings.
                                                    listtotalcomment.add(jsondetail.getString("comments"));
                                                } else {
                                                    listtotalcomment.add("0");
                                                }
                                            } else {
                                                listtotalcomment.add("-");
                                            }
                                        } catch (JSONException e) {
                                            // A malformed reply is logged, and the post still gets
                                            // an entry so the comment list stays in step with
                                            // listpostid.
                                            e.printStackTrace();
                                            listtotalcomment.add("-");
                                        }
                                    }
                                }
                                // Image entries are added per title. One title with two "img_"
                                // images therefore lists two rows that share that title.
                                for (int j = 0; j < h3.size(); j++) {
                                    nfsw = true;
                                    for (int j3 = 0; j3 < img.size(); j3++) {
                                        Pattern pattern2 = Pattern.compile("^img_.*");
                                        Matcher matcher2 = pattern2.matcher(img.get(j3).attr("id").toString());
                                        if (matcher2.matches()) {
                                            nfsw = false;
                                            // The src is split on "/" to pick a cache filename and
                                            // decide whether it is absolute.
                                            String imgsrc[] = img.get(j3).attr("src").toString().split("/");
                                            if (imgsrc.length > 3) {
                                                File file = new File(getBaseContext().getCacheDir() + "/" + imgsrc[imgsrc.length - 1]);
                                                // An image already in the cache directory is listed
                                                // at once, with no download.
                                                if (file.exists()) {
                                                    // The title is added together with the filename, so
                                                    // listimage and listimagetitle grow in step.
                                                    // DownloadImageTask's constructor keeps the same
                                                    // pairing.
                                                    listimage.add(imgsrc[imgsrc.length - 1]);
                                                    listimagetitle.add(h3.get(j).text());
                                                } else {
                                                    // A missing image is downloaded on its own task, which
                                                    // lists its filename and title at once.
                                                    asyncTasksList.add(new DownloadImageTask(imgsrc[imgsrc.length - 1], h3.get(j).text()).execute(img.get(j3).attr("src")));
                                                }
                                            } else {
                                                // A root-relative src such as "/images/a.jpg" splits
                                                // into ["", "images", "a.jpg"]. Element 2 becomes
                                                // the filename, and the site host is put in front of
                                                // the src for the download.
                                                File file = new File(getBaseContext().getCacheDir() + "/" + imgsrc[2]);
                                                if (file.exists()) {
                                                    listimage.add(imgsrc[2]);
                                                    listimagetitle.add(h3.get(j).text());
                                                } else {
                                                    asyncTasksList.add(new DownloadImageTask(imgsrc[2], h3.get(j).text()).execute("http://1cak.com" + img.get(j3).attr("src")));
                                                }
                                            }
                                        }
                                    }
                                    // A title with no "img_" image is listed with the shared
                                    // unsave.jpg. That file is downloaded only once and then
                                    // reused from the cache.
                                    if (nfsw) {
                                        File file = new File(getBaseContext().getCacheDir() + "/unsave.jpg");
                                        if (file.exists()) {
                                            listimage.add("unsave.jpg");
                                            listimagetitle.add(h3.get(j).text());
                                        } else {
                                            asyncTasksList.add(new DownloadImageTask("unsave.jpg", h3.get(j).text()).execute("http://1cak.com/images/unsave.jpg"));
                                        }
                                    }
                                }
                            }
                        }
                    }
                } catch (IOException e) {
                    // Any network failure ends the scrape of this page. Entries already added for
                    // earlier posts stay in the lists.
                    e.printStackTrace();
                    // All the lists except listimage are handed over after a failure, so that a
                    // post only partly read can be removed from them.
                    ImageDetailListViewItem.dropHalfReadPost(listimagetitle, listpostid, listpublisher, listtimepost, listtotalfun, listtotalcomment);
                }
            }
            // Every post of the page has its title listed by this point.
            if (listimagetitle.size() != 0) {
                try {
                    // Looks for the anchor whose id is "next_page_link" in the links saved from
                    // the last page loaded.
                    for (int l = 0; l < allLinks.size(); l++) {
                        if (allLinks.get(l).attr("id").toString().equals("next_page_link")) {
                            // The href is root-relative, so it is appended to the https host. The
                            // full address then passes through the same host check before the
                            // cookies are sent.
                            if (MainActivity.sess_str != null && MainActivity.sess_user_id != null && isSiteUrl("https://1cak.com" + allLinks.get(l).attr("href").toString())) {
                                Map<String, String> loginCookies = new HashMap<String, String>();
                                loginCookies.put("sess_str", MainActivity.sess_str);
                                loginCookies.put("sess_user_id", MainActivity.sess_user_id);
                                doc = Jsoup.connect("https://1cak.com" + allLinks.get(l).attr("href").toString()).timeout(10000).cookies(loginCookies).get();
                            } else {
                                doc = Jsoup.connect("https://1cak.com" + allLinks.get(l).attr("href").toString()).timeout(10000).get();
                            }
                            // From here on, the next page is parsed the same way as the first page
                            // above. The duplicate check also compares against titles from every
                            // earlier page.
                            div = doc.select("div");
                            for (int i = 0; i < div.size(); i++) {
                                //Memastikan tidak ada double
                                duplicate = false;

                                //memeriksa pola posisi id div
                                Pattern pattern = Pattern.compile("^posts.*");
                                Matcher matcher = pattern.matcher(div.get(i).attr("id").toString());
                                if (matcher.matches()) {
                                    doc2 = Jsoup.parse(div.get(i).html());
                                    img = doc2.select("img");
                                    h3 = doc2.select("h3");
                                    button = doc2.select("button");
                                    Elements postLinks = doc2.select("a");
                                    Elements abbr = doc2.select("abbr");
                                    Elements totalfun = doc2.select("span");
                                    // The check is the same as above. It stops a post that appears
                                    // on two pages in a row from being listed twice.
                                    for (int j2 = 0; j2 < listimagetitle.size(); j2++) {
                                        for (int j3 = 0; j3 < h3.size(); j3++) {
                                            if (listimagetitle.get(j2).equals(h3.get(j3).text().toString())) {
                                                duplicate = true;
                                            }
                                        }
                                    }
                                    // Each non-duplicate post runs the same extraction steps in
                                    // the same order, which keeps the parallel lists aligned.
                                    if (!duplicate) {
                                        for (int j = 0; j < postLinks.size(); j++) {
                                            Pattern pattern3 = Pattern.compile("^/of-.*");
                                            Matcher matcher3 = pattern3.matcher(postLinks.get(j).attr("href").toString());
                                            if (matcher3.matches()) {
                                                listpublisher.add(postLinks.get(j).text());
                                            }
                                        }
                                        for (int j = 0; j < abbr.size(); j++) {
                                            listtimepost.add(abbr.get(j).text());
                                        }
                                        for (int j = 0; j < totalfun.size(); j++) {
                                            Pattern pattern3 = Pattern.compile("^span_vote_.*");
                                            Matcher matcher3 = pattern3.matcher(totalfun.get(j).attr("id").toString());
                                            if (matcher3.matches()) {
                                                listtotalfun.add(totalfun.get(j).text());

                                            }
                                        }
                                        for (int j = 0; j < button.size(); j++) {
                                            Pattern pattern3 = Pattern.compile("^nopeButton_.*");
                                            Matcher matcher3 = pattern3.matcher(button.get(j).attr("id").toString());
                                            if (matcher3.matches()) {
                                                // Writes the matched button id to standard output.
                                                // The id is split the same way below.
                                                System.out.println(button.get(j).attr("id").toString());
                                                String temp[] = button.get(j).attr("id").toString().split("_");
                                                listpostid.add(temp[1]);
                                                postid = temp[1];
                                                // This is one blocking Graph request per post,
                                                // handled exactly like the first-page case,
                                                // including "0" or "-" for missing data.
                                                DefaultHttpClient httpclient = new DefaultHttpClient();
                                                HttpGet httpC = new HttpGet("http://graph.facebook.com/?ids=http://1cak.com/" + postid);

                                                HttpResponse response = httpclient.execute(httpC);
                                                HttpEntity httpEntity = response.getEntity();
                                                InputStream is = httpEntity.getContent();
                                                // json is UTF-8 by default
                                                BufferedReader reader = new BufferedReader(new InputStreamReader(is, "UTF-8"), 8);
                                                StringBuilder sb = new StringBuilder();
                                                String line = null;
                                                while ((line = reader.readLine()) != null) {
                                                    sb.append(line + "\n");
                                                }
                                                is.close();
                                                try {
                                                    JSONObject jsonresult = new JSONObject(sb.toString());
                                                    JSONObject jsondetail;
                                                    if (!jsonresult.isNull("http://1cak.com/" + postid)) {
                                                        jsondetail = jsonresult.getJSONObject("http://1cak.com/" + postid);
                                                        if (!jsondetail.isNull("comments")) {
                                                            listtotalcomment.add(jsondetail.getString("comments"));
                                                        } else {
                                                            listtotalcomment.add("0");
                                                        }
                                                    } else {
                                                        listtotalcomment.add("-");
                                                    }
                                                } catch (JSONException e) {
                                                    e.printStackTrace();
                                                    listtotalcomment.add("-");
                                                }
                                            }
                                        }
                                        // Image entries follow the same rules as on the first
                                        // page: absolute sources keep their URL, and root-relative
                                        // ones get the site host put in front.
                                        for (int j = 0; j < h3.size(); j++) {
                                            nfsw = true;
                                            for (int j3 = 0; j3 < img.size(); j3++) {
                                                Pattern pattern2 = Pattern.compile("^img_.*");
                                                Matcher matcher2 = pattern2.matcher(img.get(j3).attr("id").toString());
                                                if (matcher2.matches()) {
                                                    nfsw = false;
                                                    String imgsrc[] = img.get(j3).attr("src").toString().split("/");
                                                    // More than three parts means an absolute src, so
                                                    // the last part is the cache filename.
                                                    if (imgsrc.length > 3) {
                                                        File file = new File(getBaseContext().getCacheDir() + "/" + imgsrc[imgsrc.length - 1]);
                                                        if (file.exists()) {
                                                            listimage.add(imgsrc[imgsrc.length - 1]);
                                                            listimagetitle.add(h3.get(j).text());
                                                        } else {
                                                            asyncTasksList.add(new DownloadImageTask(imgsrc[imgsrc.length - 1], h3.get(j).text()).execute(img.get(j3).attr("src")));
                                                        }
                                                    } else {
                                                        File file = new File(getBaseContext().getCacheDir() + "/" + imgsrc[2]);
                                                        if (file.exists()) {
                                                            listimage.add(imgsrc[2]);
                                                            listimagetitle.add(h3.get(j).text());
                                                        } else {
                                                            asyncTasksList.add(new DownloadImageTask(imgsrc[2], h3.get(j).text()).execute("http://1cak.com" + img.get(j3).attr("src")));
                                                        }
                                                    }
                                                }
                                            }
                                            // The unsave.jpg placeholder is used when no image id
                                            // starts with "img_".
                                            if (nfsw) {
                                                File file = new File(getBaseContext().getCacheDir() + "/unsave.jpg");
                                                if (file.exists()) {
                                                    listimage.add("unsave.jpg");
                                                    listimagetitle.add(h3.get(j).text());
                                                } else {
                                                    asyncTasksList.add(new DownloadImageTask("unsave.jpg", h3.get(j).text()).execute("http://1cak.com/images/unsave.jpg"));
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                    // The links of the page just loaded replace allLinks, so the next call follows
                    // the page after it.
                    // doc stays null when no next page was fetched by this task
                    if (doc != null)
                        allLinks = doc.select("a");
                } catch (IOException e) {
                    // A failure here leaves allLinks unchanged, so the next scroll tries the same
                    // next-page link again.
                    e.printStackTrace();
                    ImageDetailListViewItem.dropHalfReadPost(listimagetitle, listpostid, listpublisher, listtimepost, listtotalfun, listtotalcomment);
                }
            }
            // The return value is not read; onPostExecute only uses the fact that the fetch has
            // finished.
            return "Executed";
        }

        /**
         * Runs on the UI thread after the scrape, whether or not it succeeded, and hands off to
         * the wait for the downloads.
         */
        @Override
        protected void onPostExecute(String result) {
            // Clearing the flag here, before the downloads finish, lets the next scroll start
            // another fetch once this one has returned.
            isfetching = false;
            showTask = new ShowAllImageTask();
            showTask.execute();
        }
    }

    /**
     * Does no work in the background. Its onPostExecute runs on the UI thread and acts as a poll,
     * starting a new instance of itself until every download queued by the latest fetch is
     * FINISHED.
     */
    class ShowAllImageTask extends AsyncTask<String, Void, String> {
        /**
         * The count of finished downloads is rebuilt from zero on every poll.
         */
        Integer isallfinishedasync;

        @Override
        protected String doInBackground(String... params) {
            return "Executed";
        }

        @Override
        protected void onPostExecute(String result) {
            isallfinishedasync = 0;
            // With no queued downloads the count is 0 and equals the size of the empty list, so
            // the list is shown on the first poll.
            for (int i = 0; i < asyncTasksList.size(); i++) {
                if (asyncTasksList.get(i).getStatus() == AsyncTask.Status.FINISHED) {
                    isallfinishedasync++;
                }
            }
            // Only when all queued downloads are finished are the list's image files expected to
            // be in the cache directory for the adapter.
            if (isallfinishedasync == asyncTasksList.size()) {
                progressBarLayout.setVisibility(View.INVISIBLE);
                // An empty title list means nothing was scraped, for example after a network
                // failure on the first page. In that case a toast is shown instead of a list.
                if (listimagetitle.size() != 0) {
                    if (startup) {
                        listimageview = (PullToRefreshListView) findViewById(R.id.listView1);
                        // The adapter is given the static list objects themselves. Later fetches
                        // append to the same lists, so notifyDataSetChanged is enough to show new
                        // rows until a refresh replaces the lists.
                        imageviewadapter = new ImageDetailListViewItem(SearchActivity.this, listimage, listimagetitle, listpostid, listpublisher, listtimepost, listtotalfun, listtotalcomment);
                        listimageview.setAdapter(imageviewadapter);
                        imageviewadapter.notifyDataSetChanged();
                        // Pull-to-refresh sets startup, so the next fetch rebuilds every list from
                        // the first address and this branch binds a new adapter.
                        listimageview.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {

                            @Override
                            public void onRefresh() {
                                // Do work to refresh the list here.
                                startup = true;
                                fetchPageTask = new fetchPage();
                                fetchPageTask.execute();
                            }
                        });
                        listimageview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                Bundle activityparam = new Bundle();

                                Intent detailpage = new Intent(getBaseContext(), ImageDetailActivity.class);
                                // The click position is shifted down by one to index the lists, so
                                // position 1 opens the post at index 0.
                                activityparam.putString("filename", listimage.get(position - 1));
                                activityparam.putString("posttitle", listimagetitle.get(position - 1));
                                detailpage.putExtras(activityparam);
                                startActivity(detailpage);
                            }
                        });
                        // From here on, fetches append the next page instead of reloading, and
                        // later polls take the else branch below.
                        startup = false;
                    } else {
                        // The lists were appended in place, so notifying the existing adapter is
                        // enough to show the new rows.
                        imageviewadapter.notifyDataSetChanged();
                        listimageview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                Bundle activityparam = new Bundle();

                                Intent detailpage = new Intent(getBaseContext(), ImageDetailActivity.class);
                                activityparam.putString("filename", listimage.get(position - 1));
                                activityparam.putString("posttitle", listimagetitle.get(position - 1));
                                detailpage.putExtras(activityparam);
                                startActivity(detailpage);
                            }
                        });
                    }

                    // A new scroll listener is set after every completed load, replacing the one
                    // set before.
                    listimageview.setOnScrollListener(new AbsListView.OnScrollListener() {

                        @Override
                        public void onScrollStateChanged(AbsListView view, int scrollState) {

                        }

                        @Override
                        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                            // Fires only when the adapter's last item is visible and its row's
                            // bottom edge is inside the list's height, that is, when the user has
                            // scrolled fully to the end.
                            if ((listimageview.getLastVisiblePosition() == listimageview.getAdapter().getCount() - 1) &&
                                    (listimageview.getChildAt(listimageview.getChildCount() - 1).getBottom() <= listimageview.getHeight())) {
                                // One page at a time: further callbacks wait for this fetch.
                                if (!isfetching) {
                                    isfetching = true;
                                    Toast.makeText(getBaseContext(), "Memuat halaman berikutnya.", Toast.LENGTH_SHORT).show();
                                    fetchPageTask = new fetchPage();
                                    fetchPageTask.execute();
                                }
                                // The progress bar is shown on every callback that meets the end
                                // condition, even while a fetch is already running. The next
                                // completed poll hides it again.
                                progressBarLayout.setVisibility(View.VISIBLE);
                            }
                        }
                    });

                    imageviewadapter.notifyDataSetChanged();
                    // Ends the pull-to-refresh state, whether this load came from a pull, the
                    // first start, or a scroll.
                    listimageview.onRefreshComplete();
                } else {
                    Toast.makeText(getBaseContext(), "Maaf, tidak ada post di kategori ini.", Toast.LENGTH_SHORT).show();
                }
            } else {
                // Some downloads are still running, so a fresh task is queued to check again. This
                // keeps polling until they finish, with no delay or limit.
                showTask = new ShowAllImageTask();
                showTask.execute();
            }
        }
    }

    /**
     * Downloads one image in the background and saves it in the cache directory under the given
     * filename. The list entry for the image is added as soon as the task is built.
     */
    class DownloadImageTask extends AsyncTask<String, Void, Bitmap> {
        /**
         * This is the field the download writes to. It stays null when the download or the
         * decoding fails.
         */
        Bitmap result = null;
        String filename, titlename;


        /**
         * Adds the filename and title in the constructor, before the download runs. This puts the
         * row at the same index as the fields the scrape adds for that post.
         */
        public DownloadImageTask(String getfilename, String gettitlename) {
            this.filename = getfilename;
            this.titlename = gettitlename;
            // Listed now, in page order, so the row keeps this post's other fields.
            listimage.add(getfilename);
            listimagetitle.add(gettitlename);
        }

        @Override
        protected Bitmap doInBackground(String... urls) {
            String urldisplay = urls[0];

            try {
                URL url = new URL(urldisplay);

                // The Referer header names the site when requesting the image from its host.
                HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
                urlConnection.setRequestProperty("Referer", "http://1cak.com");
                // BitmapFactory returns null when the stream cannot be decoded, so an unreadable
                // image is treated the same as a failed download.
                result = BitmapFactory.decodeStream(urlConnection.getInputStream());
            } catch (Exception e) {
                // String.valueOf keeps the log call from getting a null message, since some
                // exceptions carry none.
                Log.e("Error", String.valueOf(e.getMessage()));
                e.printStackTrace();
            }

            return result;
        }

        /**
         * Runs on the UI thread, and ShowAllImageTask counts this task as FINISHED only after this
         * method returns. That means the file is written before the list is shown.
         */
        @Override
        protected void onPostExecute(Bitmap result) {
            // A failed download saves nothing; its row stays without an image.
            if (result != null) {
                // The path matches the one the scrape checks with File.exists, so the next fetch
                // reuses this file instead of downloading it again.
                String data1 = getBaseContext().getCacheDir() + "/" + filename;
                try {
                    FileOutputStream stream = new FileOutputStream(data1);
                    ByteArrayOutputStream outstr = new ByteArrayOutputStream();
                    // The image is re-encoded as JPEG at quality 100, whatever its original
                    // format, before the bytes are written to the file.
                    result.compress(Bitmap.CompressFormat.JPEG, 100, outstr);
                    byte[] bytes = outstr.toByteArray();
                    stream.write(bytes);
                    stream.close();
                    // The bitmap is recycled after its bytes are saved, because only the file is
                    // used from here on.
                    result.recycle();

                } catch (FileNotFoundException e) {
                    // A write failure is logged only. The row stays listed and its file is missing
                    // from the cache.
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }

            }
        }
    }
}
