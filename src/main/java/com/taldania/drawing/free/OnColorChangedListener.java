/*
 * Callback interface that receives a newly chosen color as an int.
 */
package com.taldania.drawing.free;

public interface OnColorChangedListener {
	 void colorChanged(int color);
	}
