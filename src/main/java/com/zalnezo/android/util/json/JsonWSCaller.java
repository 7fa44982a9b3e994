/*
 * Posts a remote function call as a URL-encoded form and maps the JSON reply onto the requested
 * class, either through AsyncTask's doInBackground or by calling callJWS directly. The HTTP client
 * and the cookie-holding context are static, so every instance shares connections, timeouts and
 * cookies set by the server. Failures never reach the caller as exceptions from the exchange
 * itself: the result is null and getErrorMessage returns the connection-lost text.
 */
package com.zalnezo.android.util.json;

import android.app.ProgressDialog;
import android.content.Context;
import android.net.http.AndroidHttpClient;
import android.os.AsyncTask;
import android.util.Base64;

import com.zalnezo.android.App;
import com.zalnezo.android.R;
import com.zalnezo.android.util.ElapsedTimer;
import com.zalnezo.android.util.Logger;
import com.zalnezo.cloud.util.StreamUtils;
import com.zalnezo.cloud.util.StringUtils;
import com.google.gson.Gson;

import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.zip.GZIPInputStream;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.protocol.ClientContext;
import org.apache.http.impl.client.BasicCookieStore;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;
import org.apache.http.util.EntityUtils;

public class JsonWSCaller<T> extends AsyncTask<Context, ProgressDialog, T> {

	/**
	 * getRandomStringWithMixString draws its filler characters from this pool, using a fresh
	 * Random for each draw.
	 */
	private static final String ALLOWED_CHARACTERS = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXZY0123456789+-*/%";

	private static App mainApplication = (App) App.getAppContext();

	private Class<T> clazz;

	private List<Object> params = new ArrayList<Object>();

	private String functionName;

	private Context baseActivity;

	/**
	 * Created once when the class loads and shared by all instances; callJWS rewrites its timeout
	 * parameters on every call.
	 */
	static HttpClient HTTP_CLIENT = null;

	static {
		HTTP_CLIENT = AndroidHttpClient.newInstance("Arrow-android", mainApplication);
	}

	static HttpContext LOCAL_CONTEXT = null;

	static {

		// The cookie store lives in this shared context, so cookies set by a response are kept for
		// all later calls that use it.
		LOCAL_CONTEXT = new BasicHttpContext();
		BasicCookieStore cookieStore = new BasicCookieStore();

		LOCAL_CONTEXT.setAttribute(ClientContext.COOKIE_STORE, cookieStore);

	}

	private String jsonString = "";

	private String errorMessage;

	private final String GZIP = "gzip";

	boolean showDialog;

	public JsonWSCaller(Context baseActivity, Class<T> clazz, String functionName, boolean showDialog) {
		this.clazz = clazz;
		this.functionName = functionName;
		this.baseActivity = baseActivity;
		this.showDialog = showDialog;
	}

	/**
	 * The main method to create cookie for the JWS.
	 *
	 * @return The created cookie, or an empty string when no session is active
	 */
	private String createCookieString() {

		String cookieString = "";

		final String userName = mainApplication.getSelectedPair().getKey();
		final String password = mainApplication.getSelectedPair().getValue();

		// Credentials go out only while the session flag is set, and the flag is cleared at once,
		// so only the first call after activation carries u0 and u1; later calls return an empty
		// string.
		if (mainApplication.isSessionActive()) {
			mainApplication.setSessionActive(false);

			String uName = userName;
			String pass = password;

			if (uName == null)
				uName = "";

			if (pass == null)
				pass = "";

			/**
			 * Encode.
			 */
			try {
				byte[] userNameBytes = uName.getBytes("UTF8");
				byte[] passwordBytes = pass.getBytes("UTF8");
				// Base64.DEFAULT ends its output with a newline, which the trim calls below strip
				// before the values are quoted into the cookie.
				uName = Base64.encodeToString(userNameBytes, Base64.DEFAULT);
				pass = Base64.encodeToString(passwordBytes, Base64.DEFAULT);

				Logger.debug("jsonwscaller", "encoded userName= " + uName);

			} catch (UnsupportedEncodingException e) {
				Logger.debug(getClass().getSimpleName(), e.getMessage());
			}

			String theUser = uName;

			if (StringUtils.isBlank(theUser)) {
				theUser = "EMPTY_USER_NAME";
			}

			cookieString = "u0=\"" + theUser.trim() + "\";u1=\""
					+ getRandomStringWithMixString(pass.trim()) + "\"";

		}

		return cookieString;
	}

	private String createLangCurrCookieString() {
		// Yields ";u2=<lang>;u3=<currency>;" with the currency lowercased (EUR becomes eur); it is
		// appended even when createCookieString returns empty, so the header then begins with a
		// semicolon.
		return ";" + "u2=" + mainApplication.getUserProfile().getLangCode() + ";u3="
				+ mainApplication.getUserProfile().getCurrencyCode().toLowerCase(Locale.ENGLISH) + ";";
	}

	/**
	 * Interleaves the given string with random characters, two random
	 * characters per source character.
	 */
	private static String getRandomStringWithMixString(String mixString) {
		if (mixString != null) {
			// For an input of length n the loop runs 2n times, adding a random character on every
			// pass and an input character only in the first n passes, so "ab" becomes R a R b R R,
			// three times the input length.
			int len = mixString.length() * 2;
			StringBuilder sb = new StringBuilder();
			for (int i = 0; i < len; i++) {
				sb.append(ALLOWED_CHARACTERS.charAt(new Random().nextInt(ALLOWED_CHARACTERS.length())));
				if (i < mixString.length()) {
					sb.append(mixString.charAt(i));
				}
			}
			return sb.toString();
		} else {
			return "";
		}
	}

	public T callJWS() {

		InputStream is = null;

		ElapsedTimer timer = new ElapsedTimer(this.getClass().getSimpleName());
		timer.startTime = System.currentTimeMillis();
		Logger.info(timer.name, "Timer logger for: \"" + timer.name + "\" starts.");

		T outObject = null;
		HttpPost httpPost = new HttpPost(baseActivity.getString(R.string.JSON_URL));

		httpPost.setHeader("Accept-Encoding", GZIP);

		// The resource holds seconds and each parameter below takes milliseconds, so a value of 30
		// becomes 30000.
		Integer timeOut = Integer.valueOf(baseActivity.getString(R.string.http_conn_time_out));

		HTTP_CLIENT.getParams().setParameter("http.socket.timeout", timeOut.intValue() * 1000);
		HTTP_CLIENT.getParams().setParameter("http.connection.timeout", timeOut.intValue() * 1000);
		HTTP_CLIENT.getParams().setParameter("http.connection-manager.timeout", timeOut.intValue() * 1000);
		HTTP_CLIENT.getParams().setParameter("http.protocol.head-body-timeout", timeOut.intValue() * 1000);

		try {

			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(params.size() + 1);

			// The form always starts with function, then one field p0, p1, ... per entry in
			// params, in list order.
			nameValuePairs.add(new BasicNameValuePair("function", functionName));
			int index = 0;
			for (Object object : params) {
				String key = "p" + index;
				// A null entry and a String equal to "{}" are both sent as an empty value; other
				// non-String objects go through Gson, so an Integer 5 is sent as 5 and a list as a
				// JSON array.
				if (object == null) {
					object = "";
				}

				if (object instanceof String) {

					if (object.equals("{}")) {
						object = "";
					}

					nameValuePairs.add(new BasicNameValuePair(key, String.valueOf(object)));
				} else {
					nameValuePairs.add(new BasicNameValuePair(key, new Gson().toJson(object)));
				}
				index++;
			}

			httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs, "UTF-8"));

			String cookieString = createCookieString();

			httpPost.addHeader("Cookie", cookieString + createLangCurrCookieString());

			/**
			 * Execute HTTP Post Request
			 */
			HttpResponse response = HTTP_CLIENT.execute(httpPost, LOCAL_CONTEXT);

			// Check for the Response Status Code
			int status = response.getStatusLine().getStatusCode();
			Logger.debug("res", "code" + status);
			if (status == HttpStatus.SC_OK) {

				HttpEntity entity = response.getEntity();

				if (entity != null) {

					Header[] contentEncoding = response.getHeaders("Content-Encoding");

					boolean gzip = false;
					if (contentEncoding != null) {
						for (Header header : contentEncoding) {
							/**
							 * check if the response is gzip
							 */
							if (GZIP.equalsIgnoreCase(header.getValue())) {
								gzip = true;
								break;
							}

						}
					}

					Logger.debug("gzip", "gzip:  " + gzip);

					if (gzip) {
						is = new GZIPInputStream(entity.getContent());
					} else {
						is = entity.getContent();
					}

					try {
						byte[] bytes = StreamUtils.readAll(is);

						// readAll returns null if reading fails, which makes this constructor
						// throw; the catch below turns that into the connection-lost message.
						jsonString = new String(bytes, "UTF-8");
						/**
						 * Get the outObject.
						 */
						Gson gson = new Gson();

						// A blank body leaves outObject null without setting any error message.
						if (!StringUtils.isBlank(jsonString)) {
							outObject = gson.fromJson(jsonString, clazz);
						}

					} catch (Throwable ex) {
						setErrorMessage(baseActivity.getResources().getString(R.string.connection_lost));

						ex.printStackTrace();

					} finally {
						if (is != null) {
							try {
								is.close();
							} catch (Exception e) {
								// ignored
							}
						}
					}

				} // null entity
			} else {
				setErrorMessage(baseActivity.getResources().getString(R.string.connection_lost));
				// The unread body is consumed so the shared client's connection can be reused.
				EntityUtils.consume(response.getEntity());
			}
		} catch (Throwable e) {
			// Any failure while building the form, sending the request or reading the status lands
			// here, leaving a null result and the error message.
			setErrorMessage(baseActivity.getResources().getString(R.string.connection_lost));

			e.printStackTrace();
		}

		long elapsedTime = System.currentTimeMillis() - timer.startTime;
		Logger.info(timer.name, "Timer logger for: \"" + timer.name + "\" ends. It took: " + elapsedTime +" ms");

		return outObject;
	}

	@Override
	protected void onPostExecute(T result) {

	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	protected T doInBackground(Context... params) {

		// The Context arguments are ignored; the call uses the Context given to the constructor.
		return callJWS();
	}

	public String getErrorMessage() {
		return errorMessage;
	}

	public void setErrorMessage(String errorMessage) {
		this.errorMessage = errorMessage;
	}

	/**
	 * Must be set before the call; each entry becomes one form field.
	 */
	public void setParams(List<Object> params) {
		this.params = params;
	}

}
