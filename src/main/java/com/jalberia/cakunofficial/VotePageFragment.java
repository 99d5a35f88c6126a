/*
 * Loads a paginated list of posts from the 1cak recent page and shows them in a pull-to-refresh
 * list, with an image cached on disk for each post. When the fragment first becomes visible,
 * fetchPage scrapes post blocks on a worker thread and fills seven static parallel lists with
 * title, image file name, post id, publisher, time, vote and comment count. For each image not yet
 * in the cache folder it starts a DownloadImageTask. ShowAllImageTask then re-queues itself until
 * every download has finished, and only then binds or refreshes the adapter. The startup and
 * isfetching flags decide whether a run resets the lists or appends the next page.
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

public class VotePageFragment extends Fragment {
	/**
	 * Shared by every instance and every task: the parse results of the latest post block, read
	 * only inside fetchPage.
	 */
	static Elements img = null;
	/**
	 * Parallel lists indexed by post; the item click handler reads listimage and listimagetitle by
	 * the same index, so a post's entries must be added together and in page order.
	 */
	static ArrayList<String> listimage,listpublisher,listtimepost,listtotalfun,listtotalcomment,listpostid,listimagetitle;
	/**
	 * Every download started by the latest fetchPage run; ShowAllImageTask waits until all of them
	 * report FINISHED.
	 */
	static ArrayList<AsyncTask<String, Void, Bitmap>> asyncTasksList;
	/**
	 * a holds the links of the last page fetched; the next-page branch searches it for the
	 * next_page_link anchor, so it must survive between runs.
	 */
	static Elements a = null,h3 = null,div = null;
	fetchPage fetchPageTask;
	static ImageDetailListViewItem imageviewadapter;
	static ViewGroup rootView;
	static Elements button = null;
	static PullToRefreshListView listimageview;
	/**
	 * True means the next fetchPage run clears the lists and starts again from url1cak;
	 * ShowAllImageTask sets it false after the first bind, and pull-to-refresh sets it true again.
	 */
	static Boolean startup = true;
	static ShowAllImageTask showTask;
	static String url1cak = "https://1cak.com/recent";
	/**
	 * Set while a fetchPage run is active, so that scrolling to the end cannot start a second,
	 * overlapping run.
	 */
	static Boolean isfetching = false;
	// The cache folder, kept for background work that outlives the activity.
	File cachedir;
	
	/**
	 * Runs the first fetch only when the page is shown while startup is still true; later visits
	 * only update the title label.
	 */
	@Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        if (isVisibleToUser) {
        	MainActivity.appnamelbl.setText("Vote");
    		if(startup){
    		fetchPageTask = new fetchPage();
    		fetchPageTask.execute();
    		MainActivity.progressBarLayout.setVisibility(View.VISIBLE);}		
        }
    }
	
	/**
	 * Stores the cache folder before any fetch uses it, since fetchPage and DownloadImageTask
	 * build every image path from cachedir.
	 */
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		cachedir = getActivity().getBaseContext().getCacheDir();
		
	        rootView = (ViewGroup) inflater.inflate(
	                R.layout.fragment_screen_slide_page, container, false);

	        return rootView;
	}
	
	/**
	 * Scrapes one or two pages of posts into the shared lists and always returns the same marker
	 * string; onPostExecute then hands off to ShowAllImageTask.
	 */
	class fetchPage extends AsyncTask<String, Void, String> {
		Document doc = null, doc2 = null;
		String postid;
		/**
		 * Instance fields reused across loop passes, so both flags are reset at the top of each
		 * pass rather than carried over.
		 */
		Boolean nfsw = true, duplicate =false;

		@Override
		protected String doInBackground(String... params) {
			// A new list on every run, so ShowAllImageTask waits only on downloads started by this
			// run.
			asyncTasksList = new ArrayList<AsyncTask<String, Void, Bitmap>>();
			isfetching = true;
			// Startup branch: empty the lists and load the first page. Login cookies are sent only
			// when both session values exist; otherwise the page is fetched without cookies.
			if(startup){
			
			    listimage = new ArrayList<String>();
				listimagetitle = new ArrayList<String>();
				listpostid = new ArrayList<String>();
				listpublisher = new ArrayList<String>();
				listtimepost = new ArrayList<String>();
				listtotalfun = new ArrayList<String>();
				listtotalcomment = new ArrayList<String>();
				try {
					if (MainActivity.sess_str!=null && MainActivity.sess_user_id!=null) {
						Map<String, String> loginCookies = new HashMap<String,String>();
						loginCookies.put("sess_str",MainActivity.sess_str);
						loginCookies.put("sess_user_id",MainActivity.sess_user_id);
						doc = Jsoup.connect(url1cak).timeout(10000).cookies(loginCookies).get();
					} else {doc = Jsoup.connect(url1cak).timeout(10000).get();}
					
			
				div = doc.select("div");
				a = doc.select("a");
				for (int i = 0; i < div.size(); i++) {
					duplicate = false;
					// Only divs whose id starts with "posts" are treated as post blocks; each
					// block is re-parsed on its own so that its selects cannot pick up elements
					// from nearby posts.
					Pattern p = Pattern.compile("^posts.*");
					Matcher m = p.matcher(div.get(i).attr("id").toString());
					if (m.matches()) {
						doc2 = Jsoup.parse(div.get(i).html());
						img = doc2.select("img");
						h3 = doc2.select("h3");
						button = doc2.select("button");
						Elements a2 = doc2.select("a");
						Elements abbr = doc2.select("abbr");
						Elements totalfun = doc2.select("span");
						
						// A post is skipped when any of its h3 texts is already a stored title.
						// Example: when new posts shift the list, a post seen at the end of page
						// one that appears again on page two is not added twice.
						for(int j=0;j<listimagetitle.size();j++){
							for(int k=0;k<h3.size();k++){
								if(listimagetitle.get(j).equals(h3.get(k).text().toString())){
									duplicate = true;
								}
							}
						}						
						
						if(!duplicate){
							// Publisher is the text of each link whose href starts with "/of-";
							// every abbr adds one time entry, and every span with an id starting
							// "span_vote_" adds an empty vote entry.
							for (int j = 0; j < a2.size(); j++) {
								p = Pattern.compile("^/of-.*");
								m = p.matcher(a2.get(j).attr("href").toString());
								if (m.matches()) {
									listpublisher.add(a2.get(j).text());
								}
							}	

							for (int j = 0; j < abbr.size(); j++) {
								listtimepost.add(abbr.get(j).text());
							}		
							
							for (int j = 0; j < totalfun.size(); j++) {
								p = Pattern.compile("^span_vote_.*");
								m = p.matcher(totalfun.get(j).attr("id").toString());
								if (m.matches()) {
									listtotalfun.add("");
								}
							}
							
							// The post id is the part after the first underscore of a
							// "nopeButton_" id, e.g. "nopeButton_12345" gives "12345". That id is
							// also used to ask the graph endpoint for the comment count.
							for (int j = 0; j < button.size(); j++) {
								p = Pattern.compile("^nopeButton_.*");
								m = p.matcher(button.get(j).attr("id").toString());
								if (m.matches()) {
									String[] temp = button.get(j).attr("id").toString().split("_");
									listpostid.add(temp[1]);
									postid=temp[1];
									DefaultHttpClient httpClient = new DefaultHttpClient();
									HttpGet httpC = new HttpGet("http://graph.facebook.com/?ids=http://1cak.com/"+postid);
									HttpResponse httpResponse = httpClient.execute(httpC);
									HttpEntity httpEntity = httpResponse.getEntity();
									InputStream is = httpEntity.getContent();
									BufferedReader reader = new BufferedReader( new InputStreamReader(is, "UTF-8"), 8);
									StringBuilder sb = new StringBuilder();

									String line = null;
									while ((line = reader.readLine()) != null)
									{
									        sb.append(line + "\n");
									
									}
									is.close();
									// The response is a JSON object keyed by the full post URL. A
									// missing or null key gives "-", a missing "comments" field
									// gives "0", and unparsable JSON also gives "-", so exactly
									// one comment entry is added per post id.
									try {
										JSONObject jsonresult = new JSONObject(sb.toString());
										if(!jsonresult.isNull("http://1cak.com/"+postid)){
											JSONObject jsondetail = jsonresult.getJSONObject("http://1cak.com/"+postid);
											if(!jsondetail.isNull("comments")){
												listtotalcomment.add(jsondetail.getString("comments"));
											}else{
												listtotalcomment.add("0");
											}
										}
										else{
											listtotalcomment.add("-");
										}
									} catch (JSONException e) {
										e.printStackTrace();
										listtotalcomment.add("-");
									}
								}
							}						
							
							
							// One image entry per h3. An img whose id starts with "img_" is used
							// if present; otherwise the flag stays true and the shared placeholder
							// unsave.jpg is used instead.
							for (int j = 0; j < h3.size(); j++) {
								nfsw = true;
								for (int k = 0; k < img.size(); k++) {
	
									p = Pattern.compile("^img_.*");
									m = p.matcher(img.get(k).attr("id").toString());
	
									if (m.matches()) {
										nfsw = false;
										String[] imgsrc = img.get(k).attr("src")
												.toString().split("/");
	
										if (imgsrc.length > 3) {
											// pic from an absolute URL
											File checkfile = new File(cachedir+"/"+imgsrc[imgsrc.length - 1]);
											// A cached file is listed at once. Otherwise
											// DownloadImageTask's constructor adds the name and
											// title itself, so the lists grow in page order in
											// both cases.
											if(checkfile.exists()){
												listimage.add(imgsrc[imgsrc.length - 1]);
												listimagetitle.add(h3.get(j).text());
											}
											else{
												asyncTasksList.add(new DownloadImageTask(imgsrc[imgsrc.length - 1],h3.get(j).text()).execute(img.get(k).attr("src")));
											}
										} else {
											// pic from 1cak
	
											File checkfile = new File(cachedir+"/"+imgsrc[2]);
											if(checkfile.exists()){
											listimage.add(imgsrc[2]);
											listimagetitle.add(h3.get(j).text());
													
											}
											else{
												asyncTasksList.add(new DownloadImageTask(imgsrc[2],h3.get(j).text()).execute("http://1cak.com"+img.get(k).attr("src")));
											}
										}
									}
								}
								if(nfsw) {
									File checkfile = new File(cachedir+"/unsave.jpg");
									if(checkfile.exists()){
										listimage.add("unsave.jpg");
										listimagetitle.add(h3.get(j).text());
									}
									else{
										asyncTasksList.add(new DownloadImageTask("unsave.jpg",h3.get(j).text()).execute("http://1cak.com/images/unsave.jpg"));
										}
								}
							}
							}
						}
					}
				} catch (IOException e) {
					e.printStackTrace();
					ImageDetailListViewItem.dropHalfReadPost(listimagetitle, listpostid, listpublisher, listtimepost, listtotalfun, listtotalcomment);
				}
		}
			// The next-page step runs only if some posts are stored. It also runs right after the
			// startup branch, so the first load takes in two pages.
			if(listimagetitle.size()!=0){
				try {
						// The target is the href of the anchor with id next_page_link among the
						// links of the previously loaded page; if there is no such anchor, nothing
						// further is fetched.
						for (int l = 0; l < a.size(); l++) {
							if (a.get(l).attr("id").toString()
									.equals("next_page_link")) {
								if (MainActivity.sess_str!=null && MainActivity.sess_user_id!=null) {
									Map<String, String> loginCookies = new HashMap<String,String>();
									loginCookies.put("sess_str",MainActivity.sess_str);
									loginCookies.put("sess_user_id",MainActivity.sess_user_id);
									doc = Jsoup.connect("https://1cak.com"+ a.get(l).attr("href").toString()).timeout(10000).cookies(loginCookies).get();
								} else {doc = Jsoup.connect("https://1cak.com"+ a.get(l).attr("href").toString()).timeout(10000).get();}
								div = doc.select("div");
								for (int i = 0; i < div.size(); i++) {
									duplicate = false;
									Pattern p = Pattern.compile("^posts.*");
									Matcher m = p.matcher(div.get(i).attr("id").toString());
									if (m.matches()) {
										doc2 = Jsoup.parse(div.get(i).html());
										img = doc2.select("img");
										h3 = doc2.select("h3");
										button = doc2.select("button");
										Elements a2 = doc2.select("a");
										Elements abbr = doc2.select("abbr");
										Elements totalfun = doc2.select("span");
										
										// The same duplicate check and field extraction as the
										// first page, applied to the next page's post blocks and
										// appended to the same lists.
										for(int j=0;j<listimagetitle.size();j++){
											for(int k=0;k<h3.size();k++){
												if(listimagetitle.get(j).equals(h3.get(k).text().toString())){
													duplicate = true;
												}
											}
										}
										
										
										if(!duplicate){
											for (int j = 0; j < a2.size(); j++) {
												p = Pattern.compile("^/of-.*");
												m = p.matcher(a2.get(j).attr("href")
														.toString());
												if (m.matches()) {
													listpublisher.add(a2.get(j).text());
												}
											}	
											
											for (int j = 0; j < abbr.size(); j++) {
												listtimepost.add(abbr.get(j).text());
											}	
		
											
											for (int j = 0; j < totalfun.size(); j++) {
												p = Pattern.compile("^span_vote_.*");
												m = p.matcher(totalfun.get(j).attr("id").toString());
												if (m.matches()) {
													listtotalfun.add("");
												}
											}
											
											for (int j = 0; j < button.size(); j++) {
												p = Pattern.compile("^nopeButton_.*");
												m = p.matcher(button.get(j).attr("id").toString());
												if (m.matches()) {
													System.out.println(button.get(j).attr("id").toString());
													String[] temp = button.get(j).attr("id").toString().split("_");
													listpostid.add(temp[1]);
													postid=temp[1];
													DefaultHttpClient httpClient = new DefaultHttpClient();
													HttpGet httpC = new HttpGet("http://graph.facebook.com/?ids=http://1cak.com/"+postid);
													HttpResponse httpResponse = httpClient.execute(httpC);
													HttpEntity httpEntity = httpResponse.getEntity();
													InputStream is = httpEntity.getContent();
													BufferedReader reader = new BufferedReader( new InputStreamReader(is, "UTF-8"), 8);
													StringBuilder sb = new StringBuilder();

													String line = null;
													while ((line = reader.readLine()) != null)
													{
													        sb.append(line + "\n");
													}
													is.close();
													try {
														JSONObject jsonresult = new JSONObject(sb.toString());
														if(!jsonresult.isNull("http://1cak.com/"+postid)){
															JSONObject jsondetail = jsonresult.getJSONObject("http://1cak.com/"+postid);
															if(!jsondetail.isNull("comments")){
																listtotalcomment.add(jsondetail.getString("comments"));
															}else{
																listtotalcomment.add("0");
															}
														}
														else{
															listtotalcomment.add("-");
														}
													} catch (JSONException e) {
														e.printStackTrace();
														listtotalcomment.add("-");
													}
												}
											}							
											
											// Same image choice and cache lookup as above,
											// including the unsave.jpg placeholder for posts
											// without an "img_" image.
											for (int j = 0; j < h3.size(); j++) {
												nfsw = true;
												for (int k = 0; k < img.size(); k++) {
													p = Pattern.compile("^img_.*");
													m = p.matcher(img.get(k).attr("id").toString());

													if (m.matches()) {
														nfsw = false;
														String[] imgsrc = img.get(k).attr("src").toString().split("/");

														if (imgsrc.length > 3) {
															// pic from an absolute URL
															File checkfile = new File(cachedir+"/"+imgsrc[imgsrc.length - 1]);
															if(checkfile.exists()){
																listimage.add(imgsrc[imgsrc.length - 1]);
																listimagetitle.add(h3.get(j).text());
															}
															else{
																asyncTasksList.add(new DownloadImageTask(imgsrc[imgsrc.length - 1],h3.get(j).text()).execute(img.get(k).attr("src")));
															}
														} else {
															// pic from 1cak
															File checkfile = new File(cachedir+"/"+imgsrc[2]);
															if(checkfile.exists()){
																listimage.add(imgsrc[2]);
																listimagetitle.add(h3.get(j).text());
																	}
															else{
																asyncTasksList.add(new DownloadImageTask(imgsrc[2],h3.get(j).text()).execute("http://1cak.com"+img.get(k).attr("src")));
															}
														}		
													}
												}	
												if(nfsw) {
													File checkfile = new File(cachedir+"/unsave.jpg");
													if(checkfile.exists()){
														listimage.add("unsave.jpg");
														listimagetitle.add(h3.get(j).text());
													
													}
													else{
														asyncTasksList.add(new DownloadImageTask("unsave.jpg",h3.get(j).text()).execute("http://1cak.com/images/unsave.jpg"));
													}
												}
											}
											}
										}
									}
			
							}
						}
						// doc stays null when no next page was fetched by this task
						if (doc != null)
							a = doc.select("a");
				} catch (IOException e) {
					e.printStackTrace();
					ImageDetailListViewItem.dropHalfReadPost(listimagetitle, listpostid, listpublisher, listtimepost, listtotalfun, listtotalcomment);
				}
			}			
				// The result string is ignored; failures are only printed, and whatever the lists
				// hold is still shown.
				return "Executed";
		}
		
		/**
		 * Clears isfetching before the display check, so a scroll to the end can start the next
		 * page while the images of this run are shown.
		 */
		@Override
		protected void onPostExecute(String result) {
			isfetching = false;
			showTask = new ShowAllImageTask();
			showTask.execute();
		}
}
	
	/**
	 * Writes one image URL into cachedir under the given file name and reserves that post's list
	 * entries as soon as it is created.
	 */
	class DownloadImageTask extends AsyncTask<String, Void, Bitmap> {
		DataInputStream dis;
		Bitmap result=null;
		String filename,titlename;

		public DownloadImageTask(String getfilename, String gettitlename){
			filename = getfilename;
			titlename = gettitlename;
			// Listed now, in page order, so the row keeps this post's other fields.
			listimage.add(getfilename);
			listimagetitle.add(gettitlename);
		}

		/**
		 * Copies the response in 1024-byte chunks until read returns zero or less, which ends the
		 * loop at end of stream.
		 */
		protected Bitmap doInBackground(String... urls) {		
			String urldisplay = urls[0];
			try {
				URL url = new URL(urldisplay);
				HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
				// Sends the site as Referer with every image request, including absolute image
				// URLs.
				urlConnection.setRequestProperty ( "Referer", "http://1cak.com" );
				dis = new DataInputStream(urlConnection.getInputStream());
				byte[ ] buffer = new byte[1024];
				FileOutputStream fos = new FileOutputStream(new File(cachedir +"/"+filename ));
				while (true) {
				    int length = dis.read(buffer);
				    if (length <= 0) {
				           break;
				    }
				    fos.write(buffer, 0, length);
				}
				   fos.close();

			} catch (Exception e) {
				Log.e("Error", String.valueOf(e.getMessage()));
				// A broken download leaves no file for a later load to take as cached.
				new File(cachedir + "/" + filename).delete();
				e.printStackTrace();
			}
			return result;
		}

	}
	
	/**
	 * A polling step. doInBackground does nothing, and onPostExecute either shows the feed or
	 * queues a fresh copy of itself to check again.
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
			// Counts finished downloads; only when the count equals the list size are all images
			// on disk and the adapter can safely read them.
			isallfinishedasync = 0;
			for(int i=0;i<asyncTasksList.size();i++){
				if(asyncTasksList.get(i).getStatus()==AsyncTask.Status.FINISHED){
					isallfinishedasync++;
				}
			}
			
			if(isallfinishedasync==asyncTasksList.size()){
				MainActivity.progressBarLayout.setVisibility(View.INVISIBLE);
				if(listimagetitle.size()!=0){
				// The first bind creates the adapter over the shared lists and wires the refresh
				// and click handlers. Later runs only notify the adapter, because it already holds
				// the same list objects that the fetch appended to.
				if(startup){
					
					listimageview = (PullToRefreshListView) rootView.findViewById(R.id.listView1);
					imageviewadapter = new ImageDetailListViewItem(getActivity(),listimage, listimagetitle,listpostid,listpublisher,listtimepost,listtotalfun,listtotalcomment);
					listimageview.setAdapter(imageviewadapter);
					imageviewadapter.notifyDataSetChanged();
					// A pull sets startup so the new run clears the lists and reloads from the
					// first page.
					listimageview.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
			            public void onRefresh() {
			            	startup = true;
			            	fetchPageTask = new fetchPage();
			        		fetchPageTask.execute();
			            }
			        });
					listimageview.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			            @Override
			            public void onItemClick(AdapterView<?> arg0, View v,
			                    int position, long id)
			            {
			            	Bundle activityparam = new Bundle();
			            	Intent detailpage = new Intent(getActivity().getBaseContext(),ImageDetailActivity.class );
			            	// The list position is one ahead of the list index, so position 1
			            	// opens the first post's file and title.
			            	activityparam.putString("filename",listimage.get(position-1));
			            	activityparam.putString("posttitle",listimagetitle.get(position-1));
			            	detailpage.putExtras(activityparam);
					        startActivity(detailpage);
			            }
			            });
					// From now on fetchPage skips the reset branch and only appends the next page.
					startup = false;
					}
					else{
						imageviewadapter.notifyDataSetChanged();
						listimageview.setOnItemClickListener(new AdapterView.OnItemClickListener(){
				            @Override
				            public void onItemClick(AdapterView<?> arg0, View v,
				                    int position, long id)
				            {
				            	Bundle activityparam = new Bundle();
				            	Intent detailpage = new Intent(getActivity().getBaseContext(),ImageDetailActivity.class );
				            	activityparam.putString("filename",listimage.get(position-1));
				            	activityparam.putString("posttitle",listimagetitle.get(position-1));
				            	detailpage.putExtras(activityparam);
						        startActivity(detailpage);
				            }
				            });
					}
					// Registered on every successful display. It starts a fetch when the last row
					// is shown and its bottom edge fits inside the list.
					listimageview.setOnScrollListener(new AbsListView.OnScrollListener() {
			            @Override
			            public void onScrollStateChanged(AbsListView view, int scrollState) {}
	
			            @Override
			            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			                if(listimageview.getLastVisiblePosition() == listimageview.getAdapter().getCount() -1 &&
			                        listimageview.getChildAt(listimageview.getChildCount() - 1).getBottom() <= listimageview.getHeight()) {			                	
			                	if(!isfetching){
			                		Toast.makeText(getActivity().getBaseContext(),"Memuat halaman berikutnya.", 0).show();
									fetchPageTask = new fetchPage();
									// Set here on the UI thread rather than waiting for
									// doInBackground, because onScroll fires many times before the
									// worker thread starts.
									isfetching = true;
									fetchPageTask.execute();
			                	}
			                	MainActivity.progressBarLayout.setVisibility(View.VISIBLE);
						    }
			                
			        }});
					imageviewadapter.notifyDataSetChanged();
					listimageview.onRefreshComplete();
				}else{
					// An empty result shows a toast and leaves the progress bar hidden.
					Toast.makeText(getActivity().getBaseContext(),"Maaf, tidak ada post di kategori ini.", 0).show();
				}

			}
			else{
				// downloads still running, check again
				showTask = new ShowAllImageTask();
				showTask.execute();
			}
		}
	}

}
