package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.channels.ServerSocketChannel;
import java.nio.channels.SocketChannel;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import nn.srv.nnData;
import nn.srv.nrData;
import nn.util.cliBuff;

/**
 * Stand-in for the dispatch server, which can't be had here. It answers the app over the same
 * wire: HTTP for the server list and geocoding (Http), TCP for the messages (4-byte big-endian
 * length, then UTF-8 XML of the nn.srv / nn.com classes, both ways), and keeps the drivers,
 * stores, orders, balances and card approvals in memory (State). What people at the offices and
 * stores do comes as text lines (Office) from the seed file, standard input or command().
 *
 * Run: java -cp ... standin.Server [httpPort [tcpPort]]
 * Properties: standin.http (18080), standin.tcp (18081), standin.dir (stubs/server: drivers.txt,
 * stores.txt, geocode.txt), standin.seed (DIR/seed.txt), standin.ver (the version the server
 * list offers; 88000).
 */
public class Server {
	public static final String ADDR = "127.0.0.1";

	final State state;
	final Office office;
	private Http http;
	private ServerSocketChannel tcp;
	private final List<Conn> conns = new ArrayList<>();
	/** The ports in use once started (start(0, 0) picks free ones). */
	public int httpPort, tcpPort;

	public Server() {
		state = new State(this);
		office = new Office(state);
	}

	public static void main(String[] args) throws Exception {
		Server s = new Server();
		s.start(args.length > 0 ? Integer.parseInt(args[0]) : Integer.getInteger("standin.http", 18080),
				args.length > 1 ? Integer.parseInt(args[1]) : Integer.getInteger("standin.tcp", 18081));
		System.out.println("standin: http " + s.httpPort + ", tcp " + s.tcpPort);
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
		String line;
		while ((line = in.readLine()) != null) {
			String r = s.command(line);
			if (r != null) System.out.println(r);
		}
	}

	/** Loads the data files and the seed, then opens both ports (0 picks a free one). */
	public synchronized void start(int httpPort, int tcpPort) throws IOException {
		String dir = System.getProperty("standin.dir", "stubs/server");
		state.load(new File(dir), System.getProperty("standin.ver", "88000"));
		for (String line : State.lines(new File(System.getProperty("standin.seed", dir + "/seed.txt")))) {
			String r = command(line);
			if (r != null && r.startsWith("error")) State.log("seed: " + line + ": " + r);
		}
		tcp = ServerSocketChannel.open();
		tcp.bind(new InetSocketAddress(InetAddress.getByName(ADDR), tcpPort));
		this.tcpPort = tcp.socket().getLocalPort();
		http = new Http(state, httpPort);
		this.httpPort = http.port();
		final ServerSocketChannel ss = tcp;
		Thread t = new Thread(() -> {
			try {
				while (true) accept(ss, ss.accept());
			} catch (IOException e) {
				// closed by stop()
			}
		}, "standin-accept");
		t.setDaemon(true);
		t.start();
	}

	/** Closes both ports and every connection at once. */
	public synchronized void stop() {
		try { if (tcp != null) tcp.close(); } catch (IOException e) { }
		if (http != null) http.stop();
		synchronized (conns) {
			for (Conn c : conns) c.close();
			conns.clear();
		}
		tcp = null;
		http = null;
	}

	/** One office/store action, the same lines as the seed file and standard input. */
	public String command(String line) {
		return office.command(line);
	}

	public State state() {
		return state;
	}

	private void accept(ServerSocketChannel ss, SocketChannel ch) {
		final Conn c = new Conn(ch);
		synchronized (conns) {
			// one accepted while stop() ran is closed here, the others by stop()
			if (!ss.isOpen()) {
				c.close();
				return;
			}
			conns.add(c);
		}
		Thread t = new Thread(() -> {
			try {
				ByteBuffer buf = ByteBuffer.allocate(8192);
				cliBuff frames = new cliBuff();
				for (int n; (n = ch.read(buf)) >= 0; buf.clear()) {
					if (frames.recv(buf, n)) do {
						nnData req = nnData.desr(frames.getStr());
						if (req == null) System.out.println("standin: unread request " + frames.getStr());
						else state.request(c, req);
					} while (frames.parse());
				}
			} catch (Exception e) {
				if (ch.isOpen()) System.out.println("standin: " + e);
			}
			c.close();
			synchronized (conns) { conns.remove(c); }
			state.gone(c);
		}, "standin-conn");
		t.setDaemon(true);
		t.start();
	}

	/** One app connection; id and key are set by a successful nnLogin. */
	public static class Conn {
		final SocketChannel ch;
		String id, key;

		Conn(SocketChannel ch) {
			this.ch = ch;
		}

		synchronized void send(nrData d) {
			try {
				ByteBuffer b = d.getUtfBuffer();
				while (b.hasRemaining()) ch.write(b);
			} catch (Exception e) {
				close();
			}
		}

		void close() {
			try { ch.close(); } catch (IOException e) { }
		}
	}
}
