/*
 * Posts the current drawing to Twitter. Login goes through TwitterApp; the post sends a text
 * status, uploads the image to Twitpic through twitter4j, and then tweets the returned URL. Two
 * TwitterApp objects are used: mTwitter drives the login button and its dialog listener, while
 * twitterApp sends statuses. Both are rebuilt in every onResume, so posting depends on onResume
 * having run since the last login. ImageSender builds its own OAuth credentials from the token
 * that TwitterSession stores.
 */
package com.taldania.drawing.free;

import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.zaptech.statusupdate.twitter.TwitterApp;
import com.zaptech.statusupdate.twitter.TwitterSession;

import java.io.File;
import java.net.URL;

import twitter4j.conf.Configuration;
import twitter4j.conf.ConfigurationBuilder;
import twitter4j.http.AccessToken;
import twitter4j.http.OAuthAuthorization;
import twitter4j.util.ImageUpload;

public class ShareOnTwitter extends Activity
{

	private TwitterApp mTwitter;
	private Button mTwitterBtn;
	EditText messagetext;
	TextView twitterUsername;
	private ProgressDialog mProgressDialog;
	/**
	 * This field outlives each resume. It holds the last name shown, or an empty string before any
	 * login.
	 */
	String username = "";
	TwitterApp twitterApp;

	File file;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.twitter_share);
		mTwitterBtn = (Button) findViewById(R.id.twitterlogin);
		twitterUsername = (TextView) findViewById(R.id.twUsername);
		messagetext = (EditText) findViewById(R.id.message_edt_text);
		Bitmap bmp = BitmapFactory.decodeFile(Const.imagePath);
		ImageView img = (ImageView) findViewById(R.id.sharedialog_raw_img);
		img.setImageBitmap(bmp);

	}

	@Override
	protected void onPause()// Activity
	{
		super.onPause();

	}

	@Override
	protected void onResume()// Activity
	{
		super.onResume();
		// The client is rebuilt and its listener re-attached on every resume, so any login done in
		// between is picked up.
		mTwitter = new TwitterApp(this, Const.twitter_consumer_key, "YOUR_TWITTER_CONSUMER_SECRET");
		mTwitterBtn.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				onTwitterClick();
			}
		});

		mTwitter.setListener(mTwLoginDialogListener);

		twitterApp = new TwitterApp(this, Const.twitter_consumer_key, "YOUR_TWITTER_CONSUMER_SECRET");
		if (mTwitter.hasAccessToken())
		{
			username = mTwitter.getUsername();
			// An empty stored name is shown as "Unknown".
			username = (username.equals("")) ? "Unknown" : username;
			twitterUsername.setText(username);
			mTwitterBtn.setText("Logout");
		}
		// This runs whether or not a token exists, so without a token the view shows whatever
		// username last held.
		twitterUsername.setText(username);

	}

	private void onTwitterClick()
	{
		// The button toggles between states: with a token it logs out locally, and without one it
		// starts authorization.
		if (mTwitter.hasAccessToken())
		{
			mTwitter.resetAccessToken();
			mTwitterBtn.setText("Login");
			twitterUsername.setText("Not logged in");
		}
		else
		{
			mTwitter.authorize();
		}
	}

	private final TwitterApp.TwDialogListener mTwLoginDialogListener = new TwitterApp.TwDialogListener()
	{
		public void onComplete(String value)
		{
			String username = mTwitter.getUsername();
			username = (username.equals("")) ? "No Name" : username;
			twitterUsername.setText(username);
			mTwitterBtn.setText("Logout");
			// Calling onResume directly re-runs the setup above, recreating both TwitterApp
			// objects after a successful login.
			onResume();
		}

		public void onError(String value)
		{
			Toast.makeText(ShareOnTwitter.this, "Twitter connection failed", Toast.LENGTH_LONG).show();
		}
	};

	public void onClickHandler(View view)
	{
		switch (view.getId())
		{
		case R.id.twitter_btn_post:
			// Nothing is posted without a token held by twitterApp.
			if (twitterApp.hasAccessToken())
			{
				try
				{
					// The text status is sent only when the message is non-empty, and it is sent
					// on the main thread before the image task starts. The image upload runs
					// either way.
					if (messagetext.getText().toString().length() > 0)
					{
						// As on the Facebook screen, the text, Const.Message and the bold
						// signature are joined with <br/>, and fromHtml flattens them into lines.
						twitterApp.updateStatus(Html.fromHtml(messagetext.getText().toString() + "<br/>" + Const.Message + "  <br/>" + "<b>" + getString(R.string.signature) + "</b>").toString());
					}
					new ImageSender().execute();
				}
				catch (Exception ex)
				{
					ex.printStackTrace();
				}
			}
			break;

		case R.id.cancel_btn:
			finish();
			break;
		}
	}

	private class ImageSender extends AsyncTask<URL, Integer, Long>
	{
		private String url;

		@Override
		protected void onPreExecute()
		{

			mProgressDialog = ProgressDialog.show(ShareOnTwitter.this, "", "Sending image...", true);
			mProgressDialog.setCancelable(false);
			mProgressDialog.show();
		}

		@Override
		protected Long doInBackground(URL... pURL)
		{
			long result = 0;
			TwitterSession twitterSession = new TwitterSession(ShareOnTwitter.this);
			AccessToken accessToken = twitterSession.getAccessToken();

			// The consumer credentials and the stored access token are combined, so the upload
			// acts as the logged-in user.
			Configuration conf = new ConfigurationBuilder()
					.setOAuthConsumerKey(Const.twitter_consumer_key)
					.setOAuthConsumerSecret("YOUR_TWITTER_CONSUMER_SECRET")
					.setOAuthAccessToken(accessToken.getToken())
					.setOAuthAccessTokenSecret(accessToken.getTokenSecret())
					.build();
			OAuthAuthorization auth = new OAuthAuthorization(conf, conf.getOAuthConsumerKey(),
					conf.getOAuthConsumerSecret(), new AccessToken(conf.getOAuthAccessToken(),
							conf.getOAuthAccessTokenSecret()));

			ImageUpload upload = ImageUpload.getTwitpicUploader(Const.twitpic_api_key, auth);
			try
			{
				// result becomes 1 only once the upload returns a URL. If the status update that
				// follows throws, result is already 1, so no failure toast appears.
				url = upload.upload(new File(Const.imagePath));
				result = 1;
				twitterApp.updateStatus(url);
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onProgressUpdate(Integer... progress)
		{

		}

		/**
		 * The screen closes after the task whether or not the upload succeeded; a failed upload
		 * shows a toast first.
		 */
		@Override
		protected void onPostExecute(Long result)
		{
			mProgressDialog.cancel();
			if (result == 0)
			{
				Toast.makeText(ShareOnTwitter.this, "Twitter upload failed", Toast.LENGTH_LONG).show();
			}
			ShareOnTwitter.this.finish();
		}
	}
}
