/*
 * Drives the app through Robolectric with native graphics: a stroke drawn in the colour of the
 * color3 swatch must reach the picture handed to the share dialog. The dialog's buttons, found by
 * tag, must then write a gallery file or start a mail chooser, and close the screen.
 */
package com.taldania.drawing.free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DrawAndShareTest
{
	private final File temp = new File("/mnt/sdcard/temp.jpg");
	/**
	 * Folder the save button writes into; emptied before each test so file counts start at zero.
	 */
	private final File saved = new File(Environment.getExternalStorageDirectory() + "/Pop Art Draw/");

	@Before
	public void clean()
	{
		// Removes the picture left by an earlier test, so a test that draws nothing starts with no
		// temp file.
		temp.delete();
		File[] old = saved.listFiles();
		for (int i = 0; old != null && i < old.length; i++)
		{
			old[i].delete();
		}
	}

	private ShareActivity drawAndFinish()
	{
		MainMenu menu = Robolectric.setupActivity(MainMenu.class);
		// Calls the menu's start handler directly and captures the intent it starts.
		menu.goAhead(null);
		Intent started = shadowOf(menu).getNextStartedActivity();
		DrawPaint paint = Robolectric.buildActivity(DrawPaint.class, started).setup().get();
		paint.findViewById(R.id.draw_main_btn_color).performClick();
		// Picks the color3 swatch, which the first test expects to be a strong red.
		ShadowDialog.getLatestDialog().findViewById(R.id.color3).performClick();
		ViewGroup area = (ViewGroup) paint.findViewById(R.id.draw_main_rel_image);
		View finger = area.getChildAt(0);
		long now = SystemClock.uptimeMillis();
		// One horizontal stroke at y = 50 from x = 20 to x = 200; the first test samples it at x =
		// 100.
		finger.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 20, 50, 0));
		finger.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 200, 50, 0));
		finger.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 200, 50, 0));
		paint.findViewById(R.id.draw_main_btn_done).performClick();
		Intent share = shadowOf(paint).getNextStartedActivity();
		assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
		// Opens the share dialog with the same intent that Done started.
		return Robolectric.buildActivity(ShareActivity.class, share).setup().get();
	}

	private static void click(ShareActivity dialog, String tag)
	{
		// The share buttons are found by their tags: "0" saves and "1" sends, as the tests below
		// use them.
		dialog.findViewById(android.R.id.content).findViewWithTag(tag).performClick();
	}

	@Test
	public void strokeInChosenColourEndsUpInTheSharedPicture()
	{
		drawAndFinish();
		assertEquals("/mnt/sdcard/temp.jpg", Const.imagePath);
		Bitmap picture = BitmapFactory.decodeFile(temp.getPath());
		// (100, 50) lies on the stroke; JPEG compression shifts colours slightly, so only ranges
		// are checked.
		int stroke = picture.getPixel(100, 50);
		assertTrue(Color.red(stroke) > 200 && Color.green(stroke) < 60 && Color.blue(stroke) < 60);
		// ORing 0x0f0f0f sets the low four bits of each colour channel, so a near-white pixel such
		// as 0xFFF3F8FA becomes 0xFFFFFFFF and matches; (100, 150) lies 100 pixels below the
		// stroke.
		assertEquals(Color.WHITE, picture.getPixel(100, 150) | 0x0f0f0f);
	}

	@Test
	public void saveWritesANewJpegIntoTheGalleryFolder()
	{
		ShareActivity dialog = drawAndFinish();
		click(dialog, "0");
		File[] files = saved.listFiles();
		assertEquals(1, files.length);
		assertTrue(files[0].getName().endsWith(".jpg"));
		assertTrue(BitmapFactory.decodeFile(files[0].getPath()).getWidth() > 0);
		assertTrue(dialog.isFinishing());
	}

	@Test
	public void saveWithoutPictureWritesNothingAndCloses()
	{
		// Opened without drawing, and clean has just deleted temp.jpg.
		ShareActivity dialog = Robolectric.setupActivity(ShareActivity.class);
		click(dialog, "0");
		File[] files = saved.listFiles();
		assertTrue(files == null || files.length == 0);
		assertTrue(dialog.isFinishing());
	}

	@Test
	public void sendStartsMailChooserWithThePicture()
	{
		ShareActivity dialog = drawAndFinish();
		click(dialog, "1");
		Intent chooser = shadowOf(dialog).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertEquals("A POP ART DRAW Android application", mail.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals(Const.Message, mail.getStringExtra(Intent.EXTRA_TEXT));
		assertEquals(Uri.parse("file:///mnt/sdcard/temp.jpg"), mail.getParcelableExtra(Intent.EXTRA_STREAM));
		assertFalse(dialog.isDestroyed());
		// The chooser start is followed by finish, so the screen is finishing but not yet
		// destroyed.
		assertTrue(dialog.isFinishing());
	}
}
