/*
 * Builds one list row per downloaded image, showing its title and the file from the "1cak" folder
 * on external storage, with an action button that opens a two-choice dialog. Picking a choice
 * stores the row's file name in the static filename field and starts either setWallpaper or
 * shareImageTask. Each task creates the "1cak" folder if needed and uses the file there, copying
 * it from the app cache directory when it is absent. It then opens a system chooser. Because
 * filename and urlsavedpicture are static, every instance and task shares them.
 */
package com.jalberia.cakunofficial;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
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

import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

public class DownloadedListViewItem extends ArrayAdapter<String>{
	private final Activity context;
	private final ArrayList<String> imageurl; 
	private final ArrayList<String> imagetitle; 
    private ImageView imageviewcontainer;
	private TextView txtview;
	/**
	 * Path of the file to share, written in shareImageTask.doInBackground and read in its
	 * onPostExecute; null means nothing is shared.
	 */
	private static String urlsavedpicture;
	private static shareImageTask shareTask;
	private static setWallpaper setTask;
    /**
     * Written by the row's click handler and read by both tasks on their background thread, so the
     * most recently opened dialog decides which file a task uses.
     */
    private static String filename;
    
    //image loader library
    ImageLoader imageLoader;

	public DownloadedListViewItem(Activity context,ArrayList<String> imageurl,ArrayList<String> imagetitle) 
	{
		// imageurl is the backing list, so the row count follows its size; imagetitle is read with
		// the same position and must be at least as long.
		super(context,R.layout.listview_item_row,imageurl);
		this.context = context;
		this.imageurl = imageurl;
		this.imagetitle = imagetitle;
		
		//initialize image loader library
		imageLoader = ImageLoader.getInstance();
        
	}
		
	@Override
	public View getView(final int position,View view,ViewGroup parent)
	{
		LayoutInflater inflater = context.getLayoutInflater();
		// A new row is inflated on every call, and the fields below are rebound to the row
		// built last.
		View rowView= inflater.inflate(R.layout.listview_item_row_downloaded, null, true);
		
		imageviewcontainer = (ImageView) rowView.findViewById(R.id.imageviewcontainer); 
		txtview = (TextView) rowView.findViewById(R.id.titleimage);
		txtview.setText(imagetitle.get(position));
		
		//tombol aksi pada postingan
		ImageButton buttonaction = (ImageButton) rowView.findViewById(R.id.actionbtn);
		buttonaction.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				// The order here must match the position checks 0 and 1 in the item listener
				// below.
				final ArrayList<String> listaction = new ArrayList<String>();
				listaction.add("Jadikan gambar ini sebagai");
				listaction.add("Bagikan gambar");
				
				LayoutInflater li = LayoutInflater.from(context);
				View promptsView = li.inflate(R.layout.actionspinner, null);

				AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
				alertDialogBuilder.setView(promptsView);
				alertDialogBuilder.setTitle("Pilih aksi anda.");
				final AlertDialog alertDialog = alertDialogBuilder.create();
				
				ListView listactionview = (ListView) promptsView.findViewById(R.id.listaction);
				
				ArrayAdapter<String> adaptersubkelas = new ArrayAdapter<String>(
						context.getBaseContext(), android.R.layout.simple_spinner_dropdown_item,listaction);
                adaptersubkelas
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				listactionview.setAdapter(adaptersubkelas);
				
				// Captured when the dialog opens, not when a choice is made; opening another row's
				// dialog first replaces it.
				filename = imageurl.get(position);
				listactionview.setOnItemClickListener(new AdapterView.OnItemClickListener(){
						@Override
						public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
							// This position is the index in the two-item dialog list and shadows
							// the row position.
							if(position==0){
								setTask = new setWallpaper();
								setTask.execute();
							}
							else if(position==1){
								shareTask = new shareImageTask();
								shareTask.execute();							
							}
							alertDialog.dismiss();							
						}
				});
				alertDialog.show();
				// Touches outside the dialog no longer close it, so the user must pick an action
				// or leave another way.
				alertDialog.setCanceledOnTouchOutside(false);
			
			}	
		});
		imageviewcontainer.setAdjustViewBounds(true);
		txtview.setText(imagetitle.get(position));		
		// The image is read from the public "1cak" folder, while the tasks fall back to the cache
		// directory.
		imageLoader.displayImage("file://"+Environment.getExternalStorageDirectory()+"/1cak/"+imageurl.get(position), imageviewcontainer);
		
		return rowView;   
	}
	/**
	 * Copies in 1024-byte chunks until read returns -1; for example, a 2500-byte file is written
	 * as 1024, 1024 and 452 bytes.
	 */
	public void copy(File src, File dst) throws IOException {
	    InputStream in = new FileInputStream(src);
	    OutputStream out = new FileOutputStream(dst);

	    // Transfer bytes from in to out
	    byte[] buf = new byte[1024];
	    int len;
	    while ((len = in.read(buf)) > 0) {
	        out.write(buf, 0, len);
	    }
	    in.close();
	    out.close();
	}
	
	/**
	 * Ignores its params and reads the shared filename; it hands the file to a "set as" chooser.
	 */
	class setWallpaper extends AsyncTask<String, Void, String>{
		@Override
		protected String doInBackground(String... params) {

		    // mkdir also returns false when the folder already exists, so this warning appears on
		    // every run after the first.
		    boolean mksuccess = new File(Environment.getExternalStorageDirectory().getPath()+"/1cak").mkdir();
		    if(!mksuccess){
		    	Log.w("directory not created", "directory not created");
		    }

			File cacheimage = new File(Environment.getExternalStorageDirectory()
					.getPath() + "/1cak/" + filename );
			// An existing copy in "1cak" is used as is; otherwise it is copied from the cache
			// directory first.
			if(cacheimage.exists()){
				Uri picUri = Uri.fromFile(cacheimage);
				Intent setAs = new Intent(Intent.ACTION_ATTACH_DATA);
				setAs.setDataAndType(picUri, "image/*");
				// The chooser is started with request code 0.
				context
						.startActivityForResult(Intent.createChooser(setAs,
								"Set As"), 0);	
			}else{
				// If the cache file is missing or the copy fails, the exception is only printed
				// and no chooser opens.
				try {
					copy(new File(context.getBaseContext().getCacheDir() + "/"
							+ filename), new File(Environment
							.getExternalStorageDirectory().getPath()
							+ "/1cak/" + filename));
					File filepath = new File(Environment
							.getExternalStorageDirectory().getPath()
							+ "/1cak/" + filename);

					Uri picUri = Uri.fromFile(filepath);
					Intent setAs = new Intent(Intent.ACTION_ATTACH_DATA);
					setAs.setDataAndType(picUri, "image/*");
					context
							.startActivityForResult(Intent.createChooser(setAs,
									"Set As"), 0);
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
			return "executed";
		}
		@Override
		protected void onPostExecute(String result){		
			// Shown whether or not the chooser was opened.
			Toast.makeText(context.getBaseContext(),
					"Silakan memilih opsi anda.",
					Toast.LENGTH_SHORT).show();
		}
	}
	class shareImageTask extends AsyncTask<String, Void, String>{
		@Override
		protected String doInBackground(String... params) {
			// Reset first so a path from an earlier run is not shared when this run's copy fails.
			urlsavedpicture = null;

		    boolean mksuccess = new File(Environment.getExternalStorageDirectory().getPath()+"/1cak").mkdir();
		    if(!mksuccess){
		    	Log.w("directory not created", "directory not created");
		    }
			File cacheimage = new File(Environment.getExternalStorageDirectory().getPath() + "/1cak/" + filename);
			if(cacheimage.exists()){
				// String.valueOf on a File yields its path string.
				urlsavedpicture = String.valueOf(new File(Environment.getExternalStorageDirectory().getPath() + "/1cak/" + filename));
			}else{
				// The copy uses the same cache-to-1cak path as setWallpaper. If it throws,
				// urlsavedpicture stays null and nothing is shared.
				try {

					copy(new File(
							context.getBaseContext().getCacheDir() +"/"+ filename),
							new File(Environment.getExternalStorageDirectory().getPath()+"/1cak/" + filename));
					
					urlsavedpicture = String.valueOf(new File(Environment.getExternalStorageDirectory().getPath() + "/1cak/" + filename));
				} catch (Exception ex) {
					ex.printStackTrace();
				}
    		}
			return "executed";
		}
		@Override
		protected void onPostExecute(String result){		
			// urlsavedpicture is null only when the copy threw.
			if (urlsavedpicture == null)
				return;
			Intent share = new Intent(Intent.ACTION_SEND);
			// The MIME type is always image/jpeg, whatever the file's actual format.
			share.setType("image/jpeg");
			share.putExtra(Intent.EXTRA_STREAM,Uri.fromFile(new File(urlsavedpicture)));		
			context.startActivity(Intent.createChooser(share,"Bagikan Gambar"));
		}
	}
}
