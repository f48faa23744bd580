package standin;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

import com.sun.net.httpserver.HttpServer;

import ttt.pay.isp1.wTpayConfig;
import ttt.pay.isp2.GlobalPay;
import ttt.pay.payapp.PayappCardAccountController;

/**
 * Stand-ins for the two web hosts that payments reach besides the dispatch server, on one port:
 *   GET  /udpay/reg?...          the tpay server: a finished approval is registered (srvData);
 *                                an empty 200 is success. Each query is kept in {@link #tpay}.
 *   POST /api/appCardPay.html    the card gateway of key-in payment (PayappCardAccountController).
 *                                The form is kept in {@link #payments}. No real gateway can be had,
 *                                so every payment is declined (unpaid); {@link #gateway} makes the
 *                                answer, and only a test may put another one there.
 * Run: java -cp ... standin.PayHosts [port] (18083, the address in the assets' tpay.xml).
 */
public class PayHosts {
	public final List<Map<String, String>> tpay = Collections.synchronizedList(new ArrayList<Map<String, String>>());
	public final List<Map<String, String>> payments = Collections.synchronizedList(new ArrayList<Map<String, String>>());
	public volatile Function<Map<String, String>, String> gateway = PayHosts::declined;
	private static final String TEXT = "text/plain; charset=UTF-8";
	private HttpServer srv;
	public int port;

	public static void main(String[] args) throws Exception {
		PayHosts p = new PayHosts();
		p.start(args.length > 0 ? Integer.parseInt(args[0]) : 18083);
		System.out.println("payhosts: http " + p.port);
	}

	/** Opens the port (0 picks a free one). */
	public void start(int port) throws IOException {
		srv = HttpServer.create(new InetSocketAddress(InetAddress.getByName(Server.ADDR), port), 0);
		srv.createContext("/udpay/reg", ex -> {
			tpay.add(Http.fields(ex.getRequestURI().getRawQuery()));
			Http.reply(ex, TEXT, "");
		});
		srv.createContext("/api/appCardPay.html", ex -> {
			Map<String, String> f = Http.fields(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
			payments.add(f);
			Http.reply(ex, TEXT, gateway.apply(f));
		});
		srv.start();
		this.port = srv.getAddress().getPort();
	}

	public void stop() {
		if (srv != null) srv.stop(0);
		srv = null;
	}

	/** Points the running app at this stand-in: the tpay server list and the gateway address. */
	public void pointApp() {
		String base = "http://" + Server.ADDR + ":" + port;
		if (GlobalPay.TpayCfg == null) GlobalPay.TpayCfg = new wTpayConfig();
		GlobalPay.TpayCfg.ServerList = new ArrayList<>(List.of(base));
		PayappCardAccountController.CARD_ACCOUNT_URL = base + "/api/appCardPay.html";
	}

	/** The gateway's refusal: not paid, with its code and message. */
	static String declined(Map<String, String> f) {
		return "state=0&errorCode=70080&errorMessage=" + URLEncoder.encode("결제되지 않았습니다. (승인거절)", StandardCharsets.UTF_8);
	}
}
