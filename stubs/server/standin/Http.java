package standin;

import java.io.IOException;
import java.io.OutputStream;
import java.io.StringWriter;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import nn.web.srvInfGs;

import org.simpleframework.xml.core.Persister;

/**
 * The stand-in's web side: GET /srvlist?id=&type=G (nn.web.srvInfGs XML: where the TCP server is
 * and which app version it wants) and GET /geocode?q= (the geocoding XML gps.daum reads).
 */
class Http {
	private final State state;
	private final HttpServer srv;

	Http(State state, int port) throws IOException {
		this.state = state;
		srv = HttpServer.create(new InetSocketAddress(InetAddress.getByName(Server.ADDR), port), 0);
		srv.createContext("/srvlist", ex -> reply(ex, "text/xml; charset=UTF-8", srvList()));
		srv.createContext("/geocode", ex -> reply(ex, "text/xml; charset=UTF-8", geocode(query(ex).get("q"))));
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

	private static Map<String, String> query(HttpExchange ex) {
		Map<String, String> m = new HashMap<>();
		String raw = ex.getRequestURI().getRawQuery();
		if (raw != null) {
			for (String p : raw.split("&")) {
				int e = p.indexOf('=');
				if (e > 0) m.put(p.substring(0, e), URLDecoder.decode(p.substring(e + 1), StandardCharsets.UTF_8));
			}
		}
		return m;
	}

	private static void reply(HttpExchange ex, String type, String body) throws IOException {
		byte[] b = body == null ? new byte[0] : body.getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(body == null ? 500 : 200, b.length == 0 ? -1 : b.length);
		try (OutputStream o = ex.getResponseBody()) {
			o.write(b);
		}
	}
}
