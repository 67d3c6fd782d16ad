// A stand-in for the map services, feature services, image service and portal that the app and the
// request layer call: a small working HTTP server (com.sun.net.httpserver), not the real product.
// It answers from an in-memory store seeded from stubs/standin-data.json; images are plain fills.
package com.ucprpo.ncreport.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.awt.image.BufferedImage;
import java.awt.image.DataBufferInt;
import java.io.*;
import java.net.*;
import java.util.*;
import java.util.regex.*;
import javax.imageio.ImageIO;
import org.codehaus.jackson.map.ObjectMapper;
import static java.nio.charset.StandardCharsets.*;

@SuppressWarnings({"unchecked", "rawtypes", "serial"})
public class StandInServer {
	private static final ObjectMapper JSON = new ObjectMapper();
	private static final Pattern COND = Pattern.compile("\\s*(?:1\\s*=\\s*1|(\\w+)\\s*=\\s*(?:'([^']*)'|(-?[\\d.]+)))\\s*");
	private final Map data;
	private final HttpServer server;

	private static class Fail extends RuntimeException {
		final int code;
		Fail(int code, String message) { super(message); this.code = code; }
	}

	private record Part(String filename, String type, byte[] bytes) {}

	/** A request: its path, merged query and form parameters, uploaded file parts. */
	private record Req(HttpExchange ex, String path, Map<String, String> p, Map<String, Part> files) {
		String get(String k, String d) { String v = p.get(k); return v == null || v.isEmpty() ? d : v; }
		boolean geo() { return !"false".equalsIgnoreCase(get("returnGeometry", "true")); }
	}

	public StandInServer(int port) { this(port, "stubs/standin-data.json"); }

	public StandInServer(int port, String dataPath) {
		try {
			data = JSON.readValue(new File(dataPath), Map.class);
			server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		server.createContext("/", this::handle);
	}

	public StandInServer start() { server.start(); return this; }

	public int port() { return server.getAddress().getPort(); }

	public void stop() { server.stop(0); }

	/** Sends every plain-http request of this JVM, whatever its host, to this server. */
	public void useAsProxy() {
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(port()));
		System.setProperty("http.nonProxyHosts", "");
	}

	public static void main(String[] args) throws Exception {
		System.out.println("StandInServer on 127.0.0.1:" + new StandInServer(Integer.parseInt(args[0])).start().port());
		Thread.currentThread().join();
	}

	private synchronized void handle(HttpExchange ex) throws IOException {
		try {
			Req r = new Req(ex, ex.getRequestURI().getPath().replaceAll("/+$", ""), new HashMap<>(), new HashMap<>());
			form(ex.getRequestURI().getRawQuery(), r.p);
			byte[] body = ex.getRequestBody().readAllBytes();
			String ct = ex.getRequestHeaders().getFirst("Content-Type");
			if (ct != null && ct.startsWith("multipart/form-data")) multipart(r, ct, body);
			else form(new String(body, UTF_8), r.p);
			int s = r.path.indexOf("/sharing/rest");
			Object res = s >= 0 ? portal(r, r.path.substring(s + 13)) : services(r);
			if (res != null) send(ex, 200, "application/json", JSON.writeValueAsBytes(res));
		} catch (Exception e) { // all but a Fail come from unusable parameters
			int code = e instanceof Fail f ? f.code : 400;
			send(ex, code, "application/json", JSON.writeValueAsBytes(map("error", map("code", code, "message", e instanceof Fail ? e.getMessage() : "" + e))));
		}
	}

	// ---- services: .../NAME/(MapServer|FeatureServer|ImageServer)/...

	private Object services(Req r) throws IOException {
		String[] seg = r.path.split("/");
		int k = 1;
		while (k < seg.length && !seg[k].matches("MapServer|FeatureServer|ImageServer")) k++;
		Map svc = k == seg.length ? null : (Map) ((Map) data.get("services")).get(seg[k - 1]);
		if (svc == null || !((List) svc.get("types")).contains(seg[k])) throw notFound(r);
		String[] rest = Arrays.copyOfRange(seg, k + 1, seg.length);
		if (rest.length == 0) {
			Map o = without(svc, "types");
			o.put("layers", layers(svc).stream().map(l -> map("id", l.get("id"), "name", l.get("name"))).toList());
			return o;
		}
		// Export ignores bbox, layers and format and answers a flat-filled PNG of the requested
		// size (400 by 400 when size is missing), whereas a real export draws the map.
		if (rest[0].startsWith("export")) return png(r.ex, r.get("size", "400,400"));
		if (rest[0].equals("tile") && rest.length == 4 && hasTile((Map) svc.get("initialExtent"), longs(rest[1] + "," + rest[2] + "," + rest[3])))
			return png(r.ex, "256,256");
		if (rest[0].equals("identify")) return identify(svc, r);
		Map layer = layers(svc).stream().filter(l -> rest[0].equals("" + l.get("id"))).findFirst().orElseThrow(() -> notFound(r));
		String op = rest[rest.length - 1];
		if (rest.length == 1) return without(layer, "features");
		if (rest.length == 2 && op.equals("query")) return query(svc, layer, r);
		if (rest.length == 2 && op.equals("applyEdits")) return applyEdits(layer, r);
		if (rest.length != 3 || !rest[1].matches("\\d+")) throw notFound(r);
		Map f = feature(layer, Long.parseLong(rest[1]));
		List<Map> atts = f == null ? new ArrayList<>() : (List<Map>) f.computeIfAbsent("attachments", x -> new ArrayList<>());
		if (op.equals("attachments")) return map("attachmentInfos", atts);
		if (op.equals("addAttachment")) {
			if (f == null) return map("addAttachmentResult", failed(-1, "Feature " + rest[1]));
			Part part = r.files.get("attachment");
			if (part == null) throw new Fail(400, "No attachment part");
			long id = 0;
			for (Map g : features(layer)) for (Map a : (List<Map>) g.getOrDefault("attachments", List.of())) id = Math.max(id, (long) num(a.get("id")));
			atts.add(map("id", ++id, "name", part.filename(), "contentType", part.type(), "size", part.bytes().length));
			return map("addAttachmentResult", ok(id));
		}
		if (op.equals("deleteAttachments")) {
			List<Object> res = new ArrayList<>();
			for (long a : longs(r.get("attachmentIds", "")))
				res.add(atts.removeIf(x -> num(x.get("id")) == a) ? ok(a) : failed(a, "Attachment " + a));
			return map("deleteAttachmentResults", res);
		}
		throw notFound(r);
	}

	/** The cache holds the tiles (level, row, column) of the web mercator scheme that meet the service's extent. */
	private static boolean hasTile(Map e, long[] lrc) {
		double span = 256 * 156543.03392800014 / (1L << lrc[0]), x = -20037508.342787 + lrc[2] * span, y = 20037508.342787 - lrc[1] * span;
		return e == null || x < num(e.get("xmax")) && x + span > num(e.get("xmin")) && y > num(e.get("ymin")) && y - span < num(e.get("ymax"));
	}

	/** Features of the listed layers within tolerance pixels of the point, nearest first. */
	private Object identify(Map svc, Req r) throws IOException {
		Map g = JSON.readValue(r.get("geometry", null), Map.class);
		String[] e = r.get("mapExtent", "0,0,1").split(","), disp = r.get("imageDisplay", "1").split(",");
		double tol = num(r.get("tolerance", "0")) * (num(e[2]) - num(e[0])) / num(disp[0]); // a pixel: extent width / image width
		String ls = r.get("layers", "all");
		List<String> wanted = List.of(ls.substring(ls.indexOf(':') + 1).replace(" ", "").split(","));
		List<Object[]> hits = new ArrayList<>();
		for (Map l : layers(svc)) {
			if (ls.contains(":") && !wanted.contains("" + l.get("id"))) continue;
			for (Map f : features(l)) {
				Map fg = (Map) f.get("geometry"), a = (Map) f.get("attributes");
				// Distance is measured between point x and y only, whereas a real identify also
				// matches lines and polygons.
				double d = fg == null ? Double.MAX_VALUE : Math.hypot(num(fg.get("x")) - num(g.get("x")), num(fg.get("y")) - num(g.get("y")));
				if (d > tol) continue;
				Map hit = map("layerId", l.get("id"), "layerName", l.get("name"), "displayFieldName", l.get("displayField"),
						"value", "" + a.get(l.get("displayField")), "attributes", a);
				if (r.geo()) hit.put("geometry", fg);
				hits.add(new Object[] {d, hit});
			}
		}
		hits.sort(Comparator.comparingDouble(h -> (double) h[0]));
		return map("results", hits.stream().map(h -> h[1]).toList());
	}

	/** where: 1=1, FIELD = 'text' or FIELD = number, joined by AND. */
	private Object query(Map svc, Map layer, Req r) {
		List names = ((List<Map>) layer.get("fields")).stream().map(fd -> fd.get("name")).toList();
		List<Matcher> conds = new ArrayList<>();
		String where = r.get("where", "1=1"), of = r.get("outFields", "*").replace(" ", "");
		for (String c : where.split("(?i)\\s+and\\s+")) {
			Matcher m = COND.matcher(c);
			// Any other condition, such as OR, LIKE or <, which a real query endpoint accepts,
			// fails here with 400.
			if (!m.matches() || m.group(1) != null && !names.contains(m.group(1))) throw new Fail(400, "Unable to parse where clause: " + where);
			conds.add(m);
		}
		List<Object> fs = new ArrayList<>();
		// Geometry, time and other spatial filters in the request are ignored, unlike at a real
		// query endpoint, so every feature that passes the where clause is returned.
		next: for (Map f : features(layer)) {
			Map a = new LinkedHashMap((Map) f.get("attributes"));
			for (Matcher m : conds) {
				// Values are compared as text, so 2.0 does not match a stored integer 2, whereas a
				// real service compares numeric fields as numbers.
				if (m.group(1) != null && !("" + a.get(m.group(1))).equals(m.group(2) != null ? m.group(2) : m.group(3))) continue next;
			}
			if (!of.equals("*")) a.keySet().retainAll(List.of(of.split(",")));
			Map res = map("attributes", a);
			if (r.geo()) res.put("geometry", f.get("geometry"));
			fs.add(res);
		}
		return map("objectIdFieldName", "OBJECTID", "geometryType", layer.get("geometryType"), "spatialReference", svc.get("spatialReference"), "features", fs);
	}

	private Object applyEdits(Map layer, Req r) throws IOException {
		List<Map> fs = features(layer);
		List<Object> adds = new ArrayList<>(), updates = new ArrayList<>(), deletes = new ArrayList<>();
		long id = fs.stream().mapToLong(f -> (long) num(((Map) f.get("attributes")).get("OBJECTID"))).max().orElse(0);
		for (Map e : (List<Map>) JSON.readValue(r.get("adds", "[]"), List.class)) {
			Map a = new LinkedHashMap((Map) e.getOrDefault("attributes", Map.of()));
			a.put("OBJECTID", ++id);
			fs.add(map("attributes", a, "geometry", e.get("geometry")));
			adds.add(ok(id));
		}
		for (Map e : (List<Map>) JSON.readValue(r.get("updates", "[]"), List.class)) {
			Map a = (Map) e.get("attributes");
			long oid = (long) num(a.get("OBJECTID"));
			Map f = feature(layer, oid);
			if (f != null) {
				((Map) f.get("attributes")).putAll(a);
				if (e.get("geometry") != null) f.put("geometry", e.get("geometry"));
			}
			updates.add(f != null ? ok(oid) : failed(oid, "Feature " + oid));
		}
		for (long oid : longs(r.get("deletes", ""))) deletes.add(fs.remove(feature(layer, oid)) ? ok(oid) : failed(oid, "Feature " + oid));
		return map("addResults", adds, "updateResults", updates, "deleteResults", deletes);
	}

	private static List<Map> layers(Map svc) { return (List<Map>) svc.getOrDefault("layers", List.of()); }

	private static List<Map> features(Map layer) { return (List<Map>) layer.computeIfAbsent("features", k -> new ArrayList<>()); }

	private static Map feature(Map layer, long id) {
		for (Map f : features(layer)) if (num(((Map) f.get("attributes")).get("OBJECTID")) == id) return f;
		return null;
	}

	private static Map ok(long id) { return map("objectId", id, "success", true); }

	private static Map failed(long id, String what) { return map("objectId", id, "success", false, "error", map("code", 1000, "description", what + " not found")); }

	private static Object png(HttpExchange ex, String size) throws IOException {
		long[] wh = longs(size);
		if (wh[0] > 4096 || wh[1] > 4096) throw new Fail(400, "Image too large");
		BufferedImage img = new BufferedImage((int) wh[0], (int) wh[1], BufferedImage.TYPE_INT_RGB);
		Arrays.fill(((DataBufferInt) img.getRaster().getDataBuffer()).getData(), 0xE9E5DC);
		ByteArrayOutputStream o = new ByteArrayOutputStream();
		ImageIO.write(img, "png", o);
		return send(ex, 200, "image/png", o.toByteArray());
	}

	// ---- portal: .../sharing/rest/...

	private Object portal(Req r, String sub) throws IOException {
		Map pt = (Map) data.get("portal");
		List<Map> items = (List<Map>) pt.get("items");
		String[] s = sub.split("/");
		if (sub.isEmpty()) return map("currentVersion", pt.get("currentVersion"));
		if (sub.equals("/portals/self")) return pt.get("self");
		if (sub.equals("/search")) {
			String q = r.get("q", "");
			// Search is a case-insensitive substring test on title and tags, not the portal's
			// query syntax with fields and operators.
			List<Map> found = items.stream().filter(it -> (it.get("title") + " " + it.get("tags")).toLowerCase().contains(q.toLowerCase())).map(StandInServer::item).toList();
			return map("total", found.size(), "query", q, "items", found);
		}
		if (sub.matches("/community/groups/[^/]+/users")) {
			Map g = find((List<Map>) pt.get("groups"), s[3]);
			return map("owner", g.get("owner"), "users", g.get("users"), "admins", g.get("admins"));
		}
		if (!sub.matches("/content/items/[^/]+(/\\w+)?")) throw notFound(r);
		Map it = find(items, s[3]);
		String op = s.length == 5 ? s[4] : "";
		if (op.isEmpty()) return item(it);
		if (op.equals("comments")) return map("comments", ((Map) pt.get("comments")).getOrDefault(s[3], List.of()));
		if (op.equals("data")) return send(r.ex, 200, "application/octet-stream", ("" + it.getOrDefault("data", "")).getBytes(UTF_8));
		if (!op.equals("relatedItems")) throw notFound(r);
		String type = r.get("relationshipType", null);
		boolean fwd = !"reverse".equalsIgnoreCase(r.get("direction", "forward"));
		List<Object> related = new ArrayList<>();
		for (Map rel : (List<Map>) pt.get("relations"))
			if ((type == null || type.equals(rel.get("type"))) && s[3].equals(rel.get(fwd ? "from" : "to")))
				related.add(item(find(items, (String) rel.get(fwd ? "to" : "from"))));
		return map("total", related.size(), "relatedItems", related);
	}

	private static Fail notFound(Req r) { return new Fail(404, "Not found: " + r.path); }

	private static Map find(List<Map> list, String id) {
		for (Map m : list) if (id.equals(m.get("id"))) return m;
		throw new Fail(400, "Not found: " + id);
	}

	private static Map item(Map it) { return without(it, "data"); }

	private static Map without(Map m, String key) {
		Map o = new LinkedHashMap(m);
		o.remove(key);
		return o;
	}

	// ---- plumbing

	private static void form(String s, Map<String, String> p) {
		if (s != null) for (String kv : s.split("&")) {
			int i = kv.indexOf('=');
			p.put(URLDecoder.decode(i < 0 ? kv : kv.substring(0, i), UTF_8), i < 0 ? "" : URLDecoder.decode(kv.substring(i + 1), UTF_8));
		}
	}

	/** Splits a multipart/form-data body at its boundary and keeps its file parts in r.files. */
	private static void multipart(Req r, String ct, byte[] body) {
		String b = new String(body, ISO_8859_1), delim = "\r\n--" + header(ct, "boundary=\"?([^\";]+)");
		for (int p = b.indexOf(delim.substring(2)), start, head, end; p >= 0; p = end + 2) {
			start = p + delim.length() - 2;
			head = b.indexOf("\r\n\r\n", start);
			end = b.indexOf(delim, start);
			if (end < 0 || head < 0 || head > end) break;
			String h = new String(b.substring(start, head).getBytes(ISO_8859_1), UTF_8), fn = header(h, "filename=\"([^\"]*)\"");
			byte[] content = b.substring(head + 4, end).getBytes(ISO_8859_1);
			if (fn != null) r.files.put(header(h, "[; ]name=\"([^\"]*)\""), new Part(fn, header(h, "(?m)^content-type:\\s*(\\S+)"), content));
		}
	}

	private static String header(String h, String regex) {
		Matcher m = Pattern.compile(regex, Pattern.CASE_INSENSITIVE).matcher(h);
		return m.find() ? m.group(1) : null;
	}

	private static Object send(HttpExchange ex, int code, String type, byte[] b) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, b.length == 0 ? -1 : b.length);
		ex.getResponseBody().write(b);
		ex.close();
		return null;
	}

	private static Map map(Object... kv) {
		Map m = new LinkedHashMap();
		for (int i = 0; i < kv.length; i += 2) m.put(kv[i], kv[i + 1]);
		return m;
	}

	private static double num(Object o) { return o instanceof Number n ? n.doubleValue() : Double.parseDouble(("" + o).trim()); }

	private static long[] longs(String s) { return Arrays.stream(s.replace(" ", "").split(",")).filter(x -> !x.isEmpty()).mapToLong(Long::parseLong).toArray(); }
}
