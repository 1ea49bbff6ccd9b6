/*
 * Robolectric tests that drive Twitter sharing from the share screen against the in-process
 * TwitterService. setUp installs the URL handler, binds a new service and writes a small JPEG
 * where Const.imagePath points. signIn walks from the share screen's button through the login
 * WebView to the OAuth callback, and each test then polls with waitFor until the app's background
 * work shows its result.
 */
package com.taldania.drawing.free;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import webapi.TwitterService;
import webapi.WebApis;

@RunWith(RobolectricTestRunner.class)
public class ShareOnTwitterTest
{
	private TwitterService twitter;
	private byte[] drawing;

	@Before
	public void setUp() throws Exception
	{
		WebApis.install();
		// start() binds both Twitter hosts to a new service, so statuses and uploads start empty
		// in each test.
		twitter = TwitterService.start();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// An 8x8 JPEG at quality 100 serves as the drawing; these exact bytes are later compared
		// with what Twitpic received.
		Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 100, out);
		drawing = out.toByteArray();
		new File("/mnt/sdcard").mkdirs();
		Files.write(new File("/mnt/sdcard/temp.jpg").toPath(), drawing);
		Const.imagePath = "/mnt/sdcard/temp.jpg";
	}

	private static void waitFor(BooleanSupplier done) throws Exception
	{
		// Polls up to 500 times, 10 ms apart (about 5 s), idling the main looper each round so
		// callbacks posted from background threads run; the final assert fails the test if the
		// condition never held.
		for (int i = 0; i < 500 && !done.getAsBoolean(); i++)
		{
			Thread.sleep(10);
			ShadowLooper.idleMainLooper();
		}
		assertTrue(done.getAsBoolean());
	}

	/** From the share dialog's Twitter button: Login, then the page's approval reaches the dialog's WebView. */
	private ShareOnTwitter signIn(String tamper) throws Exception
	{
		ShareActivity share = Robolectric.setupActivity(ShareActivity.class);
		share.getWindow().getDecorView().findViewWithTag("3").performClick();
		// The click on the button tagged "3" starts an activity, and its intent is used to build
		// and set up ShareOnTwitter.
		ShareOnTwitter tw = Robolectric.buildActivity(ShareOnTwitter.class, shadowOf(share).getNextStartedActivity()).setup().get();
		tw.findViewById(R.id.twitterlogin).performClick();
		waitFor(() -> ShadowDialog.getLatestDialog() != null);
		WebView web = (WebView) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0);
		String callback = twitter.approve(shadowOf(web).getLastLoadedUrl());
		// Handing the callback URL to the WebViewClient plays the browser's redirect. A tamper of
		// "0" turns e.g. "verifier1" into "verifier10", which the service never issued, so the
		// access-token exchange is denied.
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, callback + tamper);
		return tw;
	}

	@Test
	public void signInShowsNameAndLogout() throws Exception
	{
		ShareOnTwitter tw = signIn("");
		TextView name = (TextView) tw.findViewById(R.id.twUsername);
		waitFor(() -> name.getText().toString().equals(TwitterService.SCREEN_NAME));
		assertEquals("Logout", ((TextView) tw.findViewById(R.id.twitterlogin)).getText().toString());
	}

	@Test
	public void failedSignInShowsToast() throws Exception
	{
		signIn("0");
		waitFor(() -> "Twitter connection failed".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void postSendsTextAndDrawing() throws Exception
	{
		ShareOnTwitter tw = signIn("");
		waitFor(() -> ((TextView) tw.findViewById(R.id.twitterlogin)).getText().toString().equals("Logout"));
		((EditText) tw.findViewById(R.id.message_edt_text)).setText("My drawing");
		tw.findViewById(R.id.twitter_btn_post).performClick();
		// Two statuses are expected: the message, found by its "My drawing" prefix, and one that
		// is exactly the Twitpic URL checked below.
		waitFor(() -> twitter.statuses.size() == 2 && tw.isFinishing());
		String text = twitter.statuses.stream().filter(s -> s.startsWith("My drawing")).findFirst().get();
		assertTrue(text.contains(Const.Message) && text.contains(tw.getString(R.string.signature)));
		Map.Entry<String, byte[]> upload = twitter.uploads.entrySet().iterator().next();
		assertArrayEquals(drawing, upload.getValue());
		assertTrue(twitter.statuses.contains(upload.getKey()));
	}
}
