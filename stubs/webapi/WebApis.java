/*
 * Hosts bound with serve() are answered by a Service through an HttpURLConnection that holds the
 * request body in memory and replies only once the response is first asked for.
 */
package webapi;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.net.URLStreamHandlerFactory;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the web APIs that the app's libraries call (Twitter, Twitpic, Flickr), which can't be reached here.
 * A URL handler factory answers the hosts of the services registered with serve() in-process; any other http(s)
 * URL gets the JVM's own handler. A JVM takes one factory: install() sets it once.
 */
public final class WebApis implements URLStreamHandlerFactory
{
	/** One web service: answers a request made to its host. */
	public interface Service
	{
		Reply answer(String method, URL url, Map<String, List<String>> headers, byte[] body) throws IOException;
	}

	public static final class Reply
	{
		final int code;
		final String type;
		final byte[] body;

		public Reply(int code, String type, String body)
		{
			this.code = code;
			this.type = type;
			this.body = body.getBytes(StandardCharsets.UTF_8);
		}
	}

	private static final Map<String, Service> SERVICES = new ConcurrentHashMap<String, Service>();
	private static URL httpBase, httpsBase;

	public static synchronized void install() throws IOException
	{
		if (httpBase == null)
		{
			httpBase = new URL("http://localhost/");
			httpsBase = new URL("https://localhost/");
			URL.setURLStreamHandlerFactory(new WebApis());
		}
	}

	public static void serve(String host, Service service)
	{
		SERVICES.put(host, service);
	}

	/** Parameters of a query, a form body or an OAuth header (name="value", ...). */
	public static Map<String, String> params(String text)
	{
		Map<String, String> params = new HashMap<String, String>();
		Matcher m = Pattern.compile("(\\w+)=\"?([^\"&,]*)").matcher(text);
		while (m.find())
		{
			params.put(m.group(1), URLDecoder.decode(m.group(2), StandardCharsets.UTF_8));
		}
		return params;
	}

	/** Parts of multipart/form-data by name, bytes kept as ISO-8859-1 characters. */
	public static Map<String, String> multipart(String body)
	{
		Map<String, String> map = new HashMap<String, String>();
		for (String part : body.split(Pattern.quote(body.substring(0, body.indexOf("\r\n")))))
		{
			int name = part.indexOf("name=\"") + 6;
			int start = part.indexOf("\r\n\r\n") + 4;
			if (name > 5 && start > 3)
			{
				map.put(part.substring(name, part.indexOf('"', name)), part.substring(start, part.length() - 2));
			}
		}
		return map;
	}

	@Override
	public URLStreamHandler createURLStreamHandler(String protocol)
	{
		if (!protocol.equals("http") && !protocol.equals("https"))
		{
			return null;
		}
		return new URLStreamHandler()
		{
			@Override
			protected URLConnection openConnection(URL u) throws IOException
			{
				return openConnection(u, null);
			}

			@Override
			protected URLConnection openConnection(URL u, Proxy p) throws IOException
			{
				Service service = SERVICES.get(u.getHost());
				if (service != null)
				{
					return new Connection(u, service);
				}
				URL own = new URL(u.getProtocol().equals("http") ? httpBase : httpsBase, u.toString());
				return p == null ? own.openConnection() : own.openConnection(p);
			}
		};
	}

	private static final class Connection extends HttpURLConnection
	{
		private final Service service;
		private final ByteArrayOutputStream out = new ByteArrayOutputStream();
		private Reply reply;

		Connection(URL url, Service service)
		{
			super(url);
			this.service = service;
		}

		@Override
		public void connect()
		{
			// The request is answered once its body is written (flickrj-android connects before writing it).
		}

		private synchronized Reply answer() throws IOException
		{
			if (reply == null)
			{
				Map<String, List<String>> headers = getRequestProperties();
				connected = true;
				reply = service.answer(method, url, headers, out.toByteArray());
				responseCode = reply.code;
			}
			return reply;
		}

		/**
		 * The JDK's connection throws ProtocolException here unless doOutput is set and turns a
		 * GET into a POST; this stub does neither, so the method passed on is whatever the caller
		 * set.
		 */
		@Override
		public OutputStream getOutputStream()
		{
			return out;
		}

		/**
		 * The JDK's connection throws FileNotFoundException for 404 and 410; this stub throws a
		 * plain IOException for any code of 400 or more.
		 */
		@Override
		public InputStream getInputStream() throws IOException
		{
			if (answer().code >= 400)
			{
				throw new IOException("HTTP " + reply.code + " for " + url);
			}
			return new ByteArrayInputStream(reply.body);
		}

		@Override
		public InputStream getErrorStream()
		{
			return reply != null && reply.code >= 400 ? new ByteArrayInputStream(reply.body) : null;
		}

		@Override
		public int getResponseCode() throws IOException
		{
			return answer().code;
		}

		/**
		 * Only Content-Type is given, and only after the reply exists; the JDK's connection also
		 * reports the status line and every other response header.
		 */
		@Override
		public String getHeaderField(String name)
		{
			return "Content-Type".equalsIgnoreCase(name) && reply != null ? reply.type : null;
		}

		@Override
		public Map<String, List<String>> getHeaderFields()
		{
			return reply == null ? Collections.<String, List<String>>emptyMap()
					: Collections.singletonMap("Content-Type", Collections.singletonList(reply.type));
		}

		@Override
		public void disconnect()
		{
		}

		@Override
		public boolean usingProxy()
		{
			return false;
		}
	}
}
