/*
 * Makes the button toggle the session: when it is valid, a tap logs out through
 * AsyncFacebookRunner, clears the stored session and raises the logout events; otherwise it
 * authorizes, saves the session and raises a login event, or a login error with the FacebookError
 * message.
 */
package com.zaptech.photo.copyright.facebook;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

/** A tap signs in when the session is not valid and signs out when it is. */
public class LoginButton extends Button
{
	public LoginButton(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public void init(final Activity activity, int activityCode, final Facebook fb, String[] permissions)
	{
		setOnClickListener(new OnClickListener()
		{
			public void onClick(View v)
			{
				if (fb.isSessionValid())
				{
					SessionEvents.onLogoutBegin();
					new AsyncFacebookRunner(fb).logout(new BaseRequestListener()
					{
						public void onComplete(String response, Object state)
						{
							SessionStore.clear(activity);
							// post queues the logout-finish notice on the button's UI thread.
							post(new Runnable()
							{
								public void run()
								{
									SessionEvents.onLogoutFinish();
								}
							});
						}
					});
				}
				else
				{
					try
					{
						fb.authorize();
						SessionStore.save(fb, activity);
						SessionEvents.onLoginSuccess();
					}
					catch (FacebookError e)
					{
						SessionEvents.onLoginError(e.getMessage());
					}
				}
			}
		});
	}
}
