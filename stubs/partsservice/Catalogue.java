// Stand-in for the maker's parts web service, which can't be had here: the parts catalogue
// (catalogue.json) and every answer computed from it: search, filters, sorts, details, images.
package partsservice;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.stream.JsonReader;
import com.zalnezo.cloud.mws.dto.KeyValuePair;
import com.zalnezo.cloud.mws.dto.partDetail.PricingResult;
import com.zalnezo.cloud.mws.dto.partDetail.RelatedResult;
import com.zalnezo.cloud.mws.dto.partSearch.PartSearchResult;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

final class Catalogue {

	static final class Part {
		String id, pn, maker, cat, desc, pkg;
		Double price;
		int qty, lead, onOrder, mult = 1;
		List<String> rohs = new ArrayList<String>(), sources = new ArrayList<String>();
		Map<String, String> params = new LinkedHashMap<String, String>();
		List<List<String>> designs = new ArrayList<List<String>>(), videos = new ArrayList<List<String>>(),
				training = new ArrayList<List<String>>();
		boolean noDetails;
	}

	static final class Currency {
		String symbol;
		double rate;
	}

	static final class Source {
		String name, location;
		int days;
		double markup;
	}

	/** Filter groups: key as sent (NN title:category, or NN{Name} for a complex feature) and its category. */
	private static final String[][] GROUPS = { { "01Manufacturer:manufacturer", "manufacturer" },
			{ "02Product type:category", "category" }, { "03{Package}", "package" }, { "04EU RoHS:eurohs", "eurohs" },
			{ "05Availability:availability", "availability" } };

	private static final int[] BREAKS = { 1, 10, 100, 1000 };

	String site;
	Map<String, Currency> currencies;
	Map<String, Source> sources;
	List<KeyValuePair> sorts;
	List<Part> parts;

	static Catalogue load() {
		return read("catalogue.json", Catalogue.class);
	}

	static <T> T read(String file, Class<T> type) {
		try (JsonReader in = new JsonReader(new InputStreamReader(Catalogue.class.getResourceAsStream(file), StandardCharsets.UTF_8))) {
			in.setLenient(true);
			return new Gson().fromJson(in, type);
		} catch (IOException | RuntimeException e) {
			throw new IllegalStateException("cannot read " + file + " beside " + Catalogue.class.getName(), e);
		}
	}

	Part part(String id) {
		for (Part p : parts)
			if (p.id.equals(id))
				return p;
		return null;
	}

	Currency currency(String code) {
		Currency c = code == null ? null : currencies.get(code.toLowerCase(Locale.ENGLISH));
		return c != null ? c : currencies.get("usd");
	}

	static String seo(String maker) {
		return maker.toLowerCase(Locale.ENGLISH).replaceAll("[^a-z0-9]+", "-");
	}

	/** Every word of the query is found in the part number, maker or description (case-insensitive). */
	List<Part> find(String query, Map<String, Set<String>> filters) {
		List<Part> found = new ArrayList<Part>();
		String[] words = lower(query).trim().split("\\s+");
		for (Part p : parts) {
			boolean match = words[0].length() > 0;
			for (String w : words)
				match &= lower(p.pn).contains(w) || lower(p.maker).contains(w) || lower(p.desc).contains(w);
			for (Map.Entry<String, Set<String>> f : filters.entrySet())
				match &= f.getValue().isEmpty() || passes(p, f.getKey(), f.getValue());
			if (match)
				found.add(p);
		}
		return found;
	}

	private static boolean passes(Part p, String category, Set<String> values) {
		for (String v : values) {
			if ("manufacturer_seoExact".equals(category) ? v.equalsIgnoreCase(p.maker) || v.equalsIgnoreCase(seo(p.maker))
					: v.equalsIgnoreCase(value(p, category)))
				return true;
		}
		return value(p, category) == null; // a category this catalogue doesn't have restricts nothing
	}

	private static String value(Part p, String category) {
		if ("manufacturer".equals(category) || "manufacturer_seoExact".equals(category))
			return p.maker;
		if ("category".equals(category))
			return p.cat;
		if ("package".equals(category))
			return p.pkg;
		if ("eurohs".equals(category))
			return rohs(p, 0);
		if ("availability".equals(category))
			return p.qty > 0 ? "instock" : "onorder";
		return null;
	}

	/** Filters JSON {"category":["value",..]}, also without braces and with unquoted values (notifications screen). */
	static Map<String, Set<String>> parseFilters(String json) {
		Map<String, Set<String>> filters = new LinkedHashMap<String, Set<String>>();
		String s = json == null ? "" : json.trim();
		if (s.isEmpty())
			return filters;
		try {
			JsonObject o = JsonParser.parseString(s.startsWith("{") ? s : "{" + s + "}").getAsJsonObject();
			for (Map.Entry<String, JsonElement> e : o.entrySet()) {
				Set<String> values = new LinkedHashSet<String>();
				for (JsonElement v : e.getValue().isJsonArray() ? e.getValue().getAsJsonArray() : Collections.singletonList(e.getValue()))
					values.add(v.getAsString());
				filters.put(e.getKey(), values);
			}
		} catch (RuntimeException notJson) {
			Matcher m = Pattern.compile("\"?([^\":{},\\[\\]]+)\"?\\s*:\\s*\\[([^\\]]*)\\]").matcher(s);
			while (m.find()) {
				Set<String> values = new LinkedHashSet<String>();
				for (String v : m.group(2).split(","))
					if (!v.trim().isEmpty())
						values.add(v.trim().replaceAll("^\"|\"$", ""));
				filters.put(m.group(1).trim(), values);
			}
		}
		return filters;
	}

	void sort(List<Part> found, String key, String query) {
		final String q = lower(query).trim();
		Comparator<Part> byRelevance = new Comparator<Part>() {
			public int compare(Part a, Part b) {
				return rank(a, q) - rank(b, q);
			}
		};
		Comparator<Part> byNumber = new Comparator<Part>() {
			public int compare(Part a, Part b) {
				return a.pn.compareToIgnoreCase(b.pn);
			}
		};
		Comparator<Part> c;
		if ("price_asc".equals(key) || "price_desc".equals(key)) {
			final int sign = "price_asc".equals(key) ? 1 : -1;
			c = new Comparator<Part>() {
				public int compare(Part a, Part b) { // parts with no price go last
					return a.price == null || b.price == null ? (a.price == null ? 1 : 0) - (b.price == null ? 1 : 0)
							: sign * Double.compare(a.price, b.price);
				}
			};
		} else if ("part_number".equals(key)) {
			c = byNumber;
		} else if ("manufacturer".equals(key)) {
			c = new Comparator<Part>() {
				public int compare(Part a, Part b) {
					int m = a.maker.compareToIgnoreCase(b.maker);
					return m != 0 ? m : a.pn.compareToIgnoreCase(b.pn);
				}
			};
		} else if ("stock".equals(key)) {
			c = new Comparator<Part>() {
				public int compare(Part a, Part b) {
					return b.qty - a.qty;
				}
			};
		} else {
			c = byRelevance;
		}
		Collections.sort(found, c);
	}

	/** 0 exact part number, 1 part number starts with the query, 2 contains it, 3 maker, 4 elsewhere. */
	private static int rank(Part p, String q) {
		String pn = lower(p.pn);
		return pn.equals(q) ? 0 : pn.startsWith(q) ? 1 : pn.contains(q) ? 2 : lower(p.maker).contains(q) ? 3 : 4;
	}

	/** Filter groups (keys as the refine screen parses them) computed from the parts given. */
	Map<String, List<String>> filterData(List<Part> found) {
		Map<String, List<String>> data = new LinkedHashMap<String, List<String>>();
		for (String[] group : GROUPS) {
			Map<String, String> values = new TreeMap<String, String>(String.CASE_INSENSITIVE_ORDER); // shown -> sent
			for (Part p : found) {
				String v = value(p, group[1]);
				if (v == null || v.isEmpty())
					continue;
				if ("availability".equals(group[1]))
					values.put(p.qty > 0 ? "In stock" : "On order", v);
				else
					values.put(v, group[0].contains("{") ? group[1] + "^" + v : v);
			}
			List<String> list = new ArrayList<String>();
			for (Map.Entry<String, String> e : values.entrySet())
				list.add(e.getKey() + ":" + e.getValue());
			if (!list.isEmpty())
				data.put(group[0], list);
		}
		return data;
	}

	/** The sort options; price sorts only when some part found has a price. */
	List<KeyValuePair> sortData(List<Part> found) {
		boolean priced = found.isEmpty();
		for (Part p : found)
			priced |= p.price != null;
		List<KeyValuePair> list = new ArrayList<KeyValuePair>();
		for (KeyValuePair kv : sorts)
			if (priced || !kv.getKey().startsWith("price"))
				list.add(kv);
		return list;
	}

	List<String> autoComplete(String query) {
		String q = lower(query).trim();
		Set<String> starts = new TreeSet<String>(String.CASE_INSENSITIVE_ORDER), contains = new TreeSet<String>(String.CASE_INSENSITIVE_ORDER);
		for (Part p : parts) {
			for (String s : new String[] { p.pn, p.maker }) {
				if (lower(s).startsWith(q))
					starts.add(s);
				else if (lower(s).contains(q))
					contains.add(s);
			}
		}
		List<String> list = new ArrayList<String>(starts);
		list.addAll(contains);
		return list.size() > 10 ? list.subList(0, 10) : list;
	}

	PartSearchResult row(Part p, Currency c) {
		PartSearchResult r = new PartSearchResult();
		r.setPartId(p.id);
		r.setPartNumber(p.pn);
		r.setManName(p.maker);
		r.setManSeo(seo(p.maker));
		r.setDescription(p.desc);
		r.setProductLine(p.cat);
		r.setPrice(p.price == null ? null : money(p.price, c));
		r.setAvailableQty(p.qty > 0 ? String.valueOf(p.qty) : null);
		r.setAvailableMsg(p.qty > 0 ? "In stock" : p.lead > 0 ? "On order, lead time " + p.lead + " weeks" : "Not available");
		r.setEurohs(rohs(p, 0));
		r.setCnrohs(rohs(p, 1));
		r.setSmallImage(PartsService.BASE + "/images/" + p.id + ".png");
		r.setPartDetailsLink(link(p));
		r.setDatasheetLink(datasheet(p));
		return r;
	}

	/** PartDetailsReturn as JSON: every section, each empty for a part the maker keeps no details of. */
	JsonObject details(Part p, Currency c) {
		Gson gson = new Gson();
		JsonObject o = new JsonObject();
		Map<String, String> details = new LinkedHashMap<String, String>();
		details.put("00-partDetailsLink", link(p));
		RelatedResult related = new RelatedResult();
		if (!p.noDetails) {
			String[] rows = { "01Manufacturer", p.maker, "02Part number", p.pn, "03Category", p.cat, "04Description", p.desc,
					"05Package", p.pkg, "06EU RoHS", rohs(p, 0), "07China RoHS", rohs(p, 1),
					"08Lead time", p.lead > 0 ? p.lead + " weeks" : "", "09datasheetKey", datasheet(p) };
			for (int i = 0; i < rows.length; i += 2)
				if (rows[i + 1] != null && !rows[i + 1].isEmpty())
					details.put(rows[i], rows[i + 1]);
			int n = 10;
			for (Map.Entry<String, String> e : p.params.entrySet())
				details.put((n++) + e.getKey(), e.getValue());
			for (Part other : parts) {
				if (other == p || other.noDetails || !other.cat.equals(p.cat))
					continue;
				if (other.pkg.equals(p.pkg) && related.recommendations.size() < 3)
					related.recommendations.add(row(other, c)); // same function, same footprint: replacements and crosses
				else if (related.related.size() < 4)
					related.related.add(row(other, c));
			}
		}
		JsonObject detailsResult = new JsonObject();
		detailsResult.add("details", gson.toJsonTree(details));
		o.add("detailsResult", detailsResult);
		o.add("pricingResult", gson.toJsonTree(pricing(p, c)));
		o.add("relatedResult", gson.toJsonTree(related));
		o.add("referenceDesignResult", section("referenceDesigns", p.designs));
		o.add("videosResult", section("vidoes", p.videos));
		o.add("trainingEventsResult", section("trainingEvents", p.training));
		return o;
	}

	/** Per source (none for a part no longer sold): where from, how soon, multiples, price breaks (or on order / no price), then a break row. */
	private PricingResult pricing(Part p, Currency c) {
		PricingResult r = new PricingResult();
		r.setAddToCartStatus(p.price != null && p.qty > 0 ? "0" : "1");
		for (String key : p.sources) {
			Source s = sources.get(key);
			r.addToPriceMap("location<<PRC>>Ships from", s.name + ", " + s.location);
			r.addToPriceMap("ships<<PRC>>Ships in", p.qty > 0 ? s.days + (s.days == 1 ? " day" : " days") : p.lead + " weeks");
			if (p.onOrder > 0)
				r.addToPriceMap("pipeline<<PRC>>On order", p.onOrder + " due in " + p.lead + " weeks");
			if (p.price == null) {
				r.addToPriceMap("-noquantity", "Price on request");
			} else {
				r.addToPriceMap("multiples<<PRC>>Sold in multiples of", String.valueOf(p.mult));
				for (int i = 0; i < BREAKS.length; i++)
					r.addToPriceMap(String.valueOf(BREAKS[i] * p.mult), money(p.price * s.markup * (1 - 0.1 * i), c));
			}
			r.addToPriceMap("-break", "");
		}
		return r;
	}

	private static JsonObject section(String field, List<List<String>> items) {
		List<KeyValuePair> list = new ArrayList<KeyValuePair>();
		for (List<String> item : items) // [title, url, shown value]
			list.add(new KeyValuePair(item.get(0) + "<<V>>" + item.get(1), item.get(2)));
		JsonObject o = new JsonObject();
		o.add(field, new Gson().toJsonTree(list));
		return o;
	}

	private String datasheet(Part p) {
		return p.noDetails ? null : site + "/datasheets/" + seo(p.pn) + ".pdf";
	}

	private String link(Part p) {
		return site + "/parts/" + seo(p.maker) + "/" + seo(p.pn);
	}

	private static String rohs(Part p, int i) {
		return p.rohs.size() > i ? p.rohs.get(i) : "";
	}

	static String money(double usd, Currency c) {
		double v = usd * c.rate;
		return c.symbol + String.format(Locale.US, v < 1 ? "%.3f" : "%.2f", v);
	}

	private static String lower(String s) {
		return s == null ? "" : s.toLowerCase(Locale.ENGLISH);
	}

	/** A small solid PNG, its colour taken from the part's category. */
	static byte[] image(Part p) throws IOException {
		int size = 32, rgb = (p.cat.hashCode() & 0x7f7f7f) | 0x404040;
		ByteArrayOutputStream pixels = new ByteArrayOutputStream();
		try (DeflaterOutputStream z = new DeflaterOutputStream(pixels)) {
			for (int y = 0; y < size; y++) {
				z.write(0); // no filter
				for (int x = 0; x < size; x++)
					z.write(new byte[] { (byte) (rgb >> 16), (byte) (rgb >> 8), (byte) rgb });
			}
		}
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(png);
		out.write(new byte[] { (byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n' });
		ByteArrayOutputStream header = new ByteArrayOutputStream();
		DataOutputStream h = new DataOutputStream(header);
		h.writeInt(size);
		h.writeInt(size);
		h.write(new byte[] { 8, 2, 0, 0, 0 }); // 8 bits, RGB
		chunk(out, "IHDR", header.toByteArray());
		chunk(out, "IDAT", pixels.toByteArray());
		chunk(out, "IEND", new byte[0]);
		return png.toByteArray();
	}

	private static void chunk(DataOutputStream out, String type, byte[] data) throws IOException {
		byte[] t = type.getBytes(StandardCharsets.US_ASCII);
		CRC32 crc = new CRC32();
		crc.update(t);
		crc.update(data);
		out.writeInt(data.length);
		out.write(t);
		out.write(data);
		out.writeInt((int) crc.getValue());
	}
}
