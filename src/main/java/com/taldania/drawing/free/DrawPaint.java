/*
 * Shows a drawing screen whose background is the drawable id passed as the "image" extra, or
 * whitebg without it, with a touch layer added on top. The colour button opens a swatch dialog
 * that sets mColor, and each new stroke copies mColor into its own Paint at touch-down, so a later
 * colour change never recolours earlier strokes. Done renders the whole layout, background and
 * strokes together, into a JPEG at TEMP_PATH, records that path in Const.imagePath and starts
 * ShareActivity, which reads the picture from there.
 */
package com.taldania.drawing.free;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Drawing screen: a finger draws strokes in the chosen colour over the drawable given in the "image" extra; Done
 * writes the picture to the file the share dialog reads and opens that dialog.
 */
public class DrawPaint extends Activity implements OnColorChangedListener
{
	/**
	 * Fixed path shared with the share screens and the tests, which read the picture back from it.
	 */
	static final String TEMP_PATH = "/mnt/sdcard/temp.jpg";
	/**
	 * Each swatch's colour is read from its background, so every listed view needs a plain
	 * ColorDrawable background for the cast in showColors to hold.
	 */
	private static final int[] SWATCHES = { R.id.color2, R.id.color3, R.id.color4, R.id.color5, R.id.color6,
			R.id.color7, R.id.color8, R.id.color9 };

	/**
	 * Read at each touch-down; strokes already drawn keep the colour they started with.
	 */
	private int mColor = Color.BLACK;
	private ViewGroup mImageLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.drawmain);
		mImageLayout = (ViewGroup) findViewById(R.id.draw_main_rel_image);
		mImageLayout.setBackgroundResource(getIntent().getIntExtra("image", R.drawable.whitebg));
		mImageLayout.addView(new FingerView(this));
		findViewById(R.id.draw_main_btn_color).setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				showColors();
			}
		});
		findViewById(R.id.draw_main_btn_done).setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				done();
			}
		});
	}

	public void colorChanged(int color)
	{
		mColor = color;
	}

	private void showColors()
	{
		final Dialog dialog = new Dialog(this);
		dialog.setContentView(R.layout.colorselect);
		for (int id : SWATCHES)
		{
			dialog.findViewById(id).setOnClickListener(new View.OnClickListener()
			{
				public void onClick(View v)
				{
					// Goes through colorChanged, the same entry point the listener interface
					// exposes.
					colorChanged(((ColorDrawable) v.getBackground()).getColor());
					dialog.dismiss();
				}
			});
		}
		dialog.show();
	}

	/** Writes background plus strokes as a JPEG to TEMP_PATH and hands it on to ShareActivity. */
	private void done()
	{
		// The bitmap takes the layout's current size, so the saved picture has the pixel size of
		// the drawing area on screen.
		Bitmap bitmap = Bitmap.createBitmap(mImageLayout.getWidth(), mImageLayout.getHeight(), Bitmap.Config.ARGB_8888);
		// Drawing the layout paints its background and then its FingerView child, so the JPEG
		// holds both.
		mImageLayout.draw(new Canvas(bitmap));
		File file = new File(TEMP_PATH);
		// Creates the parent folder if it is missing so the stream can open.
		file.getParentFile().mkdirs();
		try
		{
			FileOutputStream out = new FileOutputStream(file);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
			out.close();
		}
		catch (Exception e)
		{
			Log.e("DrawPaint", "cannot write " + TEMP_PATH, e);
			// On a write failure the screen stays open and Const.imagePath keeps its previous
			// value.
			return;
		}
		// Set only after the JPEG has been written and closed.
		Const.imagePath = TEMP_PATH;
		startActivity(new Intent(this, ShareActivity.class));
	}

	/** Keeps each stroke with the colour it was drawn in. */
	private class FingerView extends View
	{
		/**
		 * Parallel lists: the path at index i is drawn with the paint at index i, and both grow
		 * together on each touch-down.
		 */
		private final List<Path> mPaths = new ArrayList<Path>();
		private final List<Paint> mPaints = new ArrayList<Paint>();

		FingerView(Context context)
		{
			super(context);
		}

		@Override
		public boolean onTouchEvent(MotionEvent event)
		{
			// A touch-down begins a new stroke with a 12-pixel, round-capped outline in the
			// current colour.
			if (event.getAction() == MotionEvent.ACTION_DOWN)
			{
				Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
				paint.setColor(mColor);
				paint.setStyle(Paint.Style.STROKE);
				paint.setStrokeCap(Paint.Cap.ROUND);
				paint.setStrokeWidth(12);
				mPaints.add(paint);
				mPaths.add(new Path());
				mPaths.get(mPaths.size() - 1).moveTo(event.getX(), event.getY());
			}
			else
			{
				// Every other action, move or up, extends the newest path, so a gesture has to
				// begin with the touch-down that created it.
				mPaths.get(mPaths.size() - 1).lineTo(event.getX(), event.getY());
			}
			invalidate();
			// Returning true claims the gesture, so the view keeps receiving its move and up
			// events.
			return true;
		}

		@Override
		protected void onDraw(Canvas canvas)
		{
			for (int i = 0; i < mPaths.size(); i++)
			{
				canvas.drawPath(mPaths.get(i), mPaints.get(i));
			}
		}
	}
}
