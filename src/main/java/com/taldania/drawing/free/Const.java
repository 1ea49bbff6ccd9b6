/*
 * Holds app-wide constants and three static fields that can be reassigned: request codes for
 * picking an image, text for shared posts, and key, secret, callback and preference names for
 * Facebook, Twitter, LinkedIn, Flickr and Twitpic. The final values are fixed at compile time.
 * Message and imagePath are public and imageCaptureUri is visible within the package, so what they
 * hold depends on which code last assigned them.
 */
package com.taldania.drawing.free;

import android.app.Activity;
import android.net.Uri;

public class Const
{
	/**
	 * The two pick codes are distinct values, 1 and 2, so a camera pick and a file pick can be
	 * told apart.
	 */
	public static final int PICK_FROM_CAMERA = 1;
	public static final int PICK_FROM_FILE = 2;
	protected static Uri imageCaptureUri;
	
	
	/*Facebook App Id*/
    public static final String FB_APP_ID = "YOUR_FACEBOOK_APP_ID";
    
	public static String Message = "Shared From POP ART DRAW Android Application";
    	
	public static final String[] permissions =new String[] {"offline_access", "publish_stream", "user_photos", "publish_checkins", "photo_upload" };
	
	/*twitter api key*/
	public static final String twitter_consumer_key = "YOUR_TWITTER_CONSUMER_KEY";
	public static final String twitter_secret_key = "YOUR_TWITTER_SECRET_KEY";
	/**
	 * Equals Activity.RESULT_OK, which is -1 on Android.
	 */
	public static final int AUTHORIZE_ACTIVITY_RESULT_CODE = Activity.RESULT_OK;

	public static final String CONSUMER_KEY = "YOUR_LINKEDIN_CONSUMER_KEY";
	public static final String CONSUMER_SECRET = "YOUR_LINKEDIN_CONSUMER_SECRET";
	public static final String OAUTH_CALLBACK_SCHEME = "x-oauthflow-linkedin";
	public static final String OAUTH_CALLBACK_HOST = "litestcalback";
	public static final String OAUTH_CALLBACK_URL = OAUTH_CALLBACK_SCHEME + "://" + OAUTH_CALLBACK_HOST;

	/**
	 * These are query parameter names as they appear in an OAuth callback URI.
	 */
	public static final String OAUTH_QUERY_TOKEN = "oauth_token";
	public static final String OAUTH_QUERY_VERIFIER = "oauth_verifier";
	public static final String OAUTH_QUERY_PROBLEM = "oauth_problem";

	//====================================================================================
	// Linkedin
	//====================================================================================
	public static final String APP_NAME = "LinkdeIn Shayring";

	/**
	 * OAUTH_PREF is the name the PREF_* key names below are grouped under.
	 */
	public static final String OAUTH_PREF = "LIKEDIN_OAUTH";
	public static final String PREF_TOKEN = "token";
	public static final String PREF_TOKENSECRET = "tokenSecret";
	public static final String PREF_REQTOKENSECRET = "requestTokenSecret";

	//====================================================================================
	// Flickr
	//====================================================================================
	
	public static final String flickr_API_KEY = "YOUR_FLICKR_API_KEY";
	public static final String flickr_API_SEC = "YOUR_FLICKR_API_SECRET";
	//====================================================================================
	// Twitpic
	//====================================================================================
	
	public static final String twitpic_api_key = "YOUR_TWITPIC_API_KEY";
	/**
	 * Starts as an empty string and is shared static state, so readers see whatever value was
	 * assigned last.
	 */
	public static String imagePath = "";
	
	
	
	
}
