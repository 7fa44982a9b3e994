// Stand-in for the maker's parts web service, which can't be had here: a small working replacement on
// loopback (POST /service, form fields function and p0..pN, cookies u0..u3 and session; GET
// /images/<partId>.png), answering from catalogue.json and users.json beside it. Tests start it in-process.
package partsservice;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.zalnezo.cloud.mws.dto.KeyValuePair;
import com.zalnezo.cloud.mws.dto.alert.AlertReturn;
import com.zalnezo.cloud.mws.dto.partSearch.AutoCompleteResult;
import com.zalnezo.cloud.mws.dto.partSearch.PartSearchResult;
import com.zalnezo.cloud.mws.dto.partSearch.PartSearchReturn;
import com.zalnezo.cloud.mws.dto.partSearch.SearchFilterReturn;
import com.zalnezo.cloud.mws.dto.partSearch.SearchSortReturn;
import com.zalnezo.cloud.mws.dto.user.UserProfileReturn;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class PartsService {

	public static final int PORT = 18765;
	public static final String BASE = "http://127.0.0.1:" + PORT;

	static final class User {
		String user, password;
		UserProfileReturn profile;
		List<Note> notifications = new ArrayList<Note>();
	}

	static final class Note {
		String id, part, title, type, date, summary;
	}

	static final class Users {
		List<User> users;
	}

	private static final List<String> ALERT_TYPES = Arrays.asList("PRICING", "AVAILABILITY", "LEAD_TIME", "MIN_ORDER_QTY");
	private static final int PAGE = 5;
	private static PartsService running;

	private final Gson gson = new Gson();
	private final SecureRandom random = new SecureRandom();
	private final HttpServer server;
	private Catalogue catalogue;
	private Map<String, User> users;
	private final Map<String, String> sessions = new HashMap<String, String>(); // session id -> user
	private final Map<String, List<Map<String, String>>> alerts = new HashMap<String, List<Map<String, String>>>();
	private final Set<String> removed = new HashSet<String>(); // notification ids
	private UserProfileReturn lastProfile;

	private PartsService() throws IOException {
		reset();
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
		server.createContext("/service", new HttpHandler() {
			public void handle(HttpExchange ex) throws IOException {
				service(ex);
			}
		});
		server.createContext("/images/", new HttpHandler() {
			public void handle(HttpExchange ex) throws IOException {
				image(ex);
			}
		});
		server.start();
	}

	/** Starts the service once per JVM (class loader) and returns the running one. */
	public static synchronized PartsService start() {
		if (running == null) {
			try {
				running = new PartsService();
			} catch (IOException e) {
				throw new IllegalStateException("cannot listen on 127.0.0.1:" + PORT, e);
			}
		}
		return running;
	}

	public static synchronized void stop() {
		if (running != null) {
			running.server.stop(0);
			running = null;
		}
	}

	/** Back to the data files: no sessions, alerts, removed notifications or uploaded profile. */
	public synchronized void reset() {
		catalogue = Catalogue.load();
		users = new LinkedHashMap<String, User>();
		for (User u : Catalogue.read("users.json", Users.class).users)
			users.put(u.user, u);
		sessions.clear();
		alerts.clear();
		removed.clear();
		lastProfile = null;
	}

	/** The profile last received by updateUserProfile, or null. */
	public synchronized UserProfileReturn lastProfile() {
		return lastProfile;
	}

	/** The alerts set by a user, each with partId, partNumber, sources, type, threshold, quantity. */
	public synchronized List<Map<String, String>> alerts(String user) {
		List<Map<String, String>> list = alerts.get(user);
		return list == null ? Collections.<Map<String, String>> emptyList() : new ArrayList<Map<String, String>>(list);
	}

	public static void main(String[] args) {
		start();
		System.out.println("Parts service stand-in on " + BASE + "/service (users: jdoe / parts123, mrossi / Ohm&Volt2)");
	}

	private void service(HttpExchange ex) throws IOException {
		try {
			if (!"/service".equals(ex.getRequestURI().getPath()) || !"POST".equals(ex.getRequestMethod())) {
				send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
				return;
			}
			Map<String, String> form = form(ex);
			String reply;
			synchronized (this) {
				reply = call(ex, form, cookies(ex));
			}
			send(ex, 200, "application/json; charset=UTF-8", reply == null ? null : reply.getBytes(StandardCharsets.UTF_8));
		} catch (RuntimeException e) {
			e.printStackTrace();
			send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		}
	}

	/** The JSON answer, or null for an empty body. */
	private String call(HttpExchange ex, Map<String, String> form, Map<String, String> cookies) {
		String function = String.valueOf(form.get("function"));
		Catalogue.Currency currency = catalogue.currency(cookies.get("u3"));
		String user = "logout".equals(function) || "updateUserProfile".equals(function) ? null : user(ex, cookies);
		String p0 = p(form, 0);
		if ("updateUserProfile".equals(function)) {
			UserProfileReturn profile = null;
			try {
				profile = gson.fromJson(p0, UserProfileReturn.class);
			} catch (RuntimeException badJson) {
				// answered below
			}
			if (profile == null)
				return bare("1000", "The profile could not be read.");
			lastProfile = profile;
			return null;
		}
		if ("getUserProfile".equals(function))
			return user == null ? status("1009", "Invalid user name or password.") : gson.toJson(users.get(user).profile);
		if ("logout".equals(function)) {
			sessions.remove(cookies.get("session"));
			ex.getResponseHeaders().add("Set-Cookie", "session=; Path=/; Expires=Thu, 01-Jan-1970 00:00:00 GMT");
			return null;
		}
		if ("doPartSearch".equals(function))
			return search(p0, p(form, 1), p(form, 2), p(form, 4), p(form, 5), currency);
		if ("doAutoComplete".equals(function)) {
			PartSearchReturn r = new PartSearchReturn();
			AutoCompleteResult ac = new AutoCompleteResult();
			ac.setAutoCompleteData(catalogue.autoComplete(p0).toArray(new String[0]));
			ac.setMetadata(p0);
			r.setAutoCompleteResult(ac);
			r.setAutocomplete("1");
			return gson.toJson(r);
		}
		if ("getSearchFilters".equals(function)) {
			List<Catalogue.Part> found = catalogue.find(p0, Collections.<String, Set<String>> emptyMap());
			if (found.isEmpty())
				return status("1004", "No filters: no results were found for %@.");
			SearchFilterReturn r = new SearchFilterReturn();
			r.setFilterData(catalogue.filterData(found));
			return gson.toJson(r);
		}
		if ("getSearchSorts".equals(function)) {
			SearchSortReturn r = new SearchSortReturn();
			r.setSortData(catalogue.sortData(catalogue.find(p0, Collections.<String, Set<String>> emptyMap())));
			return gson.toJson(r);
		}
		if ("getPartDetails".equals(function)) {
			Catalogue.Part part = catalogue.part(p0);
			return part == null ? status("1004", "Part " + p0 + " was not found.") : gson.toJson(catalogue.details(part, currency));
		}
		if ("getAlertSources".equals(function) || "setAlertOnPart".equals(function) || "getNotifications".equals(function)
				|| "removeNotification".equals(function)) {
			boolean statusReply = !"getAlertSources".equals(function) && !"getNotifications".equals(function);
			if (user == null)
				return statusReply ? bare("1009", "Please sign in.") : status("1009", "Please sign in.");
			if ("getAlertSources".equals(function))
				return alertSources(p0);
			if ("setAlertOnPart".equals(function))
				return setAlert(user, p0, p(form, 1), p(form, 2), p(form, 3), p(form, 4));
			if ("getNotifications".equals(function))
				return notifications(user, p0, p(form, 1), currency);
			return removeNotification(user, p0);
		}
		return status("1000", "Unknown function " + function + ".");
	}

	private String search(String query, String from, String to, String filters, String sortKey, Catalogue.Currency currency) {
		Map<String, Set<String>> chosen = Catalogue.parseFilters(filters);
		List<Catalogue.Part> found = catalogue.find(query, chosen);
		if (found.isEmpty())
			return status("1004", chosen.isEmpty() ? "No results were found for %@." : "No results were found for %@ with the chosen filters.");
		catalogue.sort(found, sortKey, query);
		int first = Math.max(1, number(from, 1)), last = Math.min(found.size(), number(to, first + 19));
		List<PartSearchResult> rows = new ArrayList<PartSearchResult>();
		for (int i = first; i <= last; i++)
			rows.add(catalogue.row(found.get(i - 1), currency));
		PartSearchReturn r = new PartSearchReturn();
		r.setPartSearchResults(rows.toArray(new PartSearchResult[0]));
		r.setTotalCount(String.valueOf(found.size()));
		return gson.toJson(r);
	}

	private String alertSources(String partId) {
		Catalogue.Part part = catalogue.part(partId);
		if (part == null || part.sources.isEmpty())
			return status("1004", part == null ? "Part " + partId + " was not found." : "This part has no sources to watch.");
		List<KeyValuePair> list = new ArrayList<KeyValuePair>();
		for (String key : part.sources) {
			Catalogue.Source s = catalogue.sources.get(key);
			list.add(new KeyValuePair(key, s.name + " (" + s.location + ")"));
		}
		AlertReturn r = new AlertReturn();
		r.setPartSources(list);
		return gson.toJson(r);
	}

	private String setAlert(String user, String partId, String sourceKeys, String type, String threshold, String quantity) {
		Catalogue.Part part = catalogue.part(partId);
		if (part == null)
			return bare("1000", "Part " + partId + " was not found.");
		if (!ALERT_TYPES.contains(type))
			return bare("1000", "Unknown alert type " + type + ".");
		List<String> keys = sourceKeys.isEmpty() ? Collections.<String> emptyList() : Arrays.asList(sourceKeys.split("\\|"));
		if (keys.isEmpty())
			return bare("1000", "Choose at least one source.");
		for (String key : keys)
			if (!part.sources.contains(key))
				return bare("1000", "Unknown source " + key + " for part " + part.pn + ".");
		if (!"LEAD_TIME".equals(type) && number(threshold, -1) < 0 && number(quantity, -1) < 0)
			return bare("1000", "Enter a number.");
		List<Map<String, String>> list = alerts.get(user);
		if (list == null)
			alerts.put(user, list = new ArrayList<Map<String, String>>());
		for (Map<String, String> a : new ArrayList<Map<String, String>>(list))
			if (a.get("partId").equals(partId) && a.get("type").equals(type))
				list.remove(a); // a new alert of the same kind replaces the old one
		Map<String, String> alert = new LinkedHashMap<String, String>();
		alert.put("partId", partId);
		alert.put("partNumber", part.pn);
		alert.put("sources", sourceKeys);
		alert.put("type", type);
		alert.put("threshold", threshold);
		alert.put("quantity", quantity);
		list.add(alert);
		return null;
	}

	private String notifications(String user, String page, String term, Catalogue.Currency currency) {
		List<JsonObject> all = new ArrayList<JsonObject>();
		for (Note n : users.get(user).notifications) {
			if (removed.contains(n.id))
				continue;
			Catalogue.Part part = n.part == null ? null : catalogue.part(n.part);
			JsonObject o = part == null ? new JsonObject() : gson.toJsonTree(catalogue.row(part, currency)).getAsJsonObject();
			if (part == null) {
				o.addProperty("partId", "-1"); // a notice with no part: the app doesn't look it up
				o.addProperty("partNumber", n.title);
				o.addProperty("manName", "");
			}
			o.addProperty("notificationId", n.id);
			o.addProperty("featureName", n.type);
			o.addProperty("summary", n.summary);
			o.addProperty("actionDate", n.date);
			String text = (o.get("partNumber").getAsString() + " " + o.get("manName").getAsString() + " " + n.summary + " " + n.type)
					.toLowerCase(Locale.ENGLISH);
			if (text.contains(term.trim().toLowerCase(Locale.ENGLISH)))
				all.add(o);
		}
		if (all.isEmpty())
			return status("1004", "You have no notifications.");
		int first = Math.max(0, number(page, 0)) * PAGE;
		JsonArray rows = new JsonArray();
		for (int i = first; i < Math.min(all.size(), first + PAGE); i++)
			rows.add(all.get(i));
		JsonObject r = new JsonObject();
		r.add("alertNotifications", rows);
		r.addProperty("notificationsCount", String.valueOf(all.size()));
		return gson.toJson(r);
	}

	private String removeNotification(String user, String id) {
		for (Note n : users.get(user).notifications) {
			if (n.id.equals(id) && removed.add(id))
				return null;
		}
		return bare("1000", "Notification " + id + " was not found.");
	}

	/**
	 * The signed-in user: from u0/u1 when the request carries them (a login; a new session cookie is
	 * set), else from the session cookie. Null when neither is valid.
	 */
	private String user(HttpExchange ex, Map<String, String> cookies) {
		if (cookies.containsKey("u0") || cookies.containsKey("u1")) {
			User u = users.get(base64(cookies.get("u0")));
			if (u == null || !u.password.equals(base64(unmix(cookies.get("u1")))))
				return null;
			sessions.remove(cookies.get("session"));
			byte[] id = new byte[16];
			random.nextBytes(id);
			String session = String.format("%032x", new BigInteger(1, id));
			sessions.put(session, u.user);
			ex.getResponseHeaders().add("Set-Cookie", "session=" + session + "; Path=/");
			return u.user;
		}
		return sessions.get(cookies.get("session"));
	}

	/** Undoes JsonWSCaller's mixing: for n characters it writes 3n, character i at index 2i+1. */
	static String unmix(String mixed) {
		if (mixed == null || mixed.length() % 3 != 0)
			return "";
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < mixed.length() / 3; i++)
			sb.append(mixed.charAt(2 * i + 1));
		return sb.toString();
	}

	private static String base64(String s) {
		try {
			return new String(Base64.getMimeDecoder().decode(s == null ? "" : s), StandardCharsets.UTF_8);
		} catch (IllegalArgumentException e) {
			return "";
		}
	}

	/** {"status":{"code":..,"message":..}}: the error form of the callers' return classes. */
	private String status(String code, String message) {
		JsonObject o = new JsonObject();
		o.add("status", statusOf(code, message));
		return gson.toJson(o);
	}

	/** A bare Status, for the callers that read one (Status has only getters, so it is built as JSON). */
	private String bare(String code, String message) {
		return gson.toJson(statusOf(code, message));
	}

	private static JsonObject statusOf(String code, String message) {
		JsonObject o = new JsonObject();
		o.addProperty("code", code);
		o.addProperty("message", message);
		return o;
	}

	private void image(HttpExchange ex) throws IOException {
		Matcher m = Pattern.compile("/images/(\\w+)\\.png").matcher(ex.getRequestURI().getPath());
		Catalogue.Part part;
		synchronized (this) {
			part = m.matches() ? catalogue.part(m.group(1)) : null;
		}
		if (part == null)
			send(ex, 404, "text/plain", "no such part image".getBytes(StandardCharsets.UTF_8));
		else
			send(ex, 200, "image/png", "HEAD".equals(ex.getRequestMethod()) ? null : Catalogue.image(part));
	}

	private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, body == null ? -1 : body.length);
		if (body != null) {
			OutputStream out = ex.getResponseBody();
			out.write(body);
		}
		ex.close();
	}

	private static Map<String, String> form(HttpExchange ex) throws IOException {
		String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
		Matcher cs = Pattern.compile("charset=([\\w-]+)", Pattern.CASE_INSENSITIVE).matcher(type);
		String charset = cs.find() ? cs.group(1) : "UTF-8"; // the app's form entity says UTF-8
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		InputStream in = ex.getRequestBody();
		byte[] buf = new byte[8192];
		for (int n; (n = in.read(buf)) != -1;)
			body.write(buf, 0, n);
		Map<String, String> form = new HashMap<String, String>();
		for (String pair : new String(body.toByteArray(), StandardCharsets.ISO_8859_1).split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0)
				form.put(decode(pair.substring(0, eq), charset), decode(pair.substring(eq + 1), charset));
		}
		return form;
	}

	private static String decode(String s, String charset) throws UnsupportedEncodingException {
		return URLDecoder.decode(s, charset);
	}

	/** Cookie headers (the app's own u0..u3 one and the cookie store's session one), quotes removed. */
	private static Map<String, String> cookies(HttpExchange ex) {
		Map<String, String> cookies = new HashMap<String, String>();
		List<String> headers = ex.getRequestHeaders().get("Cookie");
		for (String header : headers == null ? Collections.<String> emptyList() : headers) {
			for (String c : header.split(";")) {
				int eq = c.indexOf('=');
				if (eq > 0)
					cookies.put(c.substring(0, eq).trim(), c.substring(eq + 1).trim().replaceAll("^\"|\"$", ""));
			}
		}
		return cookies;
	}

	private static String p(Map<String, String> form, int i) {
		String v = form.get("p" + i);
		return v == null ? "" : v;
	}

	private static int number(String s, int otherwise) {
		try {
			return (int) Double.parseDouble(s.trim());
		} catch (RuntimeException e) {
			return otherwise;
		}
	}
}
