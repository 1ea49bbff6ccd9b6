package com.zaptech.photo.copyright.facebook;

import android.util.Log;

/** A request listener whose Facebook errors are only logged. */
public abstract class BaseRequestListener implements AsyncFacebookRunner.RequestListener
{
	/**
	 * On an error, the caller is not notified. The error is only logged under the tag "Facebook".
	 */
	public void onFacebookError(FacebookError e)
	{
		Log.e("Facebook", e.getMessage());
	}
}
