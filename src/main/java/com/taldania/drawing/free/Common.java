package com.taldania.drawing.free;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Helpers shared by the share screens: the network check and a message dialog.
 */
public class Common
{
	/**
	 * True only when an active network exists and reports itself connected. With no active network
	 * at all, the result is false.
	 */
	public boolean checkInternetConnection(Context context)
	{
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/** Shows the message with an OK button; when closeActivity is set, OK also closes the calling activity. */
	public void displayDialog(String title, String message, final Context context, final boolean closeActivity)
	{
		new AlertDialog.Builder(context).setTitle(title).setMessage(message)
				.setPositiveButton("OK", new DialogInterface.OnClickListener()
				{
					public void onClick(DialogInterface dialog, int which)
					{
						// When closeActivity is set, the context must be an Activity. Otherwise
						// the cast fails when OK is tapped.
						if (closeActivity)
						{
							((Activity) context).finish();
						}
					}
				}).show();
	}
}
