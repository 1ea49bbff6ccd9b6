/*
 * Shows the main menu and opens the DrawPaint drawing screen on a white background, either through
 * goAhead or when the device is shaken. For the shake path, onCreate gets the default
 * accelerometer and a ShakeDetector whose listener calls handleShakeEvent. onResume registers the
 * detector with the sensor manager and onPause unregisters it, so shakes are detected only while
 * the activity is in the foreground.
 */
package com.taldania.drawing.free;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.view.View;

public class MainMenu extends Activity implements SensorListener {

	/***
	 * Sensor objects
	 */
	private ShakeDetector mShakeDetector;
	private SensorManager mSensorManager;
	private Sensor mAccelerometer;

	@Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mainmenu);

		/***Shake detector code initializations ****/
		mSensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
		mAccelerometer = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		mShakeDetector = new ShakeDetector();

		/****
		 * 
		 * 
		 *  Detect shake listener
		 ****/
		mShakeDetector.setOnShakeListener(new ShakeDetector.OnShakeListener() {

			@Override
			public void onShake(int count) {
				handleShakeEvent(count);
			}
		});
	}

	/*****
	 * 
	 * 
	 * Handle shake event
	 *****/
	private void handleShakeEvent(int count) {
		Intent intent = new Intent(MainMenu.this, DrawPaint.class);
		// Sets "createnew" to "No" and "image" to the whitebg drawable resource id, the same pair
		// goAhead sends. The shake count is ignored.
		intent.putExtra("createnew","No");
		intent.putExtra("image", R.drawable.whitebg);
		startActivity(intent);
	}

	@Override
	public void onResume() {
		super.onResume();
		mSensorManager.registerListener(mShakeDetector, mAccelerometer, SensorManager.SENSOR_DELAY_UI);
	}

	@Override
	public void onPause() {
		mSensorManager.unregisterListener(mShakeDetector);
		super.onPause();
	}

	public void goAhead(View v){
		Intent intent = new Intent(MainMenu.this, DrawPaint.class);
		intent.putExtra("createnew","No");
		intent.putExtra("image", R.drawable.whitebg);
		startActivity(intent);

	}
	@Override
	public void onAccuracyChanged(int sensor, int accuracy) {

	}

	@Override
	public void onSensorChanged(int sensor, float[] values) {

	}

}
