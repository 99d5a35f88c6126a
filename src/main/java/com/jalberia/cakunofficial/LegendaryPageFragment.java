/*
 * Loads the site's legendary feed by scraping its HTML with Jsoup, fills seven parallel static
 * lists (image file, title, post id, publisher, time, vote count, comment count) and shows them in
 * a pull-to-refresh list. fetchPage runs off the UI thread: on a first load or refresh it clears
 * the lists and parses the feed page, then in every run it follows the next-page link of the last
 * loaded page and parses that too. Images not yet in the cache folder are saved there by
 * DownloadImageTask instances, whose constructors append the file name and title at once.
 * ShowAllImageTask re-runs itself until every download has finished, and only then builds or
 * refreshes the adapter over the shared lists. The static startup flag picks between a full
 * rebuild and an append, and isfetching keeps the scroll-to-bottom trigger from starting a second
 * fetch.
 */
package com.jalberia.cakunofficial;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Toast;

import com.markupartist.android.widget.PullToRefreshListView;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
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

public class LegendaryPageFragment extends Fragment {

	/**
	 * Static so the task classes can reach the inflated layout; each onCreateView replaces it.
	 */
	static ViewGroup rootView;
	/**
	 * One entry per post in each list, kept in page order, so row i of the adapter reads index i
	 * of all seven; they stay lined up only while each post yields one publisher link, one abbr,
	 * one vote span, one nope button and one title. The adapter holds these same list objects, so
	 * appends show after notifyDataSetChanged, while a first load swaps in new lists.
	 */
	static ArrayList<String> listimage;
	static ArrayList<String> listimagetitle;
	static ArrayList<String> listpostid;
	static ArrayList<String> listpublisher;
	static ArrayList<String> listtimepost;
	static ArrayList<String> listtotalcomment;
	static ArrayList<String> listtotalfun;
	/**
	 * Built once by ShowAllImageTask while startup is true, then reused by every appending pass.
	 */
	static ImageDetailListViewItem imageviewadapter;
	static PullToRefreshListView listimageview;
	static Elements img = null;
	/**
	 * Element sets from the latest parse; a matters most, as after a fetch it holds the anchors of
	 * the last loaded page, where the next fetch looks for the next-page link.
	 */
	static Elements a = null;
	static Elements div = null;
	static Elements h3 = null;
	static Elements button = null;
	/**
	 * True until the first adapter is built, and set back to true by pull-to-refresh; while true a
	 * fetch clears the lists and reloads the first page, and ShowAllImageTask builds a new
	 * adapter.
	 */
	static Boolean startup = true;
	static String url1cak = "https://1cak.com/legendary";
	/**
	 * Raised while a fetchPage runs, so reaching the bottom of the list starts one fetch at a
	 * time.
	 */
	static Boolean isfetching = false;
	// The cache folder, kept for background work that outlives the activity.
	File cachedir;
	fetchPage fetchPageTask;
	/**
	 * Downloads started by the current fetch; fetchPage replaces this list at its start, and
	 * ShowAllImageTask waits until every task in it is FINISHED.
	 */
	static ArrayList<AsyncTask<String, Void, Bitmap>> asyncTasksList;
	/**
	 * Holds the latest polling pass; each pass that reschedules itself replaces it.
	 */
	static ShowAllImageTask showTask;
	
	@Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
        	MainActivity.appnamelbl.setText("Legend");
        	if(startup)
        	{
        		fetchPageTask = new fetchPage();
    			fetchPageTask.execute();
    			MainActivity.progressBarLayout.setVisibility(View.VISIBLE);
        	}
        }
    }

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Read on the UI thread here; the tasks use it to test for cached images by file name and
		// to write downloads.
		cachedir = getActivity().getBaseContext().getCacheDir();
		// Inflate the layout resource that'll be returned
		rootView = (ViewGroup) inflater.inflate(R.layout.fragment_screen_slide_page,
				container, false);
		return rootView;
	}
	
	/**
	 * Polls the downloads: doInBackground does no work, so each run is only a trip off and back
	 * onto the UI thread, after which onPostExecute checks the downloads and either shows the feed
	 * or starts another run.
	 */
	class ShowAllImageTask extends AsyncTask<String, Void, String> {
		Integer isallfinishedasync;
		@Override
		protected String doInBackground(String... params) {
			return "Executed";
		}

		@Override
		protected void onPostExecute(String result) {
			// The activity is gone: there is nothing to show the feed in.
			if (getActivity() == null)
				return;
			// Counts finished downloads. With every image cached both counts are 0 and the feed
			// shows on the first pass; with 5 started and 3 finished, 3 differs from 5 and another
			// pass is scheduled.
			isallfinishedasync = 0;
			for(int i = 0; i < asyncTasksList.size(); i++)
			{
				if(asyncTasksList.get(i).getStatus() == Status.FINISHED)
					isallfinishedasync++;
			}
			if(isallfinishedasync == asyncTasksList.size())
			{
				MainActivity.progressBarLayout.setVisibility(View.INVISIBLE);
				// An empty title list means the parse found no posts or failed before the first
				// one.
				if(listimagetitle.size() != 0)
				{				
					if(startup)
					{
						// First setup: the adapter wraps the shared lists themselves, so later
						// appends need only a notify.
						listimageview = (PullToRefreshListView) rootView.findViewById(R.id.listView1);
				   		imageviewadapter = new ImageDetailListViewItem(getActivity(), listimage, listimagetitle, listpostid, listpublisher, listtimepost, listtotalfun, listtotalcomment);
				   		listimageview.setAdapter(imageviewadapter);
				   		imageviewadapter.notifyDataSetChanged();				   		
				   		// Pull-to-refresh sets startup so the fetch clears the lists and reloads
				   		// from the first page, and the next polling pass builds a new adapter over
				   		// the new lists.
				   		listimageview.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
				            @Override
				            public void onRefresh() {
				                startup = true;
				                fetchPageTask = new fetchPage();
				    			fetchPageTask.execute();
				            }
				        });
				   		listimageview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				   			@Override
				   			public void onItemClick(AdapterView<?> arg0, View arg1,
				   					int arg2, long arg3) {
				   				Bundle activityparam = new Bundle();
				   				Intent detailpage = new Intent(getActivity().getBaseContext(), ImageDetailActivity.class);
				   				// Positions count the pull-to-refresh header as row 0, so row arg2
				   				// is list entry arg2-1; the detail screen gets the cached file
				   				// name and the title.
				   				activityparam.putString("filename", listimage.get(arg2-1));
				   				activityparam.putString("posttitle", listimagetitle.get(arg2-1));
				   				detailpage.putExtras(activityparam);
				   				startActivity(detailpage);
				   			}
				   		});
				   		// From here on fetches append and reuse this adapter and list view.
				   		startup = false;
					}
					else
					{
						// Appending pass: the adapter already holds the same list objects, so a
						// notify shows the new rows; the click listener is set again with the same
						// behaviour.
						imageviewadapter.notifyDataSetChanged();
						listimageview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				   			@Override
				   			public void onItemClick(AdapterView<?> arg0, View arg1,
				   					int arg2, long arg3) {
				   				Bundle activityparam = new Bundle();
				   				Intent detailpage = new Intent(getActivity().getBaseContext(), ImageDetailActivity.class);
				   				activityparam.putString("filename", listimage.get(arg2-1));
				   				activityparam.putString("posttitle", listimagetitle.get(arg2-1));
				   				detailpage.putExtras(activityparam);
				   				startActivity(detailpage);
				   			}
				   		});
					}
						
					// Replaced on every pass; it starts the next-page fetch once the last row is
					// fully on screen.
					listimageview.setOnScrollListener(new AbsListView.OnScrollListener()
					{
						@Override
	                	public void onScrollStateChanged(AbsListView view, int scrollState) { }
					
	                	@Override
					public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
	                	{ 			
	     				    // Both tests must hold: the last adapter row is visible and the bottom
	     				    // of the last child view is within the list height, so a partly shown
	     				    // last row starts nothing.
	     				    if(listimageview.getLastVisiblePosition() == listimageview.getAdapter().getCount() -1 &&
	     				    		listimageview.getChildAt(listimageview.getChildCount() - 1).getBottom() <= listimageview.getHeight())
	     				    	{
	     				    		if(!isfetching)
	     				    		{
	     				    			Toast.makeText(getActivity().getBaseContext(), "Memuat halaman berikutnya.", Toast.LENGTH_SHORT).show();
	     				    			fetchPageTask = new fetchPage();
	     				    			// Set before execute, not only inside the task, so the
	     				    			// scroll callbacks that follow at once see it and start no
	     				    			// second fetch.
	     				    			isfetching = true;
	     				    			fetchPageTask.execute();
	     				    		}	     				    		
	     				    		// Shown on every bottom-reached scroll event, even while a
	     				    		// fetch already runs; the next polling pass that finds all
	     				    		// downloads done hides it.
	     				    		MainActivity.progressBarLayout.setVisibility(View.VISIBLE);
	     				    	}
	     				    	
	     				}
					});
					imageviewadapter.notifyDataSetChanged();
					// Ends any pull-to-refresh animation that started this fetch.
					listimageview.onRefreshComplete();
				}
				else
					Toast.makeText(getActivity().getBaseContext(), "Maaf, tidak ada post di kategori ini.", Toast.LENGTH_SHORT).show();
			}
			else
			{
				showTask = new ShowAllImageTask();
				showTask.execute();
			}
		}
		    
	}
	
	/**
	 * Saves one image into the cache folder under a given file name; the list and detail screen
	 * load it by that name, so the returned Bitmap carries nothing they use.
	 */
	class DownloadImageTask extends AsyncTask<String, Void, Bitmap> {
		String filename, titlename;
	    Bitmap result = null;
	    DataInputStream dis;
	    public DownloadImageTask(String getfilename, String gettitlename) {
	        filename = getfilename;
	        titlename = gettitlename;
	        // Listed now, in page order, so the row keeps this post's other fields.
	        listimage.add(getfilename);
	        listimagetitle.add(gettitlename);
	    }

	    /**
	     * Runs on a background thread; the constructor has already run on fetchPage's thread and
	     * listed the row.
	     */
	    protected Bitmap doInBackground(String... urls) {
	       String urldisplay = urls[0];
	        try {
	        	URL url = new URL(urldisplay);
	        	HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
	        	// The request carries a Referer header naming the site.
	        	urlConnection.setRequestProperty("Referer", "http://1cak.com");
	        	dis = new DataInputStream(urlConnection.getInputStream() );
	        	byte[] buffer = new byte[1024];
	    	    int length;
	            FileOutputStream fos = new FileOutputStream(new File(cachedir + "/" + filename));
	            // Copies in 1024-byte chunks until read reports end of stream with -1.
	            while ( (length = dis.read(buffer))>0 ) {
	                fos.write(buffer, 0, length);
	            }
	            fos.close();
	        } catch (Exception e) {
	            Log.e("Error", String.valueOf(e.getMessage())); e.printStackTrace();
	            // A broken download leaves no file for a later load to take as cached.
	            new File(cachedir + "/" + filename).delete();
	        }
	        // result is never set in this class, so the field's initial value is returned;
	        // ShowAllImageTask checks only the task status.
	        return result;
	    }
	}
	
	/**
	 * Scrapes one or two pages per run: the feed page only when startup is set, then the page
	 * linked as next from whatever page was loaded last.
	 */
	class fetchPage extends AsyncTask<String, Void, String> {
		 Document doc = null;
		 String postid;
		 /**
		  * Stays true for a title when its post has no img_ image, which selects the placeholder.
		  */
		 Boolean nfsw = true;
		 Document doc2 = null;
		 /**
		  * Set when any title of the current post already appears in listimagetitle, so a post
		  * already listed is skipped whole.
		  */
		 Boolean duplicate = false;
	
			 @Override
			 protected String doInBackground(String... params) {
				 // A fresh download list per run, so the polling task waits only for this run's
				 // images.
				 asyncTasksList = new ArrayList<AsyncTask<String, Void, Bitmap>>();    
				 isfetching = true;
				 // Only a first load or refresh replaces the seven lists and parses the feed page;
				 // a scroll fetch goes straight to the next-page step and appends.
				 if(startup)
				 {
				 listimage = new ArrayList<String>();
				 listimagetitle = new ArrayList<String>();
				 listpostid = new ArrayList<String>();
				 listpublisher = new ArrayList<String>();
				 listtimepost = new ArrayList<String>();
				 listtotalfun = new ArrayList<String>();
				 listtotalcomment = new ArrayList<String>();
			     	try {
			     		// Logged-in users send both session cookies so the page is fetched for
			     		// their session; with either value null the request goes without cookies.
			     		if(MainActivity.sess_str != null && MainActivity.sess_user_id != null)
			     		{
			     			Map<String, String> loginCookies = new HashMap<String, String>();
			     			loginCookies.put("sess_str", MainActivity.sess_str);
			     			loginCookies.put("sess_user_id", MainActivity.sess_user_id);
			     			doc = Jsoup.connect(url1cak).timeout(10000).cookies(loginCookies).get();
			     		}
			     		else
			     			doc = Jsoup.connect(url1cak).timeout(10000).get();
			     		
			     		// All anchors of the feed page go into the static a for the next-page step
			     		// below.
			     		div = doc.select("div");
			     		a = doc.select("a");
					for(int i = 0; i < div.size(); i++)
					{
						duplicate = false;
						// Each post sits in a div whose id starts with posts; its HTML is parsed
						// on its own so the selects below see only that post.
						Pattern pattern = Pattern.compile("^posts.*");
						Matcher matcher = pattern.matcher(div.get(i).attr("id").toString());
						if(matcher.matches())
						{
							doc2 = Jsoup.parse(div.get(i).html());
							img = doc2.select("img");
							h3 = doc2.select("h3");
							button = doc2.select("button");
							Elements a = doc2.select("a");
							Elements abbr = doc2.select("abbr");
							Elements totalfun = doc2.select("span");
							// Compares every listed title with every h3 of this post; titles of
							// images still downloading were already listed by the
							// DownloadImageTask constructor, so they count too.
							for(int j = 0; j < listimagetitle.size(); j++)
							{
								for(int k = 0; k < h3.size(); k++)
								{
									if(listimagetitle.get(j).equals(h3.get(k).text().toString()))
										duplicate = true;
								}
							}
							if(!duplicate)
							{
								// The publisher is the text of a link whose href starts with /of-.
								for(int j = 0; j < a.size(); j++)
								{
									pattern = Pattern.compile("^/of-.*");
									matcher = pattern.matcher(a.get(j).attr("href").toString());
									if(matcher.matches())
									{
										listpublisher.add(a.get(j).text());
									}
								}
								// Every abbr in the post is taken as its post time.
								for(int j = 0; j < abbr.size(); j++)
								{
									listtimepost.add(abbr.get(j).text());
								}
								// The vote count comes from spans whose id starts with span_vote_.
								for(int j = 0; j < totalfun.size(); j++)
								{
									pattern = Pattern.compile("^span_vote_.*");
									matcher = pattern.matcher(totalfun.get(j).attr("id").toString());
									if(matcher.matches())
									{
										listtotalfun.add(totalfun.get(j).text());
									}
								}
							for(int j = 0; j < button.size(); j++)
							{	
								pattern = Pattern.compile("^nopeButton_.*");
								matcher = pattern.matcher(button.get(j).attr("id").toString());
								if(matcher.matches())
								{
									// An id such as nopeButton_123 splits on underscore into
									// nopeButton and 123; the second part is the post id used for
									// the list and the comment lookup.
									String[] temp = button.get(j).attr("id").toString().split("_");
									listpostid.add(temp[1]);	
									postid = temp[1];
									DefaultHttpClient httpClient = new DefaultHttpClient();
									// Comment counts come from the Graph API, keyed by the post's
									// full URL. A missing entry gives "-", a missing comments
									// field gives "0", and a JSON error gives "-" too.
									HttpGet httpC = new HttpGet("http://graph.facebook.com/?ids=http://1cak.com/" + postid);								
									HttpResponse httpResponse = httpClient.execute(httpC);
									HttpEntity httpEntity = httpResponse.getEntity();
									InputStream is = httpEntity.getContent();							
									BufferedReader reader = new BufferedReader(new InputStreamReader(is, "UTF-8"), 8);
							        StringBuilder sb = new StringBuilder();							 
							        String line = null;
							        while ((line = reader.readLine()) != null) 
							        {
							            sb.append(line + "\n");
							        }
							        is.close();
									try {
									        JSONObject jsonresult = new JSONObject(sb.toString());
									        if(!jsonresult.isNull("http://1cak.com/" + postid))
									        {
										        JSONObject jsondetail = jsonresult.getJSONObject("http://1cak.com/" + postid);
										        if(!jsondetail.isNull("comments"))
										        	listtotalcomment.add(jsondetail.getString("comments"));
										        else
										        	listtotalcomment.add("0");
									        }
									        else
									        	listtotalcomment.add("-");
									    } catch (JSONException e) 
									    {
									       e.printStackTrace();
									       listtotalcomment.add("-");
									    }							
								}							
							}
							for(int j = 0; j < h3.size(); j++)
							{
								nfsw = true;
								for(int k = 0; k < img.size(); k++)
								{
									pattern = Pattern.compile("^img_.*");
									matcher = pattern.matcher(img.get(k).attr("id").toString());
									if(matcher.matches())
									{
										nfsw = false;
										String[] imgsrc = img.get(k).attr("src").toString().split("/");
										if(imgsrc.length > 3)
										{
											// A cached file is listed at once; otherwise the
											// DownloadImageTask constructor lists it and the
											// download runs while parsing goes on.
											if(new File(cachedir + "/" + imgsrc[imgsrc.length - 1]).exists())
											{
												listimage.add(imgsrc[imgsrc.length - 1]);
												listimagetitle.add(h3.get(j).text());
											}
											else
												asyncTasksList.add(new DownloadImageTask(imgsrc[imgsrc.length - 1], h3.get(j).text()).execute(img.get(k).attr("src")));
										}
										else
										{
											if(new File(cachedir + "/" + imgsrc[2]).exists())
											{
												listimage.add(imgsrc[2]);
												listimagetitle.add(h3.get(j).text());
											}
											else
												asyncTasksList.add(new DownloadImageTask(imgsrc[2], h3.get(j).text()).execute("http://1cak.com" + img.get(k).attr("src")));
										}
									}
								}
								// No img_ image: the post gets the shared unsave.jpg placeholder,
								// downloaded once and then reused from the cache.
								if(nfsw)
								{
									if(new File(cachedir + "/unsave.jpg").exists())
									{
										listimage.add("unsave.jpg");
										listimagetitle.add(h3.get(j).text());
									}
									else
										asyncTasksList.add(new DownloadImageTask("unsave.jpg", h3.get(j).text()).execute("http://1cak.com/images/unsave.jpg"));
								}
							}
							}
						}
					}
			     			     	} catch (IOException e) {
						// Any network error ends parsing of this page. Rows added before it stay; the
						// post it broke off in is dropped.
						e.printStackTrace();
						ImageDetailListViewItem.dropHalfReadPost(listimagetitle, listpostid, listpublisher, listtimepost, listtotalfun, listtotalcomment);
					}
				 }
			    // Every post of the page has its title listed by this point, downloaded or not.
			    if(listimagetitle.size() != 0)
			    {
			     	try {
			     		// Looks for the next-page link among the anchors of the last loaded page:
			     		// on a first load that is the page just parsed, on a scroll fetch the page
			     		// loaded by the run before.
			     		for(int i = 0; i < a.size(); i++)
			     		{
			     			if(a.get(i).attr("id").toString().equals("next_page_link"))
			     			{
			    	    		if(MainActivity.sess_str != null && MainActivity.sess_user_id != null)
			    	     		{
			    	    			Map<String, String> loginCookies = new HashMap<String, String>();
			    	     			loginCookies.put("sess_str", MainActivity.sess_str);
			    	     			loginCookies.put("sess_user_id", MainActivity.sess_user_id);
			    	     			// The link href is site-relative, so the host is prefixed;
			    	     			// cookies go with it under the same rule as the feed page.
			    	     			doc = Jsoup.connect("https://1cak.com" + a.get(i).attr("href").toString()).timeout(10000).cookies(loginCookies).get();
			    	     		}
			    	     		else
			    	     			doc = Jsoup.connect("https://1cak.com" + a.get(i).attr("href").toString()).timeout(10000).get();
			     				div = doc.select("div");
			     				// Same per-post parse as the feed page, so rows from both pages
			     				// land in the same lists in page order.
			     				for(int j = 0; j < div.size(); j++)
			     				{
			     					duplicate = false;
			     					Pattern pattern = Pattern.compile("^posts.*");
			     					Matcher matcher = pattern.matcher(div.get(j).attr("id").toString());
			     					if(matcher.matches())
			     					{
			     						doc2 = Jsoup.parse(div.get(j).html());
			     						img = doc2.select("img");
			     						h3 = doc2.select("h3");
			     						button = doc2.select("button");
			     						Elements a = doc2.select("a");
			     						Elements abbr = doc2.select("abbr");
			     						Elements totalfun = doc2.select("span");
			     						for(int k = 0; k < listimagetitle.size(); k++)
										{
											for(int l = 0; l < h3.size(); l++)
											{
												if(listimagetitle.get(k).equals(h3.get(l).text().toString()))
													duplicate = true;
											}
										}
			     						if(!duplicate)
			     						{
			     						for(int k = 0; k < a.size(); k++)
			     						{
			     							pattern = Pattern.compile("^/of-.*");
			     							matcher = pattern.matcher(a.get(k).attr("href").toString());
			     							if(matcher.matches())
			     							{
			     								listpublisher.add(a.get(k).text());
			     							}
			     						}
			     						for(int k = 0; k < abbr.size(); k++)
			     						{
			     							listtimepost.add(abbr.get(k).text());
			     						}
			     						for(int k = 0; k < totalfun.size(); k++)
			     						{
			     							pattern = Pattern.compile("^span_vote_.*");
											matcher = pattern.matcher(totalfun.get(k).attr("id").toString());
											if(matcher.matches())
											{
												listtotalfun.add(totalfun.get(k).text());
											}
			     						}
			     						
			     						for(int k = 0; k < button.size(); k++)
			     						{
			     							pattern = Pattern.compile("^nopeButton_.*");
											matcher = pattern.matcher(button.get(k).attr("id").toString());
											if(matcher.matches())
											{
												System.out.println(button.get(k).attr("id").toString());
												String[] temp = button.get(k).attr("id").toString().split("_");
												listpostid.add(temp[1]);	
												postid = temp[1];
												DefaultHttpClient httpClient = new DefaultHttpClient();
												// Same comment-count lookup and fallbacks as for the
												// feed page.
												HttpGet httpC = new HttpGet("http://graph.facebook.com/?ids=http://1cak.com/" + postid);								
												HttpResponse httpResponse = httpClient.execute(httpC);
												HttpEntity httpEntity = httpResponse.getEntity();
												InputStream is = httpEntity.getContent();							
												BufferedReader reader = new BufferedReader(new InputStreamReader(is, "UTF-8"), 8);
										        StringBuilder sb = new StringBuilder();							 
										        String line = null;
										        while ((line = reader.readLine()) != null) 
										        {
										            sb.append(line + "\n");
										        }
										        is.close();
												try {
												        JSONObject jsonresult = new JSONObject(sb.toString());
												        if(!jsonresult.isNull("http://1cak.com/" + postid))
												        {
													        JSONObject jsondetail = jsonresult.getJSONObject("http://1cak.com/" + postid);
													        if(!jsondetail.isNull("comments"))
													        	listtotalcomment.add(jsondetail.getString("comments"));
													        else
													        	listtotalcomment.add("0");
												        }
												        else
												        	listtotalcomment.add("-");
												    } catch (JSONException e) 
												    {
												       e.printStackTrace();
												       listtotalcomment.add("-");
												    }							
												
											
											}
			     						}
			     						// Same image choice as the feed page: cached file,
			     						// download, or placeholder.
			     						for(int k = 0; k < h3.size(); k++)
	    								{
	    									nfsw = true;
	    									for(int l = 0; l < img.size(); l++)
	    									{
	    										pattern = Pattern.compile("^img_.*");
	    										matcher = pattern.matcher(img.get(l).attr("id").toString());
	    										if(matcher.matches())
	    										{
	    											nfsw = false;
	    											String[] imgsrc = img.get(l).attr("src").toString().split("/");
	    											if(imgsrc.length > 3)
	    											{
	    												if(new File(cachedir + "/" + imgsrc[imgsrc.length - 1]).exists())
	    												{
	    													listimage.add(imgsrc[imgsrc.length - 1]);
	    													listimagetitle.add(h3.get(k).text());
	    												}
	    												else
	    													asyncTasksList.add(new DownloadImageTask(imgsrc[imgsrc.length - 1], h3.get(k).text()).execute(img.get(l).attr("src")));
	    											}
	    											else
	    											{
	    												if(new File(cachedir + "/" + imgsrc[2]).exists())
	    												{
	    													listimage.add(imgsrc[2]);
	    													listimagetitle.add(h3.get(k).text());
	    												}
	    												else
	    													asyncTasksList.add(new DownloadImageTask(imgsrc[2], h3.get(k).text()).execute("http://1cak.com" + img.get(l).attr("src")));
	    											}
	    										}
	    									}
	    									if(nfsw)
	    									{
	    										if(new File(cachedir + "/unsave.jpg").exists())
	    										{
	    											listimage.add("unsave.jpg");
	    											listimagetitle.add(h3.get(k).text());
	    										}
	    										else
	    											asyncTasksList.add(new DownloadImageTask("unsave.jpg", h3.get(k).text()).execute("http://1cak.com/images/unsave.jpg"));
	    									}
	    								}
			     						}
			     					}
			     				}
			     			}
			     		}
			     		// doc stays null when no next page was fetched by this task
			     		if(doc != null)
							a = doc.select("a");					
				} catch (IOException e) {
					e.printStackTrace();
					// Same handling as a network error on the feed page.
					ImageDetailListViewItem.dropHalfReadPost(listimagetitle, listpostid, listpublisher, listtimepost, listtotalfun, listtotalcomment);
				}
			    }
		     	// The result string is unused; onPostExecute runs on the UI thread whatever
		     	// happened above.
		     	return "Executed";
			 }

			 @Override
			 protected void onPostExecute(String result) { 
				 
				 // Cleared only here, so the next bottom-of-list scroll may start another fetch;
				 // the polling pass then waits for this run's downloads before showing the rows.
				 isfetching = false;
				 showTask = new ShowAllImageTask();
				 showTask.execute();
			 }
		 }

}
