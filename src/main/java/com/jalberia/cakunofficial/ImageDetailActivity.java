/*
 * Shows one image full screen in a TouchImageView, using the "filename" and "posttitle" extras
 * from the starting intent. The title is shortened and shown in the header. A back icon returns to
 * the previous screen, and onStart and onStop report the activity to EasyTracker.
 */
package com.jalberia.cakunofficial;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.analytics.tracking.android.EasyTracker;
import com.nostra13.universalimageloader.core.ImageLoader;

public class ImageDetailActivity extends Activity {

    //image loader library
    ImageLoader imageLoader;
    
	private static String filename;
	private static String posttitle;
	private TouchImageView wallpaperviewer;
	private TextView appnamelbl;
	private ImageView backicon;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wallpaperviewer);
		
		Bundle extras = getIntent().getExtras();
		// The intent must carry extras, and posttitle must be non-null because its length is read
		// next.
		filename = extras.getString("filename");
		posttitle = extras.getString("posttitle");
		// A 25-character title becomes its first 20 characters plus "..." (23 total); 20 or fewer
		// stay unchanged.
		if(posttitle.length() >20){
			posttitle=posttitle.substring(0,20)+"...";
		}
		wallpaperviewer = (TouchImageView) this.findViewById(R.id.wallpaperviewer);
		
		appnamelbl = (TextView) this.findViewById(R.id.appnamelbl);
		appnamelbl.setText(posttitle);

		//initialize image loader library
		imageLoader = ImageLoader.getInstance();
        
        // Loads from the app cache directory, unlike the downloaded list, which reads from "1cak".
        imageLoader.displayImage("file://"+getBaseContext().getCacheDir() + "/"+filename, wallpaperviewer);
        
		backicon = (ImageView) this.findViewById(R.id.backicon);
		backicon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();	
			}			
		});
	}

	@Override
	public void onStart() {
	   super.onStart();
	   
	   // Paired with activityStop in onStop so the tracker sees each visible period.
	   EasyTracker.getInstance(this).activityStart(this);
	}

	@Override
	public void onStop() {
	   super.onStop();
	  
	   EasyTracker.getInstance(this).activityStop(this);
	}
}
