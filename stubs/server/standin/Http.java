package standin;

import java.io.IOException;
import java.io.OutputStream;
import java.io.StringWriter;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import nn.web.srvInfGs;

import org.simpleframework.xml.core.Persister;

/**
 * The stand-in's web side: GET /srvlist?id=&type=G (nn.web.srvInfGs XML: where the TCP server is
 * and which app version it wants), GET /geocode?q= (the geocoding XML gps.daum reads) and
 * POST /errlog (an app's error log, multipart desc and file; kept for the office's errlog command)
 * and POST /cardreg (a store's card papers: an image, multipart desc = store id and file, or the
 * typed form with STORE; kept for the office's cardregs command).
 */
class Http {
	private final State state;
	private final HttpServer srv;

	Http(State state, int port) throws IOException {
		this.state = state;
		srv = HttpServer.create(new InetSocketAddress(InetAddress.getByName(Server.ADDR), port), 0);
		srv.createContext("/srvlist", ex -> reply(ex, "text/xml; charset=UTF-8", srvList()));
		srv.createContext("/geocode", ex -> reply(ex, "text/xml; charset=UTF-8", geocode(fields(ex.getRequestURI().getRawQuery()).get("q"))));
		srv.createContext("/errlog", ex -> reply(ex, "text/plain; charset=UTF-8", errLog(ex)));
		srv.createContext("/cardreg", ex -> reply(ex, "text/plain; charset=UTF-8", cardReg(ex)));
		srv.start();
	}

	int port() {
		return srv.getAddress().getPort();
	}

	void stop() {
		srv.stop(0);
	}

	private String srvList() {
		srvInfGs r = new srvInfGs();
		srvInfGs.srvInf i = new srvInfGs.srvInf();
		r.mSrvInf = i;
		i.mAddr = Server.ADDR;
		i.mPort = state.srv.tcpPort;
		i.mListenCount = 1;
		i.mNewPkg = "http://" + Server.ADDR + ":" + state.srv.httpPort + "/download/app.apk";
		i.mMarket = "market://details?id=ttt.bedalo.gs";
		synchronized (state) {
			i.mVer = state.ver;
			i.mVerCode = State.toInt(state.ver);
			// A message from the office (srvmsg) stops every login with that text.
			r.mSuc = state.srvMsg == null;
			r.mMsg = state.srvMsg;
		}
		try {
			StringWriter w = new StringWriter();
			new Persister().write(r, w);
			return w.toString();
		} catch (Exception e) {
			return null;
		}
	}

	/** Keeps the uploaded log with its description; null (500) when the upload has no file part. */
	private String errLog(HttpExchange ex) throws IOException {
		Map<String, String> p = parts(ex);
		if (p == null || p.get("file") == null) return null;
		synchronized (state) {
			state.errLogs.add(utf8(p.getOrDefault("desc", "")) + "\n" + utf8(p.get("file")));
		}
		return "ok";
	}

	/** Keeps one upload of card papers for a known store, the image as its size; null (500) otherwise. */
	private String cardReg(HttpExchange ex) throws IOException {
		Map<String, String> p = parts(ex);
		String store, what;
		if (p != null) {
			if (p.get("desc") == null || p.get("file") == null) return null;
			store = utf8(p.get("desc"));
			java.awt.image.BufferedImage img = javax.imageio.ImageIO.read(new java.io.ByteArrayInputStream(p.get("file").getBytes(StandardCharsets.ISO_8859_1)));
			what = img == null ? "unreadable image" : "image " + img.getWidth() + "x" + img.getHeight();
		} else {
			Map<String, String> m = fields(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
			store = m.remove("STORE");
			what = "form " + new java.util.TreeMap<>(m);
		}
		synchronized (state) {
			if (store == null || !state.stores.containsKey(store)) return null;
			state.cardRegs.add(store + " " + what);
			State.log("card papers of " + store + ": " + what);
		}
		return "접수되었습니다.";
	}

	/**
	 * The parts of a multipart body by name, one char a byte (ISO-8859-1, so a file stays whole);
	 * null when the body is not multipart.
	 */
	private static Map<String, String> parts(HttpExchange ex) throws IOException {
		String type = ex.getRequestHeaders().getFirst("Content-Type");
		int b = type == null ? -1 : type.indexOf("boundary=");
		if (b < 0) return null;
		Map<String, String> m = new HashMap<>();
		String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.ISO_8859_1);
		for (String part : body.split(Pattern.quote("--" + type.substring(b + 9)), -1)) {
			int h = part.indexOf("\r\n\r\n");
			Matcher n = NAME.matcher(h < 0 ? "" : part.substring(0, h));
			if (part.endsWith("\r\n") && n.find()) m.put(n.group(1), part.substring(h + 4, part.length() - 2));
		}
		return m;
	}

	private static final Pattern NAME = Pattern.compile("name=\"([^\"]*)\"");

	private static String utf8(String bytes) {
		return new String(bytes.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
	}

	private String geocode(String q) {
		StringBuilder items = new StringBuilder();
		int n = 0;
		if (q != null && q.trim().length() > 0) {
			synchronized (state) {
				for (String[] g : state.geo) {
					boolean all = true;
					for (String w : q.trim().split("\\s+")) all &= g[0].contains(w);
					if (!all) continue;
					items.append("<item><title>").append(esc(g[0])).append("</title><lat>").append(g[1])
							.append("</lat><lng>").append(g[2]).append("</lng></item>");
					n++;
				}
			}
		}
		return "<channel><result>" + n + "</result><q>" + esc(q == null ? "" : q) + "</q><totalCount>" + n
				+ "</totalCount>" + items + "</channel>";
	}

	private static String esc(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	/** a=1&b=2 (URL-encoded UTF-8) as a map. */
	static Map<String, String> fields(String raw) {
		Map<String, String> m = new LinkedHashMap<>();
		if (raw != null) {
			for (String p : raw.split("&")) {
				int e = p.indexOf('=');
				if (e > 0) m.put(p.substring(0, e), URLDecoder.decode(p.substring(e + 1), StandardCharsets.UTF_8));
			}
		}
		return m;
	}

	static void reply(HttpExchange ex, String type, String body) throws IOException {
		byte[] b = body == null ? new byte[0] : body.getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(body == null ? 500 : 200, b.length == 0 ? -1 : b.length);
		try (OutputStream o = ex.getResponseBody()) {
			o.write(b);
		}
	}
}
