/*
 * Shows a share menu and runs one action per click, chosen by the clicked button's numeric tag.
 * Tag 0 decodes the drawing at DrawPaint.TEMP_PATH and saves it as a new JPEG in a "Pop Art Draw"
 * folder on external storage. Tag 1 sends Const.imagePath through a send chooser, and tags 2, 3
 * and 4 open the Facebook, Twitter and FlickrjAndroidSampleActivity screens. Const.imagePath is
 * the state these screens share: tag 0 points it at the temp drawing, and the other screens read
 * it. Every click ends by finishing this screen.
 */
package com.taldania.drawing.free;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.view.Window;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Calendar;

public class ShareActivity extends Activity
{
	Bitmap bitmap;
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.share_dialog_green);
	}

	public void Share_Click(View btn)
	{

		// The tag must hold an integer; a non-numeric tag makes parseInt throw. A tag outside 0 to
		// 4 runs no branch and only finishes the screen.
		int tag = Integer.parseInt(btn.getTag().toString());
		if (tag == 0)
		{

			try
			{
				Log.v("conct.imhpath", Const.imagePath);
			}
			catch (Exception e)
			{

			}
			// Pointing the shared path at the temp drawing means later share screens read the same
			// file that is saved here.
			Const.imagePath = DrawPaint.TEMP_PATH;
			Calendar calendar = Calendar.getInstance();
			try
			{
				Log.e("conct.imhpath", Const.imagePath);
				// If the file cannot be decoded, bm is null, and the exception from compressing it
				// is caught inside writeFile.
				FileInputStream in = new FileInputStream(new File(Const.imagePath));
				Bitmap bm = BitmapFactory.decodeStream(in);
				in.close();
				File wallpaperDirectory = new File(Environment.getExternalStorageDirectory() + "/Pop Art Draw/");
				if (!wallpaperDirectory.exists())
				{
					wallpaperDirectory.mkdirs();
				}
				// The name is the current time in milliseconds, so saves made in different
				// milliseconds never overwrite each other.
				File f = new File(Environment.getExternalStorageDirectory() + "/Pop Art Draw/" + calendar.getTimeInMillis() + ".jpg");
				writeFile(bm, f);
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}
		}
		if (tag == 1)
		{
			final Intent emailIntent = new Intent(Intent.ACTION_SEND);
			emailIntent.putExtra(Intent.EXTRA_SUBJECT, "A POP ART DRAW Android application");
			emailIntent.putExtra(Intent.EXTRA_TEXT, Const.Message);
			emailIntent.setType("image/*");
			Log.v(this.getClass().getSimpleName(), "sPhotoUri=" + Uri.parse("file://" + Const.imagePath));
			emailIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse("file://" + Const.imagePath));
			startActivity(Intent.createChooser(emailIntent, "Send mail..."));
			finish();
		}
		if (tag == 3)
		{
			startActivity(new Intent(this, ShareOnTwitter.class));
		}
		if (tag == 2)
		{
			startActivity(new Intent(this, ShareOnFacebook.class));
		}
		if (tag == 4)
		{
			startActivity(new Intent(this, FlickrjAndroidSampleActivity.class));
		}
		finish();

	}

	/**
	 * Writes the bitmap to f as a JPEG at quality 100. Any failure is printed rather than thrown,
	 * and the finally block closes the stream whenever it was opened.
	 */
	private void writeFile(Bitmap bmp, File f)
	{
		FileOutputStream out = null;
		try
		{
			out = new FileOutputStream(f);
			bmp.compress(Bitmap.CompressFormat.JPEG, 100, out);
			Log.i("TAG", "writing to sdcard" + f.getPath());

		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			try
			{
				if (out != null)
				{
					out.close();
				}
			}
			catch (Exception ex)
			{}
		}
	}
}
