/*
 * Posts the current drawing, with a message, to Facebook after the user logs in. On each resume,
 * the screen restores the stored session and registers auth and logout listeners that keep the
 * login button's label and the user name in step. On each pause, it removes those listeners. The
 * Facebook client and request runner are static, so every instance of this screen shares one
 * session. Posting starts an AsyncTask that sends the request, with PhotoUploadListener as its
 * callback. The listeners route their UI updates through mHandler, which is created on the main
 * thread.
 */
package com.taldania.drawing.free;

import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.zaptech.photo.copyright.facebook.AsyncFacebookRunner;
import com.zaptech.photo.copyright.facebook.BaseRequestListener;
import com.zaptech.photo.copyright.facebook.Facebook;
import com.zaptech.photo.copyright.facebook.FacebookError;
import com.zaptech.photo.copyright.facebook.LoginButton;
import com.zaptech.photo.copyright.facebook.SessionEvents;
import com.zaptech.photo.copyright.facebook.SessionStore;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.URL;

import org.json.JSONObject;

public class ShareOnFacebook extends Activity
{

	private Handler mHandler;
	private ProgressDialog mProgressDialog;

	TextView fbUsername;
	private EditText fbMessage;
	Common common;

	/**
	 * The client is static, so the session lives as long as the class and is shared by every
	 * instance of this screen.
	 */
	public static Facebook mFacebook = new Facebook(Const.FB_APP_ID);
	public static AsyncFacebookRunner mAsyncRunner = new AsyncFacebookRunner(mFacebook);

	private LoginButton FBLoginButton;
	/**
	 * These listeners are final fields, so onPause removes the same objects that onResume added.
	 */
	private final FbAPIsAuthListener authListener = new FbAPIsAuthListener();
	private final FbAPIsLogoutListener logoutListener = new FbAPIsLogoutListener();

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.facebook_share);
		common = new Common();
		mHandler = new Handler();
		fbUsername = (TextView) findViewById(R.id.fbUsename);
		Bitmap bmp = BitmapFactory.decodeFile(Const.imagePath);
		ImageView img = (ImageView) findViewById(R.id.facebook_img_upload);
		img.setImageBitmap(bmp);
		FBLoginButton = (LoginButton) findViewById(R.id.facebookLogin);
		fbMessage = (EditText) findViewById(R.id.fbmessage_edt_text);

	}

	@Override
	protected void onPause()// Activity
	{
		super.onPause();
		// Removing the listeners here, and adding them again in onResume, means session events
		// update the views only while this screen is in the foreground.
		SessionEvents.removeAuthListener(authListener);
		SessionEvents.removeLogoutListener(logoutListener);
	}

	@Override
	protected void onResume()// Activity
	{
		super.onResume();

		try
		{
			// The stored session is restored before isSessionValid is checked. Otherwise, a
			// returning user would see "Login" even though a saved session exists.
			SessionStore.restore(mFacebook, this);
			SessionEvents.addAuthListener(authListener);
			SessionEvents.addLogoutListener(logoutListener);
			FBLoginButton.init(this, -1, mFacebook, Const.permissions);
			if (mFacebook.isSessionValid())
			{
				requestUserData();
				FBLoginButton.setText("Logout");
			}
			else
			{
				FBLoginButton.setText("Login");
			}
		}
		catch (final Exception e)
		{
			Log.i("exception_fb_settings ", e.toString());
		}
	}

	public class FbAPIsAuthListener implements SessionEvents.AuthListener
	{
		public void onAuthSucceed()
		{
			// This starts two "me" requests: one through requestUserData asking for name and
			// picture, and one below asking for name only.
			requestUserData();
			Log.i("INSIDE", "Setting FbAPIsAuthListener");
			FBLoginButton.setText("Logout");
			// Get basic userinfo.
			final Bundle params = new Bundle();
			params.putString("fields", "name");
			mAsyncRunner.request("me", params, new UserRequestListener());
		}

		public void onAuthFail(String error)
		{
			FBLoginButton.setText("Login Failed: " + error);
		}
	}

	// Listener - L O G O U T
	public class FbAPIsLogoutListener implements SessionEvents.LogoutListener
	{
		public void onLogoutBegin()
		{
			FBLoginButton.setText("Logging out...");
		}

		public void onLogoutFinish()
		{
			FBLoginButton.setText("Login ");
		}
	}

	public class UserRequestListener extends BaseRequestListener
	{
		public UserRequestListener()
		{
			Log.i("INSIDE", "Connect Screen");
		}

		public void onComplete(final String response, final Object state)
		{
			JSONObject jsonObject;
			try
			{
				jsonObject = new JSONObject(response);
				// The value is discarded, but getString throws when "picture" is missing. Only
				// responses carrying both fields reach the name update; the others end in the
				// catch block.
				jsonObject.getString("picture");
				final String name = jsonObject.getString("name");

				// mHandler was created on the main thread in onCreate, so posting here moves the
				// TextView update onto that thread.
				mHandler.post(new Runnable()
				{
					@Override
					public void run()
					{
						fbUsername.setText(name);
					}
				});
			}
			catch (Exception ex)
			{
				Log.i("exception", ex.toString());
			}
		}
	}

	public void requestUserData()
	{
		final Bundle params = new Bundle();
		params.putString("fields", "name, picture");
		mAsyncRunner.request("me", params, new UserRequestListener());
	}

	public void onClickHandler(View view)
	{
		switch (view.getId())
		{
		case R.id.facebook_btn_post:
			try
			{
				if (mFacebook.isSessionValid())
				{
					if (common.checkInternetConnection(ShareOnFacebook.this))
					{
						// The post goes ahead if there is message text or a path longer than 10
						// characters. For example, an empty message with a null path does nothing.
						// doInBackground repeats the path test to choose between a photo post and
						// a feed post.
						if (fbMessage.getText().toString().length() > 0 || (Const.imagePath != null && Const.imagePath.length() > 10))
						{
							ImageSenderOnFb imgSender = new ImageSenderOnFb();
							imgSender.execute();
						}
					}

					else
					{
						common.displayDialog("AllinOneStatusUpdate", "Please check your internet connection!", ShareOnFacebook.this, false);
					}
				}
				else
				{
					Log.i("Log valid:", "session is not valid");
				}
			}
			catch (Exception ex)
			{
				ex.printStackTrace();
			}
			break;
		case R.id.fbcancel_btn:
			finish();
			break;
		}
	}

	private class ImageSenderOnFb extends AsyncTask<URL, Integer, Long>
	{
		@Override
		protected void onPreExecute()
		{
			// The dialog is made non-cancelable, so it stays up until onPostExecute cancels it.
			mProgressDialog = ProgressDialog.show(ShareOnFacebook.this, "", "Sending image...", true);
			mProgressDialog.setCancelable(false);
			mProgressDialog.show();
		}

		@Override
		protected Long doInBackground(URL... pURL)
		{			

			// The result stays 0 in every branch, and onPostExecute does not read it.
			long result = 0;
			Bundle params = new Bundle();
			if (Const.imagePath != null && Const.imagePath.length() > 10)
			{
				Log.i("mImageCaptureUri", Const.imagePath);
				try
				{
					File file = new File(Const.imagePath);
					FileInputStream fis = new FileInputStream(file);
					Bitmap bi = BitmapFactory.decodeStream(fis);
					fis.close();
					ByteArrayOutputStream baos = new ByteArrayOutputStream();
					// The file is re-encoded as PNG; PNG is lossless, so the quality value of 60
					// has no effect. The bytes go into the "picture" parameter.
					bi.compress(Bitmap.CompressFormat.PNG, 60, baos);
					params.putByteArray("picture", baos.toByteArray());

				}
				catch (IOException e)
				{
					e.printStackTrace();
					// A read failure is reported through the same listener as request errors, so
					// it shows a toast, and the method returns without sending anything.
					new PhotoUploadListener().onFacebookError(new FacebookError(e.getMessage()));
					return result;
				}
				// Html.fromHtml turns each <br/> into a line break and drops the tags. The caption
				// becomes the user's text, then Const.Message, then the signature, each on its own
				// line.
				params.putString("caption", Html.fromHtml(fbMessage.getText().toString() + "<br/>" + Const.Message + "  <br/>" + "<b>" + getString(R.string.signature) + "</b>").toString());
				mAsyncRunner.request("me/photos", params, "POST", new PhotoUploadListener(), null);
			}
			else
			{
				params.putString("message", fbMessage.getText().toString());
				params.putString("name", "name here ");
				params.putString("caption", "caption here ");
				mAsyncRunner.request("me/feed", params, "POST", new PhotoUploadListener(), null);
			}

			return result;
		}

		@Override
		protected void onProgressUpdate(Integer... progress)
		{
		}

		@Override
		protected void onPostExecute(Long result)
		{
			// The screen closes when this task ends. Any reply to the request arrives afterwards
			// through PhotoUploadListener.
			mProgressDialog.cancel();
			ShareOnFacebook.this.finish();
		}
	}

	public class PhotoUploadListener extends BaseRequestListener
	{
		/**
		 * A successful reply posts an empty runnable, so nothing visible happens on success.
		 */
		public void onComplete(final String response, final Object state)
		{
			mHandler.post(new Runnable()
			{
				public void run()
				{

				}
			});
		}

		public void onFacebookError(final FacebookError error)
		{
			mHandler.post(new Runnable()
			{
				public void run()
				{
					// This uses the application context, which stays valid even though the screen
					// may already have finished in onPostExecute.
					Toast.makeText(getApplicationContext(), "Facebook Error: " + error.getMessage(), Toast.LENGTH_SHORT).show();
				}
			});
		}
	}
}
