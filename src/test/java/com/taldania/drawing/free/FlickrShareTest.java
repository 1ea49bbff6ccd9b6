/*
 * Checks the Flickr screen with requests to the Flickr host answered by a FlickrService, which
 * records the uploaded photos and descriptions. A full sign-in followed by a post must upload the
 * picture's bytes with Const.Message as description and close the screen. A callback carrying a
 * problem must leave nobody signed in.
 */
package com.taldania.drawing.free;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.widget.Button;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import webapi.FlickrService;
import webapi.WebApis;

@RunWith(RobolectricTestRunner.class)
public class FlickrShareTest
{
	private final FlickrService flickr = new FlickrService();
	private ActivityController<FlickrjAndroidSampleActivity> controller;
	private FlickrjAndroidSampleActivity activity;

	@Before
	public void setUp() throws Exception
	{
		WebApis.install();
		WebApis.serve(FlickrService.HOST, flickr);
		// Runs each AsyncTask inline, so its background work finishes inside the click that starts
		// it.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		new File("/mnt/sdcard").mkdirs();
		Const.imagePath = "/mnt/sdcard/temp.jpg";
		try (FileOutputStream out = new FileOutputStream(Const.imagePath))
		{
			// An 8 × 8 JPEG at the path the screen reads, so there is a picture to upload.
			Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 100, out);
		}
		ShareActivity share = Robolectric.setupActivity(ShareActivity.class);
		// Tag "4" in the share dialog opens the Flickr screen; the intent it starts builds the
		// activity under test.
		share.getWindow().getDecorView().findViewWithTag("4").performClick();
		controller = Robolectric.buildActivity(FlickrjAndroidSampleActivity.class, shadowOf(share).getNextStartedActivity()).setup();
		activity = controller.get();
	}

	private void click(int id)
	{
		activity.findViewById(id).performClick();
		// Idling the main looper runs onPostExecute and anything it posted.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private void deliver(String url)
	{
		// Delivers the URL the way the browser callback would, through onNewIntent.
		controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
		shadowOf(Looper.getMainLooper()).idle();
	}

	private String loginText()
	{
		return ((Button) activity.findViewById(R.id.flickrlogin)).getText().toString();
	}

	@Test
	public void signsInAndUploadsTheDrawing() throws Exception
	{
		click(R.id.flickrlogin);
		Intent browser = shadowOf(activity).getNextStartedActivity();
		String url = browser.getDataString();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		// The login task must open the authorization page asking for write permission.
		assertTrue(url, url.matches("https://api\\.flickr\\.com(:443)?/services/oauth/authorize\\?oauth_token=\\w+&perms=write"));
		// The URL returned by approve is delivered as the callback; after the exchange the button
		// must read Logout.
		deliver(flickr.approve(url));
		assertEquals("Logout", loginText());
		click(R.id.flickr_btn_post);
		// The upload has to carry exactly the bytes of the file on disk.
		assertArrayEquals(Files.readAllBytes(Paths.get(Const.imagePath)), flickr.photos.get(0));
		assertEquals(Const.Message, flickr.descriptions.get(0));
		assertTrue(activity.isFinishing());
	}

	@Test
	public void callbackWithProblemSignsNothingIn()
	{
		deliver(Const.OAUTH_CALLBACK_URL + "?" + Const.OAUTH_QUERY_PROBLEM + "=user_refused");
		assertEquals("Login", loginText());
		assertEquals("Flickr: user_refused", ShadowToast.getTextOfLatestToast());
		// No access token may have been saved.
		assertFalse(activity.getSharedPreferences(Const.OAUTH_PREF, 0).contains(Const.PREF_TOKEN));
	}
}
