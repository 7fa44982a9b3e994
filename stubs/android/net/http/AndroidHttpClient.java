package android.net.http;

import android.content.Context;

import org.apache.http.client.HttpClient;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreProtocolPNames;

/**
 * Stand-in for android.net.http.AndroidHttpClient, which is gone from Android and served nowhere:
 * only newInstance, handing on to Apache HttpClient 4.5 with the user agent set.
 */
public final class AndroidHttpClient {

	private AndroidHttpClient() {
	}

	/**
	 * Unlike Android's newInstance, which returns an AndroidHttpClient with timeouts set,
	 * redirects off and an SSL session cache built from the context, this stub ignores the context
	 * and returns a plain DefaultHttpClient with only the user agent set.
	 */
	public static HttpClient newInstance(String userAgent, Context context) {
		DefaultHttpClient client = new DefaultHttpClient();
		client.getParams().setParameter(CoreProtocolPNames.USER_AGENT, userAgent);
		return client;
	}
}
