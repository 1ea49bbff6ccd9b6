// Stand-in for the Facebook Android SDK's Facebook class and for Facebook's sign-in and Graph service, which can't be
// had here: sign-in grants a locally made token at once, and request() answers in-process and records what is posted.
package com.zaptech.photo.copyright.facebook;

import android.os.Bundle;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import org.json.JSONObject;

public class Facebook
{
	public static final String NAME = "Test User";
	private static final Map<String, String> ME = Map.of("id", "1000", "name", NAME, "picture", "https://graph.facebook.com/1000/picture");

	/** What was posted: each request's params plus its "path". */
	public final List<Bundle> posts = new Vector<Bundle>();
	public String accessToken;
	public long accessExpires;

	public Facebook(String appId)
	{
	}

	public boolean isSessionValid()
	{
		return accessToken != null && System.currentTimeMillis() < accessExpires;
	}

	public void authorize()
	{
		accessToken = "local-" + System.nanoTime();
		accessExpires = System.currentTimeMillis() + 3600000;
	}

	public void logout()
	{
		accessToken = null;
		accessExpires = 0;
	}

	public String request(String path, Bundle params, String method)
	{
		if (!isSessionValid())
		{
			// Errors throw FacebookError here; the SDK's request() returns the Graph error reply
			// as text instead.
			throw new FacebookError("No valid session");
		}
		if (path.equals("me"))
		{
			Map<String, String> me = new HashMap<String, String>();
			for (String f : params.getString("fields", "id,name").split(","))
			{
				String v = ME.get(f.trim());
				if (v == null)
				{
					throw new FacebookError("Tried accessing nonexisting field " + f.trim());
				}
				me.put(f.trim(), v);
			}
			return new JSONObject(me).toString();
		}
		String need = path.equals("me/photos") ? "picture" : path.equals("me/feed") ? "message" : null;
		if (need == null || !method.equals("POST"))
		{
			throw new FacebookError("Unknown path " + method + " " + path);
		}
		if (params.get(need) == null)
		{
			throw new FacebookError("Missing parameter " + need);
		}
		Bundle post = new Bundle(params);
		post.putString("path", path);
		posts.add(post);
		return "{\"id\":\"" + posts.size() + "\"}";
	}
}
