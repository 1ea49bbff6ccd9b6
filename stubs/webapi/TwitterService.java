/*
 * Unlike Twitter and Twitpic, this stub checks no OAuth signatures or secrets, only that a token
 * was issued by this service.
 */
package webapi;

import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

/**
 * Stand-in for the Twitter web API (api.twitter.com: oauth/request_token, oauth/access_token,
 * 1/account/verify_credentials.json, 1/statuses/update.json) and Twitpic's upload (twitpic.com/api/2/upload.json,
 * OAuth echo), answered in-process through WebApis in the formats twitter4j 2.1.11 reads (OAuth form replies, JSON).
 * approve() plays the sign-in page; statuses and uploads keep what was posted.
 */
public final class TwitterService implements WebApis.Service
{
	public static final String SCREEN_NAME = "popartfan";
	private static final String JSON = "application/json";
	private final Map<String, String> callbacks = new HashMap<String, String>();
	private final Map<String, String> verifiers = new HashMap<String, String>();
	private final Set<String> accessTokens = new HashSet<String>();
	public final List<String> statuses = Collections.synchronizedList(new ArrayList<String>());
	/** Twitpic uploads: URL -> image bytes. */
	public final Map<String, byte[]> uploads = Collections.synchronizedMap(new LinkedHashMap<String, byte[]>());
	private int ids;

	/** Serves api.twitter.com and twitpic.com from now on with a new service. */
	public static TwitterService start()
	{
		TwitterService service = new TwitterService();
		WebApis.serve("api.twitter.com", service);
		WebApis.serve("twitpic.com", service);
		return service;
	}

	/** The sign-in page's approval of an authorization URL: the callback URL with token and verifier. */
	public synchronized String approve(String authorizationUrl)
	{
		String token = WebApis.params(authorizationUrl).get("oauth_token");
		String verifier = "verifier" + ++ids;
		verifiers.put(verifier, token);
		return callbacks.get(token) + "?oauth_token=" + token + "&oauth_verifier=" + verifier;
	}

	public synchronized WebApis.Reply answer(String method, URL url, Map<String, List<String>> headers, byte[] body)
	{
		String path = url.getHost() + url.getPath();
		WebApis.Reply denied = new WebApis.Reply(401, JSON, "{\"error\":\"Could not authenticate you.\"}");
		if (path.equals("twitpic.com/api/2/upload.json"))
		{
			// Twitpic also required an API key with each upload; this stub reads only the echoed
			// OAuth token and the "media" part.
			if (!accessTokens.contains(WebApis.params(header(headers, "X-Verify-Credentials-Authorization")).get("oauth_token")))
			{
				return denied;
			}
			int id = ++ids;
			uploads.put("http://twitpic.com/" + id, WebApis.multipart(new String(body, StandardCharsets.ISO_8859_1))
					.get("media").getBytes(StandardCharsets.ISO_8859_1));
			return new WebApis.Reply(200, JSON, "{\"id\":\"" + id + "\",\"url\":\"http://twitpic.com/" + id + "\"}");
		}
		Map<String, String> p = WebApis.params(url.getQuery() + "&" + new String(body, StandardCharsets.UTF_8) + "&"
				+ header(headers, "Authorization"));
		String token = p.get("oauth_token");
		if (path.equals("api.twitter.com/oauth/request_token"))
		{
			token = "request" + ++ids;
			callbacks.put(token, p.get("oauth_callback"));
			return new WebApis.Reply(200, "text/plain", "oauth_token=" + token + "&oauth_token_secret=secret"
					+ "&oauth_callback_confirmed=true");
		}
		if (path.equals("api.twitter.com/oauth/access_token"))
		{
			if (token == null || !token.equals(verifiers.remove(p.get("oauth_verifier"))))
			{
				return denied;
			}
			token = "access" + ++ids;
			accessTokens.add(token);
			return new WebApis.Reply(200, "text/plain", "oauth_token=" + token + "&oauth_token_secret=secret");
		}
		if (!accessTokens.contains(token))
		{
			return denied;
		}
		// Twitter returns many more user fields; this stub gives only id and screen_name.
		String user = "{\"id\":1,\"screen_name\":\"" + SCREEN_NAME + "\"}";
		if (path.equals("api.twitter.com/1/account/verify_credentials.json"))
		{
			return new WebApis.Reply(200, JSON, user);
		}
		if (path.equals("api.twitter.com/1/statuses/update.json"))
		{
			// Twitter rejects over-long and duplicate statuses; this stub records any text it
			// gets.
			statuses.add(p.get("status"));
			return new WebApis.Reply(200, JSON, "{\"id\":" + ++ids + ",\"text\":" + JSONObject.quote(p.get("status"))
					+ ",\"user\":" + user + "}");
		}
		return new WebApis.Reply(404, JSON, "{\"error\":\"Not found\"}");
	}

	private static String header(Map<String, List<String>> headers, String name)
	{
		List<String> values = headers.get(name);
		return values == null ? "" : values.get(0);
	}
}
