/*
 * Exercises the Facebook screen opened from the share dialog, using a Facebook class whose posts
 * list records each request. Sign-in must show the account name and logout must return the button
 * to Login. A post must carry the picture and a caption, and a missing picture must end in a
 * toast. A paused screen must ignore sign-in, and with no network a dialog appears and nothing is
 * posted.
 */
package com.taldania.drawing.free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.TextView;

import com.zaptech.photo.copyright.facebook.Facebook;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ShareOnFacebookTest
{
	/**
	 * Static list on the screen's shared Facebook object, so posts from earlier steps stay until
	 * cleared.
	 */
	private final List<Bundle> posts = ShareOnFacebook.mFacebook.posts;

	private static void waitFor(BooleanSupplier done) throws Exception
	{
		// Polls for up to 500 × 10 ms, about five seconds, idling the main looper each time so
		// work posted from background threads runs; the final assert fails the test on timeout.
		for (int i = 0; i < 500 && !done.getAsBoolean(); i++)
		{
			Thread.sleep(10);
			ShadowLooper.idleMainLooper();
		}
		assertTrue(done.getAsBoolean());
	}

	/** Opens the Facebook screen from the share dialog and taps Login. */
	private ShareOnFacebook signIn() throws Exception
	{
		new File("/mnt/sdcard").mkdirs();
		Bitmap bmp = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
		// A solid red 8 × 8 JPEG at the path the screen reads, so the posted bytes can be compared
		// with a known picture.
		bmp.eraseColor(Color.RED);
		FileOutputStream out = new FileOutputStream("/mnt/sdcard/temp.jpg");
		bmp.compress(Bitmap.CompressFormat.JPEG, 100, out);
		out.close();
		Const.imagePath = "/mnt/sdcard/temp.jpg";
		ShareActivity share = Robolectric.setupActivity(ShareActivity.class);
		// Tag "2" in the share dialog opens the Facebook screen.
		share.getWindow().getDecorView().findViewWithTag("2").performClick();
		final ShareOnFacebook fb = Robolectric.buildActivity(ShareOnFacebook.class, shadowOf(share).getNextStartedActivity()).setup().get();
		fb.findViewById(R.id.facebookLogin).performClick();
		// Sign-in counts as done once the name field shows the name the Facebook class reports.
		waitFor(() -> fb.fbUsername.getText().toString().equals(Facebook.NAME));
		// Cleared so each test sees only the posts it makes itself.
		posts.clear();
		return fb;
	}

	@Test
	public void signInShowsNameAndLogoutSignsOut() throws Exception
	{
		ShareOnFacebook fb = signIn();
		final TextView login = (TextView) fb.findViewById(R.id.facebookLogin);
		assertEquals("Logout", login.getText().toString());
		login.performClick();
		// trim lets the check ignore whitespace around the button label.
		waitFor(() -> login.getText().toString().trim().equals("Login"));
	}

	@Test
	public void postSendsDrawingAndCaption() throws Exception
	{
		final ShareOnFacebook fb = signIn();
		((EditText) fb.findViewById(R.id.fbmessage_edt_text)).setText("Hello");
		fb.findViewById(R.id.facebook_btn_post).performClick();
		waitFor(() -> posts.size() == 1 && fb.isFinishing());
		Bundle post = posts.get(0);
		assertEquals("me/photos", post.getString("path"));
		byte[] picture = post.getByteArray("picture");
		// The posted bytes must decode to the same picture as the file on disk.
		assertTrue(BitmapFactory.decodeByteArray(picture, 0, picture.length).sameAs(BitmapFactory.decodeFile(Const.imagePath)));
		String caption = post.getString("caption");
		assertTrue(caption.contains("Hello") && caption.contains(Const.Message) && caption.contains(fb.getString(R.string.signature)));
	}

	@Test
	public void failedPostShowsFacebookError() throws Exception
	{
		ShareOnFacebook fb = signIn();
		// With the picture gone, the post is expected to fail with a Facebook error and record
		// nothing.
		new File(Const.imagePath).delete();
		fb.findViewById(R.id.facebook_btn_post).performClick();
		waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Facebook Error: "));
		assertTrue(posts.isEmpty());
	}

	@Test
	public void pausedScreenNoLongerFollowsSignIn() throws Exception
	{
		// This screen is paused before the sign-in below, so its button must stay at Login.
		ShareOnFacebook paused = Robolectric.buildActivity(ShareOnFacebook.class).setup().pause().get();
		signIn();
		assertEquals("Login", ((TextView) paused.findViewById(R.id.facebookLogin)).getText().toString());
	}

	@Test
	public void noConnectionShowsDialogAndPostsNothing() throws Exception
	{
		ShareOnFacebook fb = signIn();
		// With no active network info, Common's connection check returns false.
		shadowOf((ConnectivityManager) fb.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		fb.findViewById(R.id.facebook_btn_post).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals("Please check your internet connection!", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		// Gives any background post time to appear before checking that none was made.
		Thread.sleep(100);
		assertTrue(posts.isEmpty());
	}
}
