/*
 * Logs a user in by scraping the remote login page and posting the entered username and password,
 * and also shows a banner ad and tracks the screen with analytics. onCreate wires the button,
 * which opens a progress dialog and starts a loginPage task. That task fetches the page, finds the
 * username field's posted name, submits the form and keeps the session cookies in static fields.
 * onPostExecute then treats a non-null session cookie as success: it saves the cookies and
 * username to private files, loads an interstitial ad, returns RESULT_OK and finishes, or else
 * shows an error toast.
 */
package com.jalberia.cakunofficial;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jsoup.Connection.Method;
import org.jsoup.Connection.Response;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.select.Elements;

public class LoginActivity extends Activity {
	/**
	 * Holds the scraped form and input elements, static so they are shared by every instance of
	 * this activity.
	 */
	private static Elements form = null;
	private static Elements input = null;
	private static Button btnlogin;
	private static EditText usernametxt;
	private static EditText passwordtxt;
	private static LinearLayout adslayout;
	private static AdView adView;
	private static InterstitialAd interstitial;
	/**
	 * Session cookies from the login response; a non-null sess_str is the only success signal that
	 * onPostExecute reads.
	 */
	private static String sess_str;
	private static String sess_user_id;
	private static ProgressDialog loginprogress;
	private static loginPage loginTask;
	private static ImageView backicon;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
	
		usernametxt = (EditText) findViewById(R.id.usernametxt);
		passwordtxt = (EditText) findViewById(R.id.passwordtxt);
		btnlogin = (Button) findViewById(R.id.btnlogin);
		btnlogin.setOnClickListener(new OnClickListener() {
		
			@Override
			public void onClick(View v) {
				// The dialog stays open until onPostExecute dismisses it on either branch, and
				// touching outside it does not close it.
				loginprogress = new ProgressDialog(LoginActivity.this);
				loginprogress.setCanceledOnTouchOutside(false);
				loginprogress.setTitle("Mohon tunggu.");
				loginprogress.setMessage("Sedang mengirimkan username dan password anda.");
				loginprogress.show();
				loginTask = new loginPage();
				loginTask.execute();
			}
		});
		backicon = (ImageView) findViewById(R.id.backicon);
		backicon.setOnClickListener(new OnClickListener() {
	
			@Override
			public void onClick(View v) {
				LoginActivity.this.onBackPressed();
			}
		});
		
		// ADS BANNER
		adslayout = (LinearLayout) findViewById(R.id.adslayout);

		adView = new AdView(this);
		adView.setAdSize(AdSize.BANNER);
		adView.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
		AdRequest adRequest = new AdRequest.Builder().build();
		adView.loadAd(adRequest);
		adslayout.addView(adView);
	}

	/**
	 * Expects interstitial to be assigned already; it is only called from the ad listener set
	 * after the field is created.
	 */
	public void displayInterstitial() {
		if (interstitial.isLoaded()) {
			interstitial.show();
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		// Analytics start and stop are paired with the activity's visible lifetime.
		EasyTracker.getInstance(this).activityStart(this);
	}

	@Override
	public void onStop() {
		super.onStop();
		EasyTracker.getInstance(this).activityStop(this);
	}

	/**
	 * Its params are unused and its result is always "Executed", so the outcome travels only
	 * through the static cookie fields.
	 */
	class loginPage extends AsyncTask<String, Void, String> {
		Document doc = null;
		String usernamepostname = null;

		@Override
		protected String doInBackground(String... params) {
			// An earlier login's cookies must not stand for this attempt.
			sess_str = null;
			sess_user_id = null;
			try {

				// The 10000 ms timeout applies only to this GET; the later POST uses Jsoup's
				// default.
				doc = Jsoup.connect("https://1cak.com/login")
						.timeout(10000)
						.get();

				form = doc.select("form");
				for (int i = 0; i < form.size(); i++) {
					// Only a form whose action equals this exact string is searched, and its inner
					// HTML is parsed again to get its inputs.
					if (form.get(i).attr("action").toString()
							.equals("/auth&redirect=")) {
						input = Jsoup.parse(form.get(i).html()).select("input");
						for (int a = 0; a < input.size(); a++) {
							Pattern p = Pattern.compile("^username_.*");
							Matcher m = p.matcher(input.get(a).attr("name")
									.toString());
							// The name must start with "username_", so a name such as "username_x"
							// matches. If several inputs match, the last one wins.
							if (m.matches()) {
								usernamepostname = input.get(a)
										.attr("name").toString();
							}
						}
					}
				}
				// Without the username field there is nothing to post: the login fails.
				if (usernamepostname == null)
					return "Executed";
				// Post Data Ke HTTP dan diterima Sebagai Doc
				Response res = Jsoup
						.connect("https://1cak.com/auth&redirect=")
						.data(usernamepostname,
								usernametxt.getText().toString())
						.data("password", passwordtxt.getText().toString())
						.method(Method.POST).execute();

				// Parsing comes before the cookies are read, so if it throws an IOException,
				// sess_str stays null and the attempt counts as a failure.
				doc = res.parse();
				sess_str = res.cookie("sess_str");
				sess_user_id = res.cookie("sess_user_id");
				return "Executed";
			} catch (IOException e) {
				e.printStackTrace();
			}
			return "Executed";
		}

		@Override
		protected void onPostExecute(String result) {	
			// Success is judged by whether the session cookie is present, not by the returned page
			// content.
			if (sess_str!=null)
			{
				interstitial = new InterstitialAd(getBaseContext());
				// Isikan ID Unit Admob anda.
				interstitial.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/YYYYYYYYYY");
				AdRequest adRequest = new AdRequest.Builder().build();

				// Memulai dimuatnya iklan interstitial
				interstitial.loadAd(adRequest);
				interstitial.setAdListener(new AdListener() {
					@Override
					public void onAdLoaded() {
						displayInterstitial();
					}
				 });
				// Three private files are written in turn, each in its own try, so a failed write
				// does not skip the others.
				String filename = "1cak.sess_str";
		        FileOutputStream outputStream;
		        
				try {
					outputStream = openFileOutput(filename, Context.MODE_PRIVATE);
		            outputStream.write(sess_str.getBytes());
		            outputStream.close();
				} catch (Exception e) {
					e.printStackTrace(); }
				
				filename = "1cak.sess_user_id";
		        
				try {
					outputStream = openFileOutput(filename, Context.MODE_PRIVATE);
		            outputStream.write(sess_user_id.getBytes());
		            outputStream.close();
				} catch (Exception e) {
					e.printStackTrace(); }
				
				filename = "1cak.username";
		        
				try {
					outputStream = openFileOutput(filename, Context.MODE_PRIVATE);
		            outputStream.write(usernametxt.getText().toString().getBytes());
		            outputStream.close();
				} catch (Exception e) {
					e.printStackTrace(); }
				
				
				Toast.makeText(getBaseContext(), "Selamat datang kembali, "+usernametxt.getText().toString(), 
		                Toast.LENGTH_SHORT).show();
				// RESULT_OK tells the calling activity that login succeeded before this one
				// finishes.
				setResult(RESULT_OK);
				loginprogress.dismiss();			
				finish();
			}
			else
			{
				loginprogress.dismiss();
				Toast.makeText(getBaseContext(), "Maaf, username atau password salah", 
		                Toast.LENGTH_SHORT).show();
				
			}

		}
	}
}
