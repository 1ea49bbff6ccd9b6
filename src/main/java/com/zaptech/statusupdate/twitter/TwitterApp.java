/*
 * Wraps a twitter4j client whose access token comes from TwitterSession. authorize fetches a
 * request token on a background thread, then on the UI thread shows the authorization page in a
 * WebView dialog. When that page redirects to CALLBACK_URL, the verifier from the URL is exchanged
 * on another thread for an access token, which is stored with the account's screen name before the
 * listener hears the outcome.
 */
package com.zaptech.statusupdate.twitter;

import android.app.Activity;
import android.app.Dialog;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import twitter4j.Twitter;
import twitter4j.TwitterFactory;
import twitter4j.http.AccessToken;

/**
 * Twitter client of the share screen: signs in through the authorization page in a WebView dialog
 * and posts statuses. Network work runs on background threads; the listener is called on the UI
 * thread.
 */
public class TwitterApp
{
	/** The app's own callback URL; the dialog watches for it and never loads it. */
	public static final String CALLBACK_URL = "twitterapp://connect";

	private final Activity mActivity;
	private final TwitterSession mSession;
	private final Twitter mTwitter;
	private TwDialogListener mListener;

	public interface TwDialogListener
	{
		void onComplete(String value);

		void onError(String value);
	}

	public TwitterApp(Activity activity, String consumerKey, String secretKey)
	{
		mActivity = activity;
		mSession = new TwitterSession(activity);
		mTwitter = new TwitterFactory().getOAuthAuthorizedInstance(consumerKey, secretKey);
		// A token saved by an earlier sign-in is reused, so hasAccessToken can be true before
		// authorize is ever called.
		AccessToken token = mSession.getAccessToken();
		if (token != null)
		{
			mTwitter.setOAuthAccessToken(token);
		}
	}

	public void setListener(TwDialogListener listener)
	{
		mListener = listener;
	}

	public boolean hasAccessToken()
	{
		return mSession.getAccessToken() != null;
	}

	public String getUsername()
	{
		return mSession.getUsername();
	}

	public void resetAccessToken()
	{
		mSession.resetAccessToken();
		// Also clears the token on the client so later calls do not use it.
		mTwitter.setOAuthAccessToken(null);
	}

	public void updateStatus(final String status)
	{
		new Thread()
		{
			@Override
			public void run()
			{
				try
				{
					mTwitter.updateStatus(status);
				}
				catch (Exception e)
				{
					// Failures are only printed; the listener is not told.
					e.printStackTrace();
				}
			}
		}.start();
	}

	public void authorize()
	{
		new Thread()
		{
			@Override
			public void run()
			{
				try
				{
					final String url = mTwitter.getOAuthRequestToken(CALLBACK_URL).getAuthorizationURL();
					mActivity.runOnUiThread(new Runnable()
					{
						public void run()
						{
							showDialog(url);
						}
					});
				}
				catch (Exception e)
				{
					report(false, e.toString());
				}
			}
		}.start();
	}

	private void showDialog(String url)
	{
		final Dialog dialog = new Dialog(mActivity);
		WebView webView = new WebView(mActivity);
		webView.setWebViewClient(new WebViewClient()
		{
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url)
			{
				if (!url.startsWith(CALLBACK_URL))
				{
					// Any other URL, including the pages of the sign-in flow, loads in the WebView
					// as usual.
					return false;
				}
				dialog.dismiss();
				// The verifier is the oauth_verifier query parameter of the callback URL.
				getAccessToken(Uri.parse(url).getQueryParameter("oauth_verifier"));
				return true;
			}
		});
		webView.loadUrl(url);
		dialog.setContentView(webView);
		dialog.show();
	}

	private void getAccessToken(final String verifier)
	{
		new Thread()
		{
			@Override
			public void run()
			{
				try
				{
					AccessToken token = mTwitter.getOAuthAccessToken(verifier);
					String username = mTwitter.verifyCredentials().getScreenName();
					mSession.storeAccessToken(token, username);
					report(true, username);
				}
				catch (Exception e)
				{
					report(false, e.toString());
				}
			}
		}.start();
	}

	private void report(final boolean ok, final String value)
	{
		// Listener calls run on the UI thread, so mListener has to be set before authorize.
		mActivity.runOnUiThread(new Runnable()
		{
			public void run()
			{
				if (ok)
				{
					mListener.onComplete(value);
				}
				else
				{
					mListener.onError(value);
				}
			}
		});
	}
}
