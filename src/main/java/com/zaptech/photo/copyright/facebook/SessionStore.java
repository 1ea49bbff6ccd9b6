/*
 * Saves, restores and clears a Facebook session's access token and expiry in the private
 * "facebook-session" preferences file.
 */
package com.zaptech.photo.copyright.facebook;

import android.content.Context;
import android.content.SharedPreferences;

/** Keeps the session's access token and expiry in SharedPreferences. */
public class SessionStore
{
	private static final String KEY = "facebook-session";

	public static void save(Facebook session, Context context)
	{
		context.getSharedPreferences(KEY, Context.MODE_PRIVATE).edit().putString("access_token", session.accessToken).putLong("expires_in", session.accessExpires).commit();
	}

	public static void restore(Facebook session, Context context)
	{
		SharedPreferences prefs = context.getSharedPreferences(KEY, Context.MODE_PRIVATE);
		session.accessToken = prefs.getString("access_token", null);
		// With nothing saved, the token comes back null and the expiry 0.
		session.accessExpires = prefs.getLong("expires_in", 0);
	}

	public static void clear(Context context)
	{
		// Clears every key in the file, not just these two.
		context.getSharedPreferences(KEY, Context.MODE_PRIVATE).edit().clear().commit();
	}
}
