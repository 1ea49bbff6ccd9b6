/*
 * Answers request-token, access-token and upload calls from in-memory maps; unlike Flickr, it
 * checks no OAuth signatures or token secrets, only that a token was issued here and that the
 * verifier matches.
 */
package webapi;

import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for Flickr's web API at https://api.flickr.com as flickrj-android 2.1.0 calls it: OAuth request and
 * access tokens, the user's approval in the browser (approve), and photo upload. Register with
 * WebApis.serve(FlickrService.HOST, service).
 */
public final class FlickrService implements WebApis.Service
{
	public static final String HOST = "api.flickr.com";

	/** Each upload's image bytes and description. */
	public final List<byte[]> photos = new ArrayList<byte[]>();
	public final List<String> descriptions = new ArrayList<String>();
	/** Request token -> {callback URL, verifier once approved}. */
	private final Map<String, String[]> requests = new HashMap<String, String[]>();
	private final List<String> accessTokens = new ArrayList<String>();
	private int next;

	/** Plays the user approving at the authorization URL; returns the callback URL the browser then opens. */
	public synchronized String approve(String authorizationUrl)
	{
		String token = WebApis.params(authorizationUrl).get("oauth_token");
		String[] request = requests.get(token);
		request[1] = "v" + ++next;
		return request[0] + "?oauth_token=" + token + "&oauth_verifier=" + request[1];
	}

	@Override
	public synchronized WebApis.Reply answer(String method, URL url, Map<String, List<String>> headers, byte[] body)
	{
		String path = url.getPath();
		if (path.equals("/services/oauth/request_token"))
		{
			String token = "rt" + ++next;
			requests.put(token, new String[] { WebApis.params(url.getQuery()).get("oauth_callback"), null });
			return text("oauth_callback_confirmed=true&oauth_token=" + token + "&oauth_token_secret=" + token + "s");
		}
		if (path.equals("/services/oauth/access_token"))
		{
			Map<String, String> q = WebApis.params(new String(body, StandardCharsets.UTF_8));
			String[] request = requests.get(q.get("oauth_token"));
			if (request == null || request[1] == null || !request[1].equals(q.get("oauth_verifier")))
			{
				return new WebApis.Reply(401, "text/plain", "oauth_problem=token_rejected");
			}
			requests.remove(q.get("oauth_token"));
			String token = "at" + ++next;
			accessTokens.add(token);
			return text("fullname=Painter&oauth_token=" + token + "&oauth_token_secret=" + token + "s&user_nsid=1N01&username=painter");
		}
		if (path.equals("/services/upload/"))
		{
			Map<String, String> parts = WebApis.multipart(new String(body, StandardCharsets.ISO_8859_1));
			if (!accessTokens.contains(parts.get("oauth_token")))
			{
				return xml("<rsp stat=\"fail\"><err code=\"98\" msg=\"Invalid auth token\"/></rsp>");
			}
			photos.add(parts.get("photo").getBytes(StandardCharsets.ISO_8859_1));
			descriptions.add(new String(parts.get("description").getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
			return xml("<rsp stat=\"ok\"><photoid>" + (1000 + photos.size()) + "</photoid></rsp>");
		}
		return new WebApis.Reply(404, "text/plain", "Not found");
	}

	private static WebApis.Reply text(String body)
	{
		return new WebApis.Reply(200, "text/plain", body);
	}

	private static WebApis.Reply xml(String body)
	{
		return new WebApis.Reply(200, "text/xml", "<?xml version=\"1.0\" encoding=\"utf-8\" ?>\n" + body);
	}
}
