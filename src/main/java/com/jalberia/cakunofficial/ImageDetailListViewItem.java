/*
 * Backs a ListView of image posts with seven parallel string lists, one entry per post at the same
 * index, and builds every row from them. Pictures are drawn by the shared image loader from files
 * in the app cache directory named by the image list. Row buttons start background tasks: two send
 * a vote request for the clicked post with session values read from private files, and an action
 * menu copies the cached picture to external storage to open, save, share or set it. The tasks get
 * their post id and file names from static fields that the click handlers set just before
 * executing them, so each task uses whatever those fields hold when it runs.
 */
package com.jalberia.cakunofficial;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

public class ImageDetailListViewItem extends ArrayAdapter<String> {
	private final Activity context;
	private final ArrayList<String> imageurl;
	private final ArrayList<String> imagetitle;
	private final ArrayList<String> imagepostid;
	private final ArrayList<String> imagepublisher;
	private final ArrayList<String> imagetimepost;
	private final ArrayList<String> imagetotalfun;
	private final ArrayList<String> imagetotalcomment;
	ImageLoader imageLoader;
	/**
	 * Hand-off slots between click handlers and the tasks below; every instance and every task
	 * shares the same values.
	 */
	private static String filename,sess_str,sess_user_id,filenamesave,postid,urlsavedpicture;
	private static openImageTask openTask;
	private static setWallpaper setTask;
	private static shareImageTask shareTask;
	private static saveImageTask saveTask;
	private static votePost voteTask;
	private static nopePost nopeTask;
	/**
	 * These hold the views of the row built last, since each getView call overwrites them.
	 */
	private static ImageButton votebtn,commentbtn,nopebtn;
	private static TextView posttitle,publisher,timepost,totalfun,countcomment;
	// Rows shown: a feed's lists grow on a background thread until it calls notifyDataSetChanged.
	private int count;
	
	/**
	 * Every list must be at least as long as imageurl is at each notifyDataSetChanged, because
	 * getView indexes all seven by the same position.
	 */
	public ImageDetailListViewItem(Activity context, ArrayList<String> imageurl, ArrayList<String> imagetitle, ArrayList<String> imagepostid, ArrayList<String> imagepublisher, ArrayList<String> imagetimepost, ArrayList<String> imagetotalfun, ArrayList<String> imagetotalcomment) {
		super(context, R.layout.listview_item_row, imageurl);
		this.context = context;
		this.imageurl = imageurl;
		this.imagetitle = imagetitle;
		this.imagepostid = imagepostid;
		this.imagepublisher = imagepublisher;
		this.imagetimepost = imagetimepost;
		this.imagetotalfun = imagetotalfun;
		this.imagetotalcomment = imagetotalcomment;
		// Snapshot of the row count; rows added to the lists later stay hidden until
		// notifyDataSetChanged refreshes it.
		count = imageurl.size();
		// RGB_565 stores 2 bytes per pixel instead of 4, halving decoded bitmap memory; pictures
		// are cached both in memory and on disc.
		DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
		.cacheInMemory(true)
		.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
		.bitmapConfig(Bitmap.Config.RGB_565)
		.cacheOnDisc(true)
		.build();
		// 104857600 bytes is 100 × 1024 × 1024, a 100 MiB memory cache; one thread at minimum
		// priority loads pictures one at a time.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
		.defaultDisplayImageOptions(defaultOptions)
		.memoryCacheSize(104857600)
		.threadPriority(Thread.MIN_PRIORITY)
		.threadPoolSize(1)
		.build();
		// Initialises the global loader singleton from this adapter's activity, and does so again
		// for every adapter built.
		ImageLoader.getInstance().init(config); 
		imageLoader = ImageLoader.getInstance();
	}

	@Override
	public int getCount() {
		// Returns the snapshot rather than imageurl.size(), so a list growing in the background
		// never exposes a half-added post.
		return count;
	}

	@Override
	public void notifyDataSetChanged() {
		// The count is refreshed before super runs, so the ListView sees the new size when it
		// re-queries.
		count = imageurl.size();
		super.notifyDataSetChanged();
	}

	@Override
	public View getView(final int position, View view, ViewGroup parent) {
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// A fresh row is inflated on every call; the recycled view argument is not used.
		final View rowView = inflater.inflate(R.layout.listview_item_row, parent, false);
		ImageView imageView = (ImageView) rowView.findViewById(R.id.imageviewcontainer);		
		posttitle = (TextView) rowView.findViewById(R.id.titleimage);
		publisher = (TextView) rowView.findViewById(R.id.publisher);
		timepost = (TextView) rowView.findViewById(R.id.timepost);
		totalfun = (TextView) rowView.findViewById(R.id.totalfun);
		countcomment = (TextView) rowView.findViewById(R.id.countcomment);
		ImageButton actionbtn = (ImageButton) rowView.findViewById(R.id.actionbtn);
		votebtn = (ImageButton) rowView.findViewById(R.id.votebtn);
		votebtn.setTag(postid);
		votebtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// votePost reads the post id from the static field rather than a parameter, so it
				// is set right before execute.
				postid = imagepostid.get(position);
				// The clicked button is passed so the result icon changes on that same row.
				voteTask = new votePost((ImageButton) arg0);
				voteTask.execute();
			}			
		});
		nopebtn = (ImageButton) rowView.findViewById(R.id.nopebtn);
		nopebtn.setTag(postid);
		nopebtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Same hand-off as the vote button, for the nope request.
				postid = imagepostid.get(position);
				nopeTask = new nopePost((ImageButton) arg0);
				nopeTask.execute();
			}			
		});
		commentbtn = (ImageButton) rowView.findViewById(R.id.commentbtn);
		commentbtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent commentintent = new Intent(context,CommentActivity.class);
				//==========initializing bundle================
				Bundle activityparam = new Bundle();
				//==========insert post id and title to bundle=======
				activityparam.putString("postid", imagepostid.get(position));
				activityparam.putString("posttitle",imagetitle.get(position));
				commentintent.putExtras(activityparam);
				context.startActivity(commentintent);
			}			
		});
		actionbtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				int currentapiVersion = Build.VERSION.SDK_INT;
				// The toast appears only when storage is not mounted and the API level is below
				// 11; from API 11 on the menu always opens.
				if(!(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) && currentapiVersion < Build.VERSION_CODES.HONEYCOMB) {
					Toast.makeText(context.getBaseContext(), "Maaf, menu ini membutuhkan kartu sd yang terpasang.", android.widget.Toast.LENGTH_SHORT).show();
				}
				else {
					// The order of these entries fixes the index checked in onItemClick: 0 opens,
					// 1 sets as, 2 shares, 3 saves.
					final ArrayList<String> listaction = new ArrayList<String>();
					listaction.add("Buka gambar");
					listaction.add("Jadikan gambar ini sebagai");
					listaction.add("Bagikan gambar");
					listaction.add("Simpan gambar");

					LayoutInflater li = LayoutInflater.from(context);
					View promptsView = li.inflate(R.layout.actionspinner, null);
					AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
					alertDialogBuilder.setView(promptsView);
					alertDialogBuilder.setTitle("Pilih aksi anda.");

					final AlertDialog alertDialog = alertDialogBuilder.create();
					final ListView listactionview = (ListView) promptsView.findViewById(R.id.listaction);
					//----------------populate action form-----------------------------------
					
					ArrayAdapter<String> adaptersubkelas = new ArrayAdapter<String>(context.getBaseContext(),android.R.layout.simple_spinner_dropdown_item,listaction);
					adaptersubkelas.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
					listactionview.setAdapter(adaptersubkelas);
					// Set when the dialog opens and read by all four tasks; filenamesave is set
					// only for open and save, which name the copied .jpg after the post title.
					filename = imageurl.get(position);
					listactionview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
							if(arg2==0) {
								filenamesave = imagetitle.get(position);
								openTask = new openImageTask();
								openTask.execute();
							}
							else if(arg2==1) {
								setTask = new ImageDetailListViewItem.setWallpaper();
								setTask.execute();
							}
							else if(arg2==2) {
								shareTask = new shareImageTask();
								shareTask.execute();	
							}
							else if(arg2==3) {
								filenamesave = imagetitle.get(position);
								saveTask = new saveImageTask();
								saveTask.execute();
							}
							// The dialog closes after any choice, including an index outside 0 to
							// 3.
							alertDialog.dismiss();
						}					
					});
					alertDialog.show();
					// Once this is set, only the back key or a choice closes the dialog.
					alertDialog.setCanceledOnTouchOutside(false);	
				}
			}			
		});
		imageView.setAdjustViewBounds(true);
		posttitle.setText(imagetitle.get(position));
		countcomment.setText(imagetotalcomment.get(position));
		// An empty publisher hides the view but keeps its space (INVISIBLE); an empty fun count
		// below removes it from the layout (GONE).
		if(imagepublisher.get(position).equals("")) {
			publisher.setVisibility(View.INVISIBLE);
		}
		else {
			publisher.setText("Posted by " +imagepublisher.get(position));
		}
		if(imagetotalfun.get(position).equals("")) {
			totalfun.setVisibility(View.GONE);
		}
		else {
			totalfun.setText(imagetotalfun.get(position)+" funs");
		}
		timepost.setText(imagetimepost.get(position));
		imageLoader.displayImage("file://"+context.getBaseContext().getCacheDir()+"/"+imageurl.get(position),imageView);
		return rowView;
	}
	// A page read that broke off inside a post leaves that post in some lists only: it is dropped
	// from them, so each row keeps its own post's fields.
	@SafeVarargs
	static void dropHalfReadPost(ArrayList<String> titles, ArrayList<String>... lists) {
		// Example: with 10 titles, 11 urls and 10 ids, urls loses its last entry and ids stay as
		// they are; lists shorter than titles are not touched.
		for (ArrayList<String> list : lists) {
			while (list.size() > titles.size()) {
				list.remove(list.size() - 1);
			}
		}
	}
	//-------------for saving to external sdcard--------------------------
	public void copy(File src, File dst) throws IOException {
	    // FileOutputStream creates dst or truncates an existing file, so an earlier copy with the
	    // same name is overwritten.
	    InputStream in = new FileInputStream(src);
	    OutputStream out = new FileOutputStream(dst);

	    // Transfer bytes from in to out
	    byte[] buf = new byte[1024];
	    int len;
	    // read returns -1 at end of stream, ending the loop; each pass writes only the len bytes
	    // actually read.
	    while ((len = in.read(buf)) > 0) {
	        out.write(buf, 0, len);
	    }
	    in.close();
	    out.close();
	}
	/**
	 * Returns base/name only when its canonical path lies strictly inside base, otherwise throws;
	 * with base /s/1cak, a name ../x resolves to /s/x and is rejected.
	 */
	private static File resolveInside(File base, String name) throws IOException {
		File file = new File(base, name);
		String basePath = base.getCanonicalPath();
		// The separator is appended so that a sibling such as /s/1cak2/a, which starts with
		// /s/1cak, does not pass the check.
		if (!file.getCanonicalPath().startsWith(basePath + File.separator)) {
			throw new IOException("Invalid file name: " + name);
		}
		return file;
	}
	/**
	 * Sends a nope request for the post id in the static field and switches the clicked button's
	 * icon according to the response.
	 */
	class nopePost extends AsyncTask<String, Void, String>{
		String resultnope;
		ImageButton imgbtn;
		public nopePost(ImageButton imgbtn) {
			this.imgbtn = imgbtn;
		}
		@Override
		protected String doInBackground(String... params) {
			try {
				String filenamesession = "1cak.sess_str";
			    FileInputStream inputStream = context.openFileInput(filenamesession);
			    InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
			    BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
			    StringBuilder sb = new StringBuilder();
			    String line;
			    // Lines are joined without separators, so a file holding the value on one line
			    // yields that value without its newline.
			    while ((line = bufferedReader.readLine()) != null) {
			        sb.append(line);
			    }
			    sess_str = sb.toString();
			    bufferedReader.close();
			}catch (Exception e) {
				e.printStackTrace();
			}try {
				String filenamesession = "1cak.sess_user_id";
			    FileInputStream inputStream = context.openFileInput(filenamesession);
			    InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
			    BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
			    StringBuilder sb = new StringBuilder();
			    String line;
			    while ((line = bufferedReader.readLine()) != null) {
			        sb.append(line);
			    }
			    sess_user_id = sb.toString();
			    bufferedReader.close();
			}catch (Exception e) {
				e.printStackTrace();
			}
			try {
				// postid is read here, on the background thread, so a later click that has already
				// changed it sends the newer id.
				URL url = new URL("https://1cak.com/recent&nope=" + postid);
				HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
				urlConnection.setRequestProperty("Referer", "http://1cak.com/");
				urlConnection.setRequestProperty("X-Requested-With", "XMLHttpRequest");
				urlConnection.setRequestProperty("Cookie", "sess_str=" + sess_str + "; sess_user_id=" + sess_user_id);
				urlConnection.setRequestProperty("User-Agent", "Mozilla/5.0 (Windows NT 6.3; WOW64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/32.0.1700.107 Safari/537.36");
				// The whole response body is joined into one string and compared with a fixed
				// token after the task ends.
				InputStreamReader inputStreamReader = new InputStreamReader(urlConnection.getInputStream());
				BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
				StringBuilder sb = new StringBuilder();
				String line;
				while ((line = bufferedReader.readLine()) != null) {
					sb.append(line);
				}
				resultnope = sb.toString();
			} catch (IOException e) {
				e.printStackTrace();
			}
			// The return value is not used; the outcome travels in resultnope.
			return "executed";
		}
		@Override
		protected void onPostExecute(String result) {
			Bitmap bitmap;
			// A failed request leaves resultnope null, equalsIgnoreCase returns false, and the
			// else branch sets the other icon.
			if("Nuf!".equalsIgnoreCase(resultnope)) {
				bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.sad2);
				imgbtn.setImageBitmap(bitmap);
				Toast.makeText(context.getBaseContext(), "Voted!", android.widget.Toast.LENGTH_SHORT).show();
			}
			else {
				bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.sad);
				imgbtn.setImageBitmap(bitmap);
				Toast.makeText(context.getBaseContext(), "Voted!", android.widget.Toast.LENGTH_SHORT).show();
			}
		}
	}
	class openImageTask extends AsyncTask<String, Void, String>{
		@Override
		protected String doInBackground(String... params) {
			// mkdir also returns false when the folder already exists, so the warning is logged
			// then too.
			boolean success = (new File(Environment.getExternalStorageDirectory().getPath()+"/1cak")).mkdir();
		    if (!success) {
		        Log.w("directory not created", "directory not created");
		    }
		    try {
		    	// A title holding path parts that leave the folder makes resolveInside throw; the
		    	// exception is only logged.
		    	copy(new File(context.getBaseContext().getCacheDir()+"/"+filename),resolveInside(new File(Environment.getExternalStorageDirectory().getPath()+"/1cak"), filenamesave+".jpg"));
		    }catch (Exception e) {
				e.printStackTrace();
			}
			return "executed";
		}
		@Override
		protected void onPostExecute(String result) {
			// The viewer is started even when the copy failed, so it may be handed a file that
			// does not exist.
			Intent intent = new Intent();
			intent.setAction(android.content.Intent.ACTION_VIEW);
			try {
				// Resolved again from the same static values, giving the path the copy targeted
				// unless they changed in between.
				File file = resolveInside(new File(Environment.getExternalStorageDirectory().getPath()+"/1cak"), filenamesave+".jpg");
				intent.setDataAndType(Uri.fromFile(file), "image/jpeg");
				context.startActivity(intent);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	class setWallpaper extends AsyncTask<String, Void, String>{
		@Override
		protected String doInBackground(String... params) {
			// The temp copy keeps the cache file's name, so a later set-as or share of the same
			// picture reuses it without copying.
			boolean success = (new File(Environment.getExternalStorageDirectory().getPath()+"/1cak_temp")).mkdir();
		    if (!success) {
		        Log.w("directory not created", "directory not created");
		    }
		    File file = new File(Environment.getExternalStorageDirectory().getPath()+"/1cak_temp/"+filename);
			if (file.exists()) {
				Uri picUri = Uri.fromFile(file);
				Intent setAs = new Intent(Intent.ACTION_ATTACH_DATA);
				setAs.setDataAndType(picUri, "image/*");
				// Opens the chooser with request code 102; any result arrives in the activity's
				// onActivityResult.
				context.startActivityForResult(Intent.createChooser(setAs, "Set As"), 102);
			}
			else {
				try {
			    	// A failed copy is only logged and no chooser opens.
			    	copy(new File(context.getBaseContext().getCacheDir()+"/"+filename),new File(Environment.getExternalStorageDirectory().getPath()+"/1cak_temp/"+filename));
			    	File file2 = new File(Environment.getExternalStorageDirectory().getPath()+"/1cak_temp/"+filename);
			    	Uri picUri = Uri.fromFile(file2);
					Intent setAs = new Intent(Intent.ACTION_ATTACH_DATA);
					setAs.setDataAndType(picUri, "image/*");
					context.startActivityForResult(Intent.createChooser(setAs, "Set As"), 102);
			    }catch (Exception e) {
					e.printStackTrace();
				}
			}
			return "executed";
		}
		@Override
		protected void onPostExecute(String result) {
			// The toast is shown whether or not a chooser was started.
			Toast.makeText(context.getBaseContext(), "Silakan memilih opsi anda.", android.widget.Toast.LENGTH_SHORT).show();
		}
	}
	class shareImageTask extends AsyncTask<String, Void, String>{
		@Override
		protected String doInBackground(String... params) {
			// Set only once the file is in place; a failed copy shares nothing.
			urlsavedpicture = null;
			boolean success = (new File(Environment.getExternalStorageDirectory().getPath()+"/1cak_temp")).mkdir();
		    if (!success) {
		        Log.w("directory not created", "directory not created");
		    }
		    File file = new File(Environment.getExternalStorageDirectory().getPath()+"/1cak_temp/"+filename);
			if (file.exists()) {
				// Path of the existing temp copy, reused as is.
				urlsavedpicture =  String.valueOf(new File(Environment.getExternalStorageDirectory().getPath()+"/1cak_temp/"+filename));
			}
			else {
				try {
			    	copy(new File(context.getBaseContext().getCacheDir()+"/"+filename),new File(Environment.getExternalStorageDirectory().getPath()+"/1cak_temp/"+filename));
			    	// Assigned only after copy returns, so an exception leaves the field null.
			    	urlsavedpicture =  String.valueOf(new File(Environment.getExternalStorageDirectory().getPath()+"/1cak_temp/"+filename));
			    }catch (Exception e) {
					e.printStackTrace();
				}
			}
			return "executed";
		}
		@Override
		protected void onPostExecute(String result) {
			//--------------share image-------------------------------
			if (urlsavedpicture == null)
				return;
			Intent share = new Intent(Intent.ACTION_SEND);
			share.setType("image/jpeg");
			share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(urlsavedpicture)));
			// Request code 103 separates share results from set-as results (102) in the activity.
			context.startActivityForResult(Intent.createChooser(share, "Bagikan Gambar"), 103);
		}
	}
	/**
	 * Copies the cached picture to the external folder named after the post title and reports
	 * success or failure.
	 */
	class saveImageTask extends AsyncTask<String, Void, String>{
		@Override
		protected String doInBackground(String... params) {
			boolean success = (new File(Environment.getExternalStorageDirectory().getPath()+"/1cak")).mkdir();
		    if (!success) {
		        Log.w("directory not created", "directory not created");
		    }
		    try {
		    	copy(new File(context.getBaseContext().getCacheDir()+"/"+filename),resolveInside(new File(Environment.getExternalStorageDirectory().getPath()+"/1cak"), filenamesave+".jpg"));
		    }catch (Exception e) {
				e.printStackTrace();
				// This string, not an exception, tells onPostExecute which message to show.
				return "failed";
			}
			return "executed";
		}
		@Override
		protected void onPostExecute(String result) {
			// Any result other than executed shows the failure message.
			Toast.makeText(context.getApplicationContext(), result.equals("executed") ? "Gambar tersimpan di dalam memori." : "Gambar gagal disimpan.", android.widget.Toast.LENGTH_SHORT).show();
		}
	}
	/**
	 * Same flow as nopePost, but sends the vote parameter and checks a different token and icon
	 * pair.
	 */
	class votePost extends AsyncTask<String, Void, String>{
		String resultvote;
		ImageButton imgbtn;
		public votePost(ImageButton imgbtn) {
			this.imgbtn = imgbtn;
		}
		@Override
		protected String doInBackground(String... params) {
			try {
				String filenamesession = "1cak.sess_str";
			    FileInputStream inputStream = context.openFileInput(filenamesession);
			    InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
			    BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
			    StringBuilder sb = new StringBuilder();
			    String line;
			    while ((line = bufferedReader.readLine()) != null) {
			        sb.append(line);
			    }
			    sess_str = sb.toString();
			    bufferedReader.close();
			}catch (Exception e) {
				e.printStackTrace();
			}try {
				String filenamesession = "1cak.sess_user_id";
			    FileInputStream inputStream = context.openFileInput(filenamesession);
			    InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
			    BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
			    StringBuilder sb = new StringBuilder();
			    String line;
			    while ((line = bufferedReader.readLine()) != null) {
			        sb.append(line);
			    }
			    sess_user_id = sb.toString();
			    bufferedReader.close();
			}catch (Exception e) {
				e.printStackTrace();
			}
			try {
				// The post id comes from the static field set by the vote click, read when the
				// background work runs.
				URL url = new URL("https://1cak.com/recent&vote=" + postid);
				HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
				urlConnection.setRequestProperty("Referer", "http://1cak.com/");
				urlConnection.setRequestProperty("X-Requested-With", "XMLHttpRequest");
				urlConnection.setRequestProperty("Cookie", "sess_str=" + sess_str + "; sess_user_id=" + sess_user_id);
				urlConnection.setRequestProperty("User-Agent", "Mozilla/5.0 (Windows NT 6.3; WOW64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/32.0.1700.107 Safari/537.36");
				InputStreamReader inputStreamReader = new InputStreamReader(urlConnection.getInputStream());
				BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
				StringBuilder sb = new StringBuilder();
				String line;
				while ((line = bufferedReader.readLine()) != null) {
					sb.append(line);
				}
				resultvote = sb.toString();
			} catch (IOException e) {
				e.printStackTrace();
			}
			return "executed";
		}
		@Override
		protected void onPostExecute(String result) {
			Bitmap bitmap;
			// A null resultvote from a failed request compares false and falls to the else branch.
			if("Fun!".equalsIgnoreCase(resultvote)) {
				bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.smile2);
				imgbtn.setImageBitmap(bitmap);
				Toast.makeText(context.getBaseContext(), "Voted!", android.widget.Toast.LENGTH_SHORT).show();
			}
			else {
				bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.smile);
				imgbtn.setImageBitmap(bitmap);
				Toast.makeText(context.getBaseContext(), "Voted!", android.widget.Toast.LENGTH_SHORT).show();
			}
		}
	}
}
