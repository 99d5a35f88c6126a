/*
 * Lets a signed-in user pick an image on the device and post it, with a title, tags, an optional
 * source and an optional flag, as a multipart form to a remote upload endpoint. onCreate reads two
 * session values from app-private files and wires the buttons. The pick button opens a chooser,
 * and onActivityResult stores the chosen file path in the static imageFilePath. The upload button
 * checks that path and the title and tags, shows a progress dialog and starts a new
 * UploadImageTask, which sends the request off the UI thread with the session values as cookies.
 * onPostExecute then reads the stored response, clears the form on status 200 and loads an
 * interstitial ad that is shown once it has loaded.
 */
package com.jalberia.cakunofficial;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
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

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.HttpVersion;
import org.apache.http.ParseException;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.ContentBody;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreProtocolPNames;

public class UploadActivity extends Activity {
    private InterstitialAd interstitial;
    private AdView adView;
    private LinearLayout adslayout;
    
    private ImageView backicon;
    private Button btnpick;
    private Button btnupload;
    
    private CheckBox nfswcheckbox;
    private EditText judultxtbox;
    private EditText tagstxtbox;
    private EditText sumbertxtbox;
    
    /**
     * An empty string, not null, means no image is chosen. onCreate sets it before any listener
     * exists, and a successful upload resets it, because the upload click handler calls equals("")
     * on it directly.
     */
    private static String imageFilePath;
    /**
     * Both session values are read in onCreate and sent back only as cookie values. If a read
     * fails, the field keeps its earlier value, which is null if nothing was read before.
     */
    private static String sess_str;
    private static String sess_user_id;
    
    private ProgressDialog uploadprogress;
    
    private static UploadImageTask uploadTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_upload);
        uploadTask = new UploadImageTask();
        //Find Object
        backicon = (ImageView)findViewById(R.id.backicon);
        btnpick = (Button)findViewById(R.id.btnpick);
        btnupload = (Button)findViewById(R.id.btnupload);
        nfswcheckbox = (CheckBox)findViewById(R.id.nfswcheckbox);
        judultxtbox = (EditText)findViewById(R.id.judultxtbox);
        tagstxtbox = (EditText)findViewById(R.id.tagstxtbox);
        sumbertxtbox =(EditText)findViewById(R.id.sumbertxtbox);
        adslayout = (LinearLayout) findViewById(R.id.adslayout);
        adslayout = (LinearLayout) findViewById(R.id.adslayout);
        
        // Create an ad.
        adView = new AdView(this);        
        adView.setAdSize(AdSize.BANNER);
        adView.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
        // Initiate a generic request.
        AdRequest adRequest = new AdRequest.Builder().build();

        // Load the adView with the ad request.
        adView.loadAd(adRequest);
        
        // Add the AdView to the view hierarchy.
        adslayout.addView(adView);
        
        // Being static, the path would otherwise carry over from an earlier instance of this
        // activity and let an upload start with no new pick.
        imageFilePath = "";
        
        //Inisialisasi Session
        String filenamesession;
        // Appends every line with no separator, so a value stored with a trailing newline comes
        // back without it. openFileInput throws FileNotFoundException when the file does not
        // exist, and the catch only prints it.
        try {
            filenamesession = "1cak.sess_str";
            FileInputStream inputStream = openFileInput(filenamesession);
            InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
            
            BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
            StringBuilder sb = new StringBuilder();
            String line;
            while ((line = bufferedReader.readLine()) != null) 
            { 
                 sb.append(line);
            }
            sess_str = sb.toString();
            bufferedReader.close();
        } 
        catch (Exception e) 
        {
            e.printStackTrace();
        }
        
        // The same read for the user id. The two reads are independent, so one value can load
        // while the other fails.
        try {
            filenamesession = "1cak.sess_user_id";
            FileInputStream inputStream = openFileInput(filenamesession);
            InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
            
            BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
            StringBuilder sb = new StringBuilder();
            String line;
            while ((line = bufferedReader.readLine()) != null) 
            { 
                 sb.append(line);
            }
            sess_user_id = sb.toString();
            bufferedReader.close();
        } 
        catch (Exception e) 
        {
            e.printStackTrace();
        }

        //Onclick Button Upload Image Button
        btnupload.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The checks run in order: image first, then title and tags. The source field is
                // not checked and may be sent empty.
                if(imageFilePath.equals(""))
                {
                    Toast.makeText(getBaseContext(), "Maaf, anda belum memilih gambar yang ingin di upload.", Toast.LENGTH_SHORT).show();
                }
                else if(judultxtbox.getText().toString().equals("") || tagstxtbox.getText().toString().equals(""))
                {
                    Toast.makeText(getBaseContext(), "Maaf, anda harus mengisi kolom judul dan tags.", Toast.LENGTH_SHORT).show();
                }
                else
                {
                    // The dialog is kept in a field so that onPostExecute can dismiss it on both
                    // the success path and the failure path.
                    uploadprogress = new ProgressDialog(UploadActivity.this);
                    uploadprogress.setCanceledOnTouchOutside(false);
                    uploadprogress.setTitle("Mohon Tunggu.");
                    uploadprogress.setMessage("Sedang mengupload gambar anda.");
                    uploadprogress.show();
                    // An AsyncTask can run only once, so each upload needs a new one
                    uploadTask = new UploadImageTask();
                    uploadTask.execute();
                }
            }
        });
        
        backicon.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        
        //Onclick Dialog of picking image activity
        btnpick.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Intent imageIntent = new Intent();
                imageIntent.setType("image/*");
                imageIntent.setAction(Intent.ACTION_GET_CONTENT);
                // The request code 104 must match the case in onActivityResult, which ignores
                // every other code.
                startActivityForResult(Intent.createChooser(imageIntent, "Pilih gambar"), 104);
            }
        });
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // A cancelled or failed pick leaves imageFilePath as it was, so an image chosen earlier
        // stays selected.
        if(resultCode == RESULT_OK)
        {
            switch(requestCode)
            {
                case 104:
                    Uri _uri = data.getData();
                    // Asks the provider for the MediaStore DATA column, a file-system path,
                    // because the upload builds a File from a path instead of reading the Uri.
                    String[] filepths = {MediaStore.Images.Media.DATA};
                    Cursor _cursor = getContentResolver().query(_uri, filepths, null, null, null);
                    // A provider may give no cursor, or no file path for the picked image.
                    if (_cursor == null)
                        break;
                    if (_cursor.moveToFirst() && _cursor.getString(0) != null) {
                        imageFilePath = _cursor.getString(0);
                        // Shows at most the first 20 characters plus "...". For example, a
                        // 35-character path shows its first 20 characters, and a 12-character path
                        // shows all 12 with the ellipsis still added. Math.min keeps substring in
                        // range.
                        btnpick.setText(imageFilePath.substring(0, Math.min(20, imageFilePath.length()))+"...");
                    }
                    _cursor.close();
                    break;
            }
        }
    }
    
    /**
     * Called from the interstitial's onAdLoaded callback. The isLoaded check stops show from
     * running before loading has finished.
     */
    public void displayInterstitial()
    {
        if (interstitial.isLoaded()) {
            interstitial.show();
        }
    }
    
    class UploadImageTask extends AsyncTask<String, Void, String>
    {

        /**
         * Set on the background thread and read in onPostExecute. It stays null when execute
         * throws, and onPostExecute treats that as a failure.
         */
        HttpResponse response;

        @Override
        protected String doInBackground(String... params) 
        {
            HttpClient httpclient = new DefaultHttpClient();
            httpclient.getParams().setParameter(CoreProtocolPNames.PROTOCOL_VERSION, HttpVersion.HTTP_1_1);

            HttpPost httppost = new HttpPost("http://1cak.com/upload");
            httppost.addHeader("Referer", "http://1cak.com/");
            // The session goes to the server only through this cookie header, built from the two
            // static values read in onCreate.
            httppost.addHeader("Cookie", "sess_str="+sess_str+"; sess_user_id="+sess_user_id);

            File uploadedfile = new File(imageFilePath);
            MultipartEntity mpEntity = new MultipartEntity();
            // The file goes under the form field pic_file with a fixed image/jpeg content type.
            ContentBody cbFile = new FileBody(uploadedfile, "image/jpeg");
            mpEntity.addPart("pic_file", cbFile);

            try 
            {
                // If a StringBody throws, the parts added before it remain and the request is
                // still sent without the later parts.
                mpEntity.addPart("upload", new StringBody(""));
                mpEntity.addPart("media_type", new StringBody("2"));
                mpEntity.addPart("pic_title", new StringBody(judultxtbox.getText().toString()));
                mpEntity.addPart("pic_source", new StringBody(sumbertxtbox.getText().toString()));
                mpEntity.addPart("pic_tags", new StringBody(tagstxtbox.getText().toString()));
                // pic_save is added only when the box is checked. When it is unchecked, the field
                // is left out instead of being sent as false.
                if(nfswcheckbox.isChecked()==true)
                {
                    mpEntity.addPart("pic_save", new StringBody("true"));
                }
            } 
            catch (UnsupportedEncodingException e1) 
            {
                e1.printStackTrace();
            }

            httppost.setEntity(mpEntity);
            try 
            {
                response = httpclient.execute(httppost);
            } 
            catch (ClientProtocolException e) 
            {
                e.printStackTrace();
            } 
            catch (IOException e)
            {
                e.printStackTrace();
            }    
            catch (ParseException e) 
            {
                e.printStackTrace();
            }
            // Only the status line is read afterwards, so the connection can go now.
            httpclient.getConnectionManager().shutdown();

            // onPostExecute ignores this string and decides only from the response field.
            return "executed";
        }


        @Override
        protected void onPostExecute(String result)
        {
            // Only status 200 counts as success. Any other code, or a null response after an
            // exception, takes the failure branch, which keeps the form contents so the user can
            // try again.
            if(response != null && response.getStatusLine().getStatusCode() == HttpStatus.SC_OK)
            {
                //Iklan Pop-up
                // Create the interstitial.
                interstitial = new InterstitialAd(getBaseContext());
                interstitial.setAdUnitId("ca-app-pub-0000000000000000/0000000000");

                // Create ad request.
                AdRequest adRequest = new AdRequest.Builder().build();

                // Begin loading your interstitial.
                interstitial.loadAd(adRequest);

                // Set the AdListener.
                interstitial.setAdListener(new AdListener() 
                {
                    // Showing waits for this callback because the ad is not ready as soon as
                    // loadAd returns.
                    @Override
                    public void onAdLoaded() {
                        displayInterstitial();
                    }
                });
                // Clears every input and sets imageFilePath back to empty, so the next upload
                // needs a new pick.
                uploadprogress.dismiss();
                judultxtbox.setText("");
                nfswcheckbox.setChecked(false);
                tagstxtbox.setText("");
                sumbertxtbox.setText("");
                btnpick.setText("Pilih Gambar");
                imageFilePath = "";
                Toast.makeText(getBaseContext(), "Upload gambar berhasil.", Toast.LENGTH_SHORT).show();
            }
            else
            {
                // The dialog is dismissed on failure as well, otherwise it would stay on screen,
                // since it cannot be closed by touching outside it.
                uploadprogress.dismiss();
                Toast.makeText(getBaseContext(), "Upload gagal, silakan ulangi kembali.", Toast.LENGTH_SHORT).show();
            }
        }

    }
    
    /**
     * Paired with onStop so that EasyTracker gets a matching start call and stop call for each
     * period the activity is visible.
     */
    @Override
    public void onStart() {
        super.onStart();
        // Use EasyTracker to send an Activity Start event to Google Analytics.
        EasyTracker.getInstance(this).activityStart(this);
    }
    
    @Override
    public void onStop() {
        super.onStop();
        // Use EasyTracker to send an Activity Stop event to Google Analytics.
        EasyTracker.getInstance(this).activityStop(this);
    }


}
