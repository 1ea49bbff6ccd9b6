/*
 * Signs the user in to Flickr and uploads the picture at Const.imagePath with Const.Message as its
 * description. Each network step runs in a FlickrTask chosen by its first argument: "login" gets a
 * request token, keeps its secret in the OAUTH_PREF preferences and opens the returned
 * authorization URL in a browser. The browser's callback returns as an intent whose query carries
 * a token and verifier, which "access" exchanges for an access token and secret saved in the same
 * preferences. Whether PREF_TOKEN is present is the whole sign-in state, and "post" signs its
 * upload with the saved pair.
 */
package com.taldania.drawing.free;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.googlecode.flickrjandroid.Flickr;
import com.googlecode.flickrjandroid.RequestContext;
import com.googlecode.flickrjandroid.auth.Permission;
import com.googlecode.flickrjandroid.oauth.OAuth;
import com.googlecode.flickrjandroid.oauth.OAuthInterface;
import com.googlecode.flickrjandroid.oauth.OAuthToken;
import com.googlecode.flickrjandroid.uploader.UploadMetaData;

import java.io.File;
import java.io.FileInputStream;
import java.net.URL;

/**
 * Shares the current image on Flickr: OAuth sign-in in the browser, which comes back through
 * Const.OAUTH_CALLBACK_URL, then upload with Const.Message as description.
 */
public class FlickrjAndroidSampleActivity extends Activity
{
	private Button loginBtn;
	private SharedPreferences prefs;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.flickr_share);
		prefs = getSharedPreferences(Const.OAUTH_PREF, MODE_PRIVATE);
		loginBtn = (Button) findViewById(R.id.flickrlogin);
		ImageView img = (ImageView) findViewById(R.id.sharedialog_raw_img);
		img.setImageBitmap(BitmapFactory.decodeFile(Const.imagePath));
		// Handling the launch intent here too means a callback that opens a fresh instance is
		// treated like one delivered to a running screen; an intent without data only refreshes
		// the button text.
		onNewIntent(getIntent());
	}

	@Override
	protected void onNewIntent(Intent intent)
	{
		super.onNewIntent(intent);
		loginBtn.setText(signedIn() ? "Logout" : "Login");
		Uri uri = intent.getData();
		if (uri == null)
		{
			return;
		}
		String problem = uri.getQueryParameter(Const.OAUTH_QUERY_PROBLEM);
		// A callback carrying the problem parameter stops here, so nothing is exchanged and no
		// token is stored.
		if (problem != null)
		{
			Toast.makeText(this, "Flickr: " + problem, Toast.LENGTH_LONG).show();
			return;
		}
		new FlickrTask().execute("access", uri.getQueryParameter(Const.OAUTH_QUERY_TOKEN), uri.getQueryParameter(Const.OAUTH_QUERY_VERIFIER));
	}

	private boolean signedIn()
	{
		return prefs.getString(Const.PREF_TOKEN, null) != null;
	}

	public void onClickHandler(View view)
	{
		switch (view.getId())
		{
		case R.id.flickrlogin:
			if (signedIn())
			{
				// Logging out only drops the saved access token and secret; nothing is sent to
				// Flickr.
				prefs.edit().remove(Const.PREF_TOKEN).remove(Const.PREF_TOKENSECRET).commit();
				loginBtn.setText("Login");
			}
			else
			{
				new FlickrTask().execute("login");
			}
			break;

		case R.id.flickr_btn_post:
			// Without a saved token the post button does nothing.
			if (signedIn())
			{
				new FlickrTask().execute("post");
			}
			break;
		}
	}

	/** One Flickr call off the UI thread: "login", "access" (token, verifier) or "post". */
	private class FlickrTask extends AsyncTask<String, Void, Object>
	{
		/**
		 * Set in doInBackground and read in onPostExecute, which AsyncTask runs afterwards.
		 */
		private String job;

		@Override
		protected Object doInBackground(String... args)
		{
			job = args[0];
			Flickr flickr = new Flickr(Const.flickr_API_KEY, Const.flickr_API_SEC);
			OAuthInterface oauth = flickr.getOAuthInterface();
			try
			{
				if (job.equals("login"))
				{
					OAuthToken req = oauth.getRequestToken(Const.OAUTH_CALLBACK_URL);
					// Kept in preferences because the exchange happens in a later task, after the
					// browser round trip; "access" reads it back.
					prefs.edit().putString(Const.PREF_REQTOKENSECRET, req.getOauthTokenSecret()).commit();
					return oauth.buildAuthenticationUrl(Permission.WRITE, req);
				}
				if (job.equals("access"))
				{
					// The saved request secret defaults to an empty string when none was stored.
					OAuthToken token = oauth.getAccessToken(args[1], prefs.getString(Const.PREF_REQTOKENSECRET, ""), args[2]).getToken();
					prefs.edit().putString(Const.PREF_TOKEN, token.getOauthToken()).putString(Const.PREF_TOKENSECRET, token.getOauthTokenSecret()).commit();
					return token;
				}
				OAuth auth = new OAuth();
				auth.setToken(new OAuthToken(prefs.getString(Const.PREF_TOKEN, ""), prefs.getString(Const.PREF_TOKENSECRET, "")));
				// The uploader below signs its request with the OAuth set on the request context
				// here.
				RequestContext.getRequestContext().setOAuth(auth);
				UploadMetaData meta = new UploadMetaData();
				meta.setDescription(Const.Message);
				File file = new File(Const.imagePath);
				return flickr.getUploader().upload(file.getName(), new FileInputStream(file), meta);
			}
			catch (Exception e)
			{
				// Any failure reaches onPostExecute as the result instead of being thrown.
				return e;
			}
		}

		/** Like the other share screens, the screen closes after a post whether or not it succeeded. */
		@Override
		protected void onPostExecute(Object result)
		{
			if (result instanceof Exception)
			{
				Toast.makeText(FlickrjAndroidSampleActivity.this, "Flickr connection failed", Toast.LENGTH_LONG).show();
			}
			else if (result instanceof URL)
			{
				// Only the "login" job returns a URL, which opens in a browser for the user to
				// approve.
				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(result.toString())));
			}
			// Other results, the access token and the upload's return value, lead only to this
			// button refresh.
			loginBtn.setText(signedIn() ? "Logout" : "Login");
			if (job.equals("post"))
			{
				finish();
			}
		}
	}
}
