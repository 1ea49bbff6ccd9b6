// Stand-in for the Facebook Android SDK's AsyncFacebookRunner (the SDK can't be had here).
package com.zaptech.photo.copyright.facebook;

import android.os.Bundle;

public class AsyncFacebookRunner
{
	private final Facebook fb;

	/**
	 * The SDK's listener also has callbacks for IO, missing-file and malformed-URL failures; this
	 * stub's has only these two, so only a FacebookError from the request reaches the listener.
	 */
	public interface RequestListener
	{
		void onComplete(String response, Object state);

		void onFacebookError(FacebookError e);
	}

	public AsyncFacebookRunner(Facebook fb)
	{
		this.fb = fb;
	}

	public void request(String path, Bundle params, RequestListener listener)
	{
		request(path, params, "GET", listener, null);
	}

	public void request(final String path, final Bundle params, final String method, final RequestListener listener, final Object state)
	{
		new Thread()
		{
			@Override
			public void run()
			{
				String response;
				try
				{
					response = fb.request(path, params, method);
				}
				catch (FacebookError e)
				{
					listener.onFacebookError(e);
					return;
				}
				listener.onComplete(response, state);
			}
		}.start();
	}

	/**
	 * Unlike the SDK, whose logout also takes a Context and reports the server's reply, this stub
	 * clears the local token and always reports "true".
	 */
	public void logout(final RequestListener listener)
	{
		new Thread()
		{
			@Override
			public void run()
			{
				fb.logout();
				listener.onComplete("true", null);
			}
		}.start();
	}
}
