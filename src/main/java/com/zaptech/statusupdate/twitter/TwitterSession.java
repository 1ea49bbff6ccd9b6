/*
 * Stores the token, secret and user name in the private "twitter_session" preferences file and
 * rebuilds an AccessToken from them on request.
 */
package com.zaptech.statusupdate.twitter;

import android.content.Context;
import android.content.SharedPreferences;

import twitter4j.http.AccessToken;

/**
 * Keeps the Twitter access token, its secret and the user name in SharedPreferences.
 */
public class TwitterSession
{
	private final SharedPreferences mPrefs;

	public TwitterSession(Context context)
	{
		mPrefs = context.getSharedPreferences("twitter_session", Context.MODE_PRIVATE);
	}

	public void storeAccessToken(AccessToken token, String username)
	{
		mPrefs.edit().putString("token", token.getToken()).putString("secret", token.getTokenSecret())
				.putString("username", username).commit();
	}

	public void resetAccessToken()
	{
		// Removes all three keys at once.
		mPrefs.edit().clear().commit();
	}

	public String getUsername()
	{
		// Empty string when nobody has signed in.
		return mPrefs.getString("username", "");
	}

	public AccessToken getAccessToken()
	{
		String token = mPrefs.getString("token", null);
		// Null when no token is saved; otherwise the token is paired with the saved secret.
		return token == null ? null : new AccessToken(token, mPrefs.getString("secret", null));
	}
}
