package com.jalberia.cakunofficial;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Shows a post's comments, which live in the comments plugin for the post's page.
 */
public class CommentActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_comment);

		Bundle extras = getIntent().getExtras();
		String postid = extras.getString("postid");
		((TextView) findViewById(R.id.appnamelbl)).setText(extras.getString("posttitle"));

		WebView commentview = (WebView) findViewById(R.id.commentview);
		commentview.getSettings().setJavaScriptEnabled(true);
		commentview.loadUrl("http://www.facebook.com/plugins/comments.php?href=" + Uri.encode("http://1cak.com/" + postid));

		((ImageView) findViewById(R.id.backicon)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
	}
}
