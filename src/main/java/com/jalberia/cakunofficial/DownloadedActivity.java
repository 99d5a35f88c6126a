package com.jalberia.cakunofficial;

import android.app.Activity;
import android.os.Bundle;
import android.os.Environment;
import android.widget.ListView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * Lists the images saved in the 1cak folder of external storage.
 */
public class DownloadedActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ListView listdownloaded = new ListView(this);
		setContentView(listdownloaded);

		ArrayList<String> imageurl = new ArrayList<String>();
		ArrayList<String> imagetitle = new ArrayList<String>();
		String[] files = new File(Environment.getExternalStorageDirectory().getPath() + "/1cak").list();
		if (files != null) {
			Arrays.sort(files);
			for (String file : files) {
				imageurl.add(file);
				imagetitle.add(file.replaceAll("\\.jpg$", ""));
			}
		}
		if (!ImageLoader.getInstance().isInited()) {
			ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
		}
		listdownloaded.setAdapter(new DownloadedListViewItem(this, imageurl, imagetitle));
	}
}
