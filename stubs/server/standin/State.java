package standin;

import java.io.File;
import java.io.IOException;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import nn.com.cfgItem;
import nn.com.changeState;
import nn.com.crMsg;
import nn.com.crMsgType;
import nn.com.ofcStateItem;
import nn.com.payState;
import nn.com.receipt;
import nn.com.storeInf;
import nn.srv.*;
import nn.srv.banking.nnRectAccnt;
import nn.srv.banking.nrConfirmAccnt;
import nn.srv.banking.nrRectAccnt;

import org.simpleframework.xml.core.Persister;

import ttt.htong.gs.Global;

/**
 * What the stand-in knows (drivers, stores, orders, balances, card approvals, office settings)
 * and the reply to each request the app sends, computed from it. Every entry point locks this.
 */
public class State {
	static final int NEW = 0, ASSIGNED = 1, DONE = 2, CANCELLED = 3;
	static final String[] STATES = {"new", "assigned", "done", "cancelled"};

	static class Driver {
		int seq, remain, lastSend, alive;	// alive: keep-alive checks answered
		String id, pw, name, ofc, hp, bank, accnt;
		Server.Conn conn;
		double lon, lat;
		boolean gps;
		final List<nrMsg> pending = new ArrayList<>();	// store messages that came while offline
	}

	static class Store {
		String seq, id, name, ofc, tel, hp, addr, bizId, ceo, van, catId;
		double lat, lon;
		int cash;
	}

	/** One card approval or cancel of an order, kept as the receipt the app shows. */
	static class Auth {
		receipt rc;
		String rcpt;
	}

	static class Rec {
		Ord o, prev;	// prev: the order before its last edit
		Store store;
		int st = NEW, fee, chgSeq;
		String gs, see, asked, chgTo;	// driver ids: assigned, viewing, asked by the office, asked to take it over
		final List<Auth> auths = new ArrayList<>();
	}

	final Server srv;
	final Map<String, Driver> drivers = new LinkedHashMap<>();
	final Map<String, Store> stores = new LinkedHashMap<>();
	final Map<Integer, Rec> orders = new LinkedHashMap<>();
	final Map<String, String> offices = new HashMap<>();
	final Map<String, String> cfg = new LinkedHashMap<>();
	final Map<String, Integer> ptDelay = new LinkedHashMap<>();
	final List<ofcStateItem> ofcState = new ArrayList<>();
	final List<String[]> geo = new ArrayList<>();
	final List<String> cardRegs = new ArrayList<>();	// card papers the stores' page received (Http /cardreg)
	nrPolicy policy;
	String ver, srvMsg;
	final List<String> errLogs = new ArrayList<>();	// error logs the apps uploaded: description, then the log
	int nextSeq, msgSeq, asSeq;

	State(Server srv) {
		this.srv = srv;
	}

	/** Reads the data files: drivers.txt, stores.txt, geocode.txt in dir. */
	synchronized void load(File dir, String ver) throws IOException {
		this.ver = ver;
		for (String line : lines(new File(dir, "drivers.txt"))) {
			// drivers.txt lines are pipe-separated as
			// seq|id|pw|name|office|hp|balance|bank|account. A blank field becomes null, and a
			// number that does not parse becomes 0 through toInt.
			String[] f = fields(line, 9);
			Driver d = new Driver();
			d.seq = toInt(f[0]); d.id = f[1]; d.pw = f[2]; d.name = f[3]; d.ofc = f[4]; d.hp = f[5];
			d.remain = toInt(f[6]); d.bank = f[7]; d.accnt = f[8];
			drivers.put(d.id, d);
		}
		for (String line : lines(new File(dir, "stores.txt"))) {
			String[] f = fields(line, 14);
			Store s = new Store();
			s.seq = f[0]; s.id = f[1]; s.name = f[2]; s.ofc = f[3]; s.tel = f[4]; s.hp = f[5]; s.addr = f[6];
			s.lat = toDouble(f[7]); s.lon = toDouble(f[8]); s.bizId = f[9]; s.ceo = f[10]; s.van = f[11]; s.catId = f[12];
			s.cash = toInt(f[13]);
			stores.put(s.id, s);
		}
		for (String line : lines(new File(dir, "geocode.txt"))) geo.add(fields(line, 3));
	}

	/** The non-empty lines of a file that are not # comments; none when it is missing. */
	static List<String> lines(File f) throws IOException {
		List<String> r = new ArrayList<>();
		if (!f.exists()) return r;
		for (String l : Files.readAllLines(f.toPath(), StandardCharsets.UTF_8)) {
			if (l.trim().length() > 0 && !l.trim().startsWith("#")) r.add(l.trim());
		}
		return r;
	}

	private static String[] fields(String line, int n) {
		String[] f = new String[n];
		String[] p = line.split("\\|", -1);
		for (int i = 0; i < n && i < p.length; i++) f[i] = p[i].trim().isEmpty() ? null : p[i].trim();
		return f;
	}

	static int toInt(String s) {
		try { return Integer.parseInt(s.trim()); } catch (Exception e) { return 0; }
	}

	static double toDouble(String s) {
		try { return Double.parseDouble(s.trim()); } catch (Exception e) { return 0; }
	}

	static String now() {
		return at(System.currentTimeMillis());
	}

	static String at(long ms) {
		// Times are formatted with the app's Global.TIME_FMT. list compares DONETIME with dayStart
		// as plain strings, so both values must come from this method.
		return new SimpleDateFormat(Global.TIME_FMT).format(new Date(ms));
	}

	static void log(String s) {
		System.out.println("standin: " + s);
	}

	// ---- sending

	void to(Driver d, nrData m) {
		if (d != null && d.conn != null) d.conn.send(m);
	}

	void all(nrData m) {
		for (Driver d : drivers.values()) to(d, m);
	}

	nrStateChange sc(int seq, changeState why, String time) {
		nrStateChange m = new nrStateChange();
		m.mOrdSeq = seq; m.mReason = why; m.mTime = time;
		return m;
	}

	nrRemain remain(Driver d) {
		nrRemain m = new nrRemain();
		m.mRemain = d.remain;
		return m;
	}

	nrCfg cfgMsg() {
		nrCfg m = new nrCfg();
		for (Map.Entry<String, String> e : cfg.entrySet()) {
			cfgItem i = new cfgItem();
			i.mKey = e.getKey(); i.mValue = e.getValue();
			m.add(i);
		}
		return m;
	}

	nrOfcState ofcStateMsg() {
		nrOfcState m = new nrOfcState();
		m.mState = new ArrayList<>(ofcState);
		return m;
	}

	nrPtDelay ptDelayMsg() {
		nrPtDelay m = new nrPtDelay();
		m.mItems = new ArrayList<>();
		for (Map.Entry<String, Integer> e : ptDelay.entrySet()) m.mItems.add(new delayPair(e.getKey(), e.getValue()));
		return m;
	}

	/** nrWork to everyone: how many drivers are connected now. */
	void work() {
		nrWork m = new nrWork();
		for (Driver d : drivers.values()) if (d.conn != null) m.Count++;
		all(m);
	}

	/** With the AllAs setting on, every driver gets the orders under way. */
	void allAs() {
		if (!"true".equalsIgnoreCase(cfg.get("AllAs")) && !"1".equals(cfg.get("AllAs"))) return;
		nrAllAs m = new nrAllAs();
		for (Rec r : orders.values()) if (r.st == ASSIGNED) m.add(r.o);
		all(m);
	}

	/** A new order (or one given back) goes out to every connected driver. */
	void newOrd(Rec r) {
		nrNew m = new nrNew();
		m.mOrder = r.o.nSEQ; m.mOfcSeq = r.o.mOfcSeq; m.mStore = r.o.FROM; m.mTo = r.o.TO; m.mOrd = r.o;
		all(m);
	}

	nrOrdList list(Driver d, int type) {
		List<Ord> l = new ArrayList<>();
		String since = dayStart();
		for (Rec r : orders.values()) {
			if (type == nnType.Req.ORDLIST ? r.st == NEW
					: d.id.equals(r.gs) && (type == nnType.Req.DELIVERY ? r.st == ASSIGNED
					: r.st == DONE && r.o.DONETIME.compareTo(since) >= 0)) l.add(r.o);
		}
		return new nrOrdList(l, type);
	}

	/** Start of the business day (nrPolicy mStart, else midnight) the completed list covers. */
	String dayStart() {
		Calendar c = Calendar.getInstance();
		// With mStart 600 (10:00) at 08:30, min is 510, which is less than 600, so the day began
		// yesterday at 10:00. At 11:00 the start is today at 10:00.
		int min = c.get(Calendar.HOUR_OF_DAY) * 60 + c.get(Calendar.MINUTE), start = policy != null ? policy.mStart : 0;
		if (min < start) c.add(Calendar.DATE, -1);
		c.set(Calendar.HOUR_OF_DAY, 0);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		return at(c.getTimeInMillis() + start * 60000L);
	}

	// ---- order changes shared by requests and office commands

	Rec add(Ord o, Store s, int fee) {
		Rec r = new Rec();
		r.o = o; r.store = s; r.fee = fee;
		o.nSEQ = ++nextSeq; o.SEQ = String.valueOf(o.nSEQ);
		if (o.ADDRSEQ == 0) o.ADDRSEQ = o.nSEQ;
		o.REG = now();
		o.FROM = s.name; o.FROMSEQ = s.seq; o.FROMID = s.id; o.FROMADDR = s.addr; o.FROMTEL = s.tel; o.FROMHP = s.hp;
		o.BIZID = s.bizId; o.mStoreLat = s.lat; o.mStoreLon = s.lon; o.mOfcSeq = s.ofc; o.mOfcName = offices.get(s.ofc);
		if (o.mVanInfo == null) o.mVanInfo = s.van;
		if (o.mGstLat != 0 && s.lat != 0) {
			// This is a flat-earth approximation in radians, and 63710 is the earth's radius in
			// tenths of a kilometre. For example, a difference of 0.01 degree of latitude gives
			// 0.0001745 × 63710 = 11.1, which rounds to 11 and becomes 1.1 km.
			double k = Math.PI / 180, x = (o.mGstLon - s.lon) * k * Math.cos((o.mGstLat + s.lat) / 2 * k), y = (o.mGstLat - s.lat) * k;
			o.mDist = Math.round(Math.sqrt(x * x + y * y) * 63710) / 10.0;
		}
		orders.put(o.nSEQ, r);
		newOrd(r);
		return r;
	}

	/** Assigns; on a refusal only the driver hears (RESULT false with MSG), on success everyone. */
	String assign(int seq, Driver d, boolean byOffice) {
		Rec r = orders.get(seq);
		String err = r == null ? "없는 오더입니다." : r.st == CANCELLED ? "취소된 오더입니다." : r.st != NEW ? "이미 배정된 오더입니다."
				: !byOffice && r.see != null && !r.see.equals(d.id) ? "다른 기사가 열람중인 오더입니다." : null;
		nrAssign m = new nrAssign();
		m.ORDER = seq; m.USER = d.id; m.MSG = err;
		if (err != null) {
			to(d, m);
			return err;
		}
		r.st = ASSIGNED; r.gs = d.id; r.see = null;
		r.o.mSeeGs = 0; r.o.mSeeTime = null; r.o.ASTIME = now(); r.o.CRNAME = d.name; r.o.CRHP = d.hp;
		if (r.asked != null && !r.asked.equals(d.id)) to(drivers.get(r.asked), new nrAskAssignCancel(seq));
		r.asked = null;
		m.RESULT = true; m.ASTIME = r.o.ASTIME;
		all(m);
		allAs();
		log(d.id + " takes order " + seq);
		return null;
	}

	void done(Rec r, Driver d) {
		r.st = DONE;
		r.o.DONETIME = now();
		// The office fee comes off the driver's balance here. CANCELDONE adds the same fee back
		// when a completion is undone.
		d.remain -= r.fee;
		allAs();
		log(d.id + " completes order " + seq(r) + ", balance " + d.remain);
	}

	/** The assignment is cancelled: the driver is told, and the order is new again for all. */
	void unassign(Rec r) {
		Driver d = drivers.get(r.gs);
		r.st = NEW; r.gs = null;
		r.o.ASTIME = r.o.PICKUPTIME = null; r.o.CRNAME = r.o.CRHP = null;
		to(d, sc(seq(r), changeState.cancelAssign, now()));
		newOrd(r);
		allAs();
	}

	/** Sets (on) or clears a pickup or delivery delay; the time to send with it, null when why is no delay. */
	String delay(Rec r, changeState why, boolean on) {
		String n = why.name(), time = now();
		changeState s = on ? why : changeState.none;
		if (n.startsWith("gsPickupDelay")) {
			time = at(System.currentTimeMillis() + 60000L * toInt(n.substring(13)));
			r.o.mPikupEstm = on ? time : null; r.o.PICKUP = s;
		} else if (n.startsWith("gsDelay")) r.o.PICKUP = s;
		else if (n.startsWith("dlDelay")) r.o.DELIVERY = s;
		else return null;
		return time;
	}

	static int seq(Rec r) {
		return r.o.nSEQ;
	}

	static Ord copy(Ord o) {
		try {
			StringWriter w = new StringWriter();
			new Persister().write(o, w);
			return new Persister().read(Ord.class, w.toString(), false);
		} catch (Exception e) {
			return null;
		}
	}

	nrSee see(Rec r, int state, int gs, boolean req, String msg) {
		nrSee m = new nrSee();
		m.mOrd = seq(r); m.mState = state; m.mGs = gs; m.mSeeTime = r.o.mSeeTime; m.mSee = req; m.mMsg = msg;
		return m;
	}

	/** d opens the order in see mode: d may open it, the others see who holds it. */
	void view(Rec r, Driver d) {
		r.see = d.id;
		r.o.mSeeGs = d.seq; r.o.mSeeTime = now();
		for (Driver o : drivers.values()) to(o, o == d ? see(r, 0, 0, true, null) : see(r, 8, d.seq, false, null));
	}

	void unsee(Rec r) {
		r.see = null;
		r.o.mSeeGs = 0; r.o.mSeeTime = null;
		all(see(r, 0, 0, false, null));
	}

	// ---- card approvals

	/** Records an approval (or a cancel: type "2" or ...Cancel) once per auth no; false without an order or auth no. */
	boolean auth(Rec r, String type, String no, String date, int total, String is, String card, String ac, String rcpt, String van) {
		if (r == null || no == null || no.trim().isEmpty()) return false;
		String pay = "2".equals(type) || type != null && type.endsWith("Cancel") ? "2" : "1";
		// The same approval number with the same payment kind returns true without adding a second
		// receipt. As a result, a repeated report from CDAUTHRETRY or CHKLASTCD is counted only
		// once.
		for (Auth a : r.auths) if (no.equals(a.rc.mAuthNo) && pay.equals(a.rc.mPayment)) return true;
		Auth a = new Auth();
		receipt x = a.rc = new receipt();
		Store s = r.store;
		x.mStName = s.name; x.mStBizId = s.bizId; x.mStCeo = s.ceo; x.mStTel = s.tel; x.mStAddr = s.addr;
		x.mMmNo = s.id; x.mMmCat = s.catId; x.mVanInfo = van != null ? van : s.van;
		x.mAuthNo = no; x.mAuthTime = date != null ? date : now(); x.mTotal = total; x.mIsName = is; x.mCardNo = card;
		x.mAcName = ac; x.mPayment = pay;
		a.rcpt = rcpt;
		r.auths.add(a);
		// For example, a 10000 approval followed by a 10000 cancel makes paid 0, so CHARGE becomes
		// authCancel. Any positive net amount leaves the charge as card.
		r.o.CHARGE = paid(r) > 0 ? payState.card : payState.authCancel;
		log("order " + seq(r) + (pay.equals("2") ? " card cancel " : " card approval ") + no + " " + total);
		return true;
	}

	static int paid(Rec r) {
		int t = 0;
		for (Auth a : r.auths) t += "2".equals(a.rc.mPayment) ? -a.rc.mTotal : a.rc.mTotal;
		return t;
	}

	static Auth lastAuth(Rec r) {
		Auth l = null;
		for (Auth a : r.auths) if ("1".equals(a.rc.mPayment)) l = a;
		return l;
	}

	/** The order's store, else the store named (by name, seq or id) in the request. */
	Store storeOf(Rec r, String name) {
		if (r != null) return r.store;
		for (Store s : stores.values()) if (s.name.equals(name) || s.seq.equals(name) || s.id.equals(name)) return s;
		return null;
	}

	nrGstPay gstPay(Rec r) {
		nrGstPay m = new nrGstPay();
		m.Ord = seq(r); m.Stat = r.o.CHARGE; m.Ppay = r.o.PPAY;
		return m;
	}

	List<Rec> mine(Driver d, String start, String end) {
		List<Rec> l = new ArrayList<>();
		LocalDate s = day(start), e = day(end);
		for (Rec r : orders.values()) {
			if (!d.id.equals(r.gs)) continue;
			LocalDate reg = LocalDate.parse(r.o.REG.substring(0, 10));
			if ((s == null || !reg.isBefore(s)) && (e == null || !reg.isAfter(e))) l.add(r);
		}
		return l;
	}

	/** "2024-3-5" as the lookup tab writes it; anything else ("tot", "전체") leaves that end open. */
	private static LocalDate day(String s) {
		try { return LocalDate.parse(s.trim(), DateTimeFormatter.ofPattern("y-M-d")); } catch (Exception e) { return null; }
	}

	// ---- the connection side

	synchronized void gone(Server.Conn c) {
		Driver d = c.id == null ? null : drivers.get(c.id);
		if (d == null || d.conn != c) return;
		d.conn = null;
		for (Rec r : orders.values()) if (d.id.equals(r.see)) unsee(r);
		log(d.id + " disconnected");
		work();
	}

	private void login(Server.Conn c, String id, String pw, String key, boolean re) {
		Driver d = id == null ? null : drivers.get(id);
		String err = d == null ? "등록되지 않은 아이디입니다." : !d.pw.equals(pw) ? "비밀번호가 맞지 않습니다." : null;
		nrData reply;
		if (re) {
			nrReLogin m = new nrReLogin();
			m.RESULT = err == null; m.MSG = err;
			reply = m;
		} else {
			nrLogin m = new nrLogin();
			m.RESULT = err == null; m.Msg = err; m.Time = now();
			if (d != null && err == null) {
				m.OfcSeq = d.ofc; m.Cmdr = offices.get(d.ofc); m.Hp = d.hp; m.Name = d.name;
			}
			reply = m;
		}
		if (err != null) {
			c.send(reply);
			log("login refused for " + id + ": " + err);
			return;
		}
		Server.Conn old = d.conn;
		if (old != null && old != c) {
			// The same device coming back replaces its old link; another device pushes the first one out.
			if (key != null && !key.equals(old.key)) {
				nrLogout m = new nrLogout();
				m.mMsg = "다른 기기에서 로그인하여 접속을 종료합니다.";
				old.send(m);
			}
			old.close();
		}
		c.id = id; c.key = key;
		d.conn = c;
		c.send(reply);
		c.send(cfgMsg());
		if (policy != null) c.send(policy);
		if (!ofcState.isEmpty()) c.send(ofcStateMsg());
		if (!ptDelay.isEmpty()) c.send(ptDelayMsg());
		log(id + " logged in");
		work();
		allAs();
	}

	/** One request from the app; each reply is computed from the state and the request. */
	synchronized void request(Server.Conn c, nnData q) {
		if (q instanceof nnLogin) {
			nnLogin x = (nnLogin) q;
			login(c, x.mID, x.mPW, x.mKey, false);
			return;
		}
		if (q instanceof nnReLogin) {
			nnReLogin x = (nnReLogin) q;
			login(c, x.mID, x.mPW, x.mKey, true);
			return;
		}
		Driver d = c.id == null ? null : drivers.get(c.id);
		if (d == null || d.conn != c) {
			log("request " + q.getType() + " before login ignored");
			return;
		}
		switch (q.getType()) {
		case nnType.Req.ORDLIST:
		case nnType.Req.COMPLETE:
		case nnType.Req.DELIVERY:
			to(d, list(d, q.getType()));
			break;
		case nnType.ASSIGN:
			assign(((nnAssign) q).mSeq, d, false);
			break;
		case nnType.ORD: {
			Rec r = orders.get(((nnOrd) q).mSEQ);
			if (r == null) break;
			nrOrd m = new nrOrd();
			m.mSeq = seq(r); m.mTo = r.o.TO; m.mFrom = r.o.FROM; m.mCnt = r.o.CNT;
			to(d, m);
			break;
		}
		case nnType.DONE: {
			nnDone x = (nnDone) q;
			Rec r = orders.get(x.mSeq);
			nrDone m = new nrDone();
			m.ORDER = x.mSeq; m.USER = d.id;
			if (r != null && r.st == ASSIGNED && d.id.equals(r.gs)) {
				done(r, d);
				m.RESULT = true; m.DONETIME = r.o.DONETIME;
			} else m.mErrMsg = "배달중인 오더가 아닙니다.";
			m.REMAIN = d.remain;
			to(d, m);
			break;
		}
		case nnType.ESTM: {
			nnEstm x = (nnEstm) q;
			nrEstm m = new nrEstm();
			m.mUser = d.id;
			for (Rec r : mine(d, x.mStart, x.mEnd)) {
				m.mAssign++;
				if (r.st == DONE) {
					m.mComplete++;
					m.mBenefit += (int) r.o.PAY;
					m.mExpense += r.fee;
				}
				if (r.st == CANCELLED) m.mCancel++;
			}
			m.mRemain = d.remain;
			to(d, m);
			break;
		}
		case nnType.LOOKUP: {
			nnLookup x = (nnLookup) q;
			nrLookup m = new nrLookup();
			m.mList = new ArrayList<>();
			for (Rec r : mine(d, x.mStart, x.mEnd)) m.mList.add(r.o);
			to(d, m);
			break;
		}
		case nnType.ADDRREQ: {
			nnAddrReq x = (nnAddrReq) q;
			Rec r = orders.get(x.mSeq);
			for (Rec o : orders.values()) if (r == null && o.o.ADDRSEQ == x.mSeq) r = o;
			if (r != null && x.mAddr != null && x.mAddr.length() > 0) r.o.TO = x.mAddr;
			if (r != null && x.mMsg != null && x.mMsg.length() > 0) r.o.MSG = x.mMsg;
			to(d, new nrAddrReq(r != null, x.mSeq, r != null ? r.o.TO : null, d.name, d.seq));
			break;
		}
		case nnType.REMAIN:
			to(d, remain(d));
			break;
		case nnType.GSCHANGE: {
			nnGsChange x = (nnGsChange) q;
			nrGsChange m = new nrGsChange();
			for (Rec r : orders.values()) {
				if (r.chgSeq != x.mAssign || r.st != ASSIGNED || !d.id.equals(r.chgTo)) continue;
				Driver from = drivers.get(r.gs);
				r.gs = d.id; r.chgTo = null;
				r.o.ASTIME = now(); r.o.CRNAME = d.name; r.o.CRHP = d.hp;
				m.mResult = true; m.mOrd = r.o;
				nrStateChange s = sc(seq(r), changeState.gsChange, r.o.ASTIME);
				s.mFromCrId = from.id;
				to(from, s);
				to(from, list(from, nnType.Req.DELIVERY));
				allAs();
				log("order " + seq(r) + " moves from " + from.id + " to " + d.id);
			}
			to(d, m);
			break;
		}
		case nnType.CHGSTATE: {
			nnStateChange x = (nnStateChange) q;
			Rec r = orders.get(x.mOrder);
			if (r == null || !d.id.equals(r.gs) || x.mState == null) break;
			String time = delay(r, x.mState, x.mOnOff);
			if (time != null) to(d, sc(seq(r), x.mState, time));
			break;
		}
		case nnType.MSGREQ:
			for (nrMsg m : d.pending) to(d, m);
			d.pending.clear();
			break;
		case nnType.ANSWER: {
			nnAnswer x = (nnAnswer) q;
			Rec r = orders.get(x.Ord);
			if (r == null || x.Ans) break;
			if (d.id.equals(r.asked)) r.asked = null;
			if (d.id.equals(r.chgTo)) r.chgTo = null;
			log(d.id + " refuses the office's " + x.Type + " for order " + x.Ord);
			break;
		}
		case nnType.ALIVE: {
			nnAlive x = (nnAlive) q;
			int last = 0;
			for (Rec r : orders.values()) if (r.st == NEW) last = seq(r);
			to(d, new nrAlive(x.mValue + 1, x.mExtra, last));
			d.alive++;
			break;
		}
		case nnType.PPAYREQ: {
			nnPpayReq x = (nnPpayReq) q;
			Rec r = orders.get(x.Ord);
			if (r == null) break;
			r.o.CHARGE = payState.req; r.o.PPAY = true; r.o.PRICE = x.Price;
			log("order " + x.Ord + ": payment link for " + x.Price + " to " + (x.Tel != null ? x.Tel : r.o.TOTEL));
			to(d, gstPay(r));
			break;
		}
		case nnType.CARDPAY: {
			nnCardPay x = (nnCardPay) q;
			Rec r = orders.get(x.Ord);
			if (r == null) break;
			if (x.Stat != null) r.o.CHARGE = x.Stat;
			if (x.Price > 0) r.o.PRICE = x.Price;
			break;
		}
		case nnType.ORDPRICE: {
			Rec r = orders.get(((nnOrdPrice) q).mOrd);
			if (r != null) r.o.PRICE = (int) ((nnOrdPrice) q).mPrice;
			break;
		}
		case nnType.ASCANCEL: {
			Rec r = orders.get(((nnAsCancel) q).mOrd);
			if (r != null && r.st == ASSIGNED && d.id.equals(r.gs)) {
				log(d.id + " gives back order " + seq(r));
				unassign(r);
			}
			break;
		}
		case nnType.PICKUP: {
			nrPickup m = new nrPickup();
			Rec r = orders.get(m.Ord = ((nnPickup) q).mOrd);
			if (r != null && r.st == ASSIGNED && d.id.equals(r.gs)) {
				m.Suc = true; m.PickupTime = r.o.PICKUPTIME = now();
			}
			to(d, m);
			break;
		}
		case nnType.CDAUTHINFO: {
			nnCdAuthInfo x = (nnCdAuthInfo) q;
			auth(orders.get(x.mOrdSeq), x.mPaymentType, x.mVanReqAuth, x.mVanReqDate, x.mOrderSupply + x.mOrderTax,
					x.mVanReqIssueName, x.mVanReqCardNumber, x.mVanReqAcquireName, null, null);
			break;
		}
		case nnType.CDAUTHINFO2: {
			nnCdAuthInfo2 x = (nnCdAuthInfo2) q;
			auth(orders.get(x.mOrdSeq), x.mReqType, x.mAuthNo, x.mAuthDate, x.mTotal, x.mIsName, x.mCardNo, x.mAcName, x.mRcptNo, null);
			break;
		}
		case nnType.CDAUTHINFO3: {
			nnCdAuthInfo3 x = (nnCdAuthInfo3) q;
			boolean ok = auth(orders.get(x.mOrdSeq), x.mReqType, x.mAuthNo, x.mAuthDate, x.mTotal, x.mIsName, x.mCardNo, x.mAcName, x.mRcptNo, x.mPayedVan);
			to(d, new nrCdAuthInfo3(x.mOrdSeq, ok, ok ? null : "승인정보를 저장하지 못했습니다."));
			break;
		}
		case nnType.CDAUTHRETRY: {
			nrCdAuthRetry m = new nrCdAuthRetry();
			List<nnCdAuthInfo3> l = ((nnCdAuthRetry) q).mData;
			for (nnCdAuthInfo3 x : l != null ? l : new ArrayList<nnCdAuthInfo3>()) {
				if (auth(orders.get(x.mOrdSeq), x.mReqType, x.mAuthNo, x.mAuthDate, x.mTotal, x.mIsName, x.mCardNo, x.mAcName, x.mRcptNo, x.mPayedVan))
					m.add(new localAuthInfo(x.mOrdSeq, x.mLocalSeq));
			}
			to(d, m);
			break;
		}
		case nnType.CHKLASTCD: {
			nnCdAuthInfo2 x = ((nnChkLastCd) q).mCdInfo;
			Rec r = x == null ? null : orders.get(x.mOrdSeq);
			boolean ok = r != null && auth(r, x.mReqType, x.mAuthNo, x.mAuthDate, x.mTotal, x.mIsName, x.mCardNo, x.mAcName, x.mRcptNo, null);
			to(d, new nrChkLastCd(ok ? seq(r) : 0, ok, ok ? r.o.CHARGE : payState.none, ok ? "직전결제가 등록되었습니다." : "직전결제를 등록하지 못했습니다."));
			break;
		}
		case nnType.CDSTOREINFO:
		case nnType.CDSTOREINFO3: {
			// ver1 (31) carries the same store and last-approval fields as ver3 (53), without the list
			nnCdStoreInfo3 x = q instanceof nnCdStoreInfo3 ? (nnCdStoreInfo3) q : null;
			int seq = x != null ? x.mOrdSeq : ((nnCdStoreInfo) q).mOrdSeq;
			Rec r = orders.get(seq);
			Store s = storeOf(r, x != null ? x.mStore : ((nnCdStoreInfo) q).mStore);
			Auth a = r != null ? lastAuth(r) : null;
			int paid = r != null ? paid(r) : 0;
			nrCdStoreInfo3 m = new nrCdStoreInfo3();
			m.mOrdSeq = seq; m.mMsg = "가맹점 정보가 없습니다.";
			if (s != null) {
				m = new nrCdStoreInfo3(s.seq, seq, s.bizId, s.name, s.ceo, s.tel, s.hp, s.addr, s.van, s.catId, r != null ? r.o.CNT : null,
						null, null, r != null ? r.auths.size() : 0, null, a != null ? a.rc.mAuthNo : null, a != null ? a.rc.mAuthTime : null,
						paid > 0, null, a != null ? a.rcpt : null, a != null ? a.rc.mVanInfo : null, paid, null, null, null, null, null);
				for (Auth i : r != null ? r.auths : new ArrayList<Auth>())
					m.add(new cdAuthItem(i.rc.mAuthNo, i.rc.mAuthTime, i.rc.mTotal, i.rc.mVanInfo, i.rc.mIsName, i.rc.mPayment, i.rcpt));
			}
			if (x != null) to(d, m);
			else {
				nrCdStoreInfo v = m.toVer1();
				v.mPayedTotal = paid;
				to(d, v);
			}
			break;
		}
		case nnType.RECEIPT: {
			Rec r = orders.get(((nnReceipt) q).mOrdSeq);
			nrReceipt m = new nrReceipt();
			m.mItems = new ArrayList<>();
			if (r != null) for (Auth a : r.auths) m.mItems.add(a.rc);
			to(d, m);
			break;
		}
		case nnType.STORELIST: {
			nrStoreList m = new nrStoreList();
			m.mData = new ArrayList<>();
			for (Store s : stores.values()) {
				if (!s.ofc.equals(d.ofc)) continue;
				storeInf i = new storeInf();
				int sp = s.addr != null ? s.addr.lastIndexOf(' ') : -1;
				i.mId = s.id; i.mName = s.name; i.mTel = s.tel; i.mHp = s.hp; i.mAddr = s.addr; i.mLat = s.lat; i.mLon = s.lon;
				i.mGpsAddr1 = sp > 0 ? s.addr.substring(0, sp) : s.addr;
				i.mGpsAddr2 = sp > 0 ? s.addr.substring(sp + 1) : "";
				m.mData.add(i);
			}
			to(d, m);
			break;
		}
		case nnType.CALLEDIT: {
			nrCallEdit m = new nrCallEdit(true);
			for (Rec r : orders.values()) {
				if (r.prev == null || !d.id.equals(r.gs)) continue;
				m.addLast(r.o);
				m.addPrev(r.prev);
			}
			to(d, m);
			break;
		}
		case nnType.CASHPROC: {
			nnCashProc x = (nnCashProc) q;
			Rec r = orders.get(x.mOrd);
			boolean ts = "TS".equals(x.mType);
			String err = r == null || !d.id.equals(r.gs) || r.st != DONE ? "완료된 오더만 처리할 수 있습니다."
					: r.o.mGsCash != 0 ? "이미 처리된 오더입니다."
					: x.mMuch <= 0 || !ts && !"TG".equals(x.mType) ? "처리할 수 없는 요청입니다."
					: ts && d.remain < x.mMuch ? "잔액이 부족합니다."
					: !ts && r.store.cash < x.mMuch ? "상점 캐쉬가 부족합니다." : null;
			if (err == null) {
				int much = ts ? x.mMuch : -x.mMuch;
				d.remain -= much;
				r.store.cash += much;
				r.o.mGsCash = -much; r.o.mStoreCash = much;
				log("order " + x.mOrd + ": cash " + much + " from " + d.id + " to " + r.store.name);
			}
			to(d, new nrCashProc(x.mOrd, x.mType, x.mMuch, r != null ? r.o.mGsCash : 0, r != null ? r.o.mStoreCash : 0, err == null, err, d.remain));
			break;
		}
		case nnType.CANCELDONE: {
			nnCancelDone x = (nnCancelDone) q;
			Rec r = orders.get(x.mSeq);
			boolean ok = r != null && r.st == DONE && d.id.equals(r.gs);
			if (ok) {
				r.st = ASSIGNED;
				r.o.DONETIME = null;
				d.remain += r.fee;
				allAs();
			}
			to(d, new nrCancelDone(ok, x.mSeq, ok ? null : "완료취소할 수 없는 오더입니다.", d.remain));
			break;
		}
		case nnType.SEE: {
			nnSee x = (nnSee) q;
			Rec r = orders.get(x.mOrd);
			if (r == null) break;
			if (x.mSee && (r.st != NEW || r.see != null && !r.see.equals(d.id))) {
				to(d, see(r, 8, 0, true, r.st != NEW ? "이미 배정된 오더입니다." : "다른 기사가 열람중인 오더입니다."));
			} else if (x.mSee) view(r, d);
			else if (d.id.equals(r.see)) unsee(r);
			break;
		}
		case nnType.LOC: {
			nnLoc x = (nnLoc) q;
			d.lon = x.mLon; d.lat = x.mLat; d.gps = x.mOnOff;
			break;
		}
		case nnType.CHECKRECV:
			log(d.id + " has the office's ask for order " + ((nnCheckRecv) q).mOrd);
			break;
		case nnType.CRMSG: {
			nnMsg x = (nnMsg) q;
			Rec r = orders.get(x.mOrder);
			if (r == null) break;
			r.o.addCrMsg(new crMsg(++msgSeq, now(), x.mMsg, crMsgType.cr2st));
			log("to store " + r.o.FROM + " from " + d.id + " on order " + x.mOrder + ": " + x.mMsg);
			break;
		}
		case nnType.PPAYCANCEL: {
			Rec r = orders.get(((nnPpayCancel) q).mOrd);
			nrPpayCancel m = new nrPpayCancel();
			if (r != null && (r.o.CHARGE == payState.card || r.o.CHARGE == payState.req)) {
				for (Auth a : new ArrayList<>(r.auths))
					if ("1".equals(a.rc.mPayment)) auth(r, "2", a.rc.mAuthNo, now(), a.rc.mTotal, a.rc.mIsName, a.rc.mCardNo, a.rc.mAcName, a.rcpt, a.rc.mVanInfo);
				r.o.CHARGE = payState.authCancel;
				m.mMsg = "승인취소 되었습니다.";
				to(d, gstPay(r));
			} else m.mMsg = "취소할 결제가 없습니다.";
			to(d, m);
			break;
		}
		case nnType.BK_RECTACCNT: {
			nnRectAccnt x = (nnRectAccnt) q;
			nrRectAccnt m = new nrRectAccnt();
			m.mMsg = x.mAmount <= 0 ? "출금할 금액을 입력해 주세요." : d.bank == null ? "등록된 계좌가 없습니다."
					: x.mAmount > d.remain ? "잔액이 부족합니다." : null;
			if (m.mMsg == null) {
				d.remain -= x.mAmount;
				d.lastSend = x.mAmount;
				m.mResult = true;
				// Here a withdrawal only lowers the balance and no transfer is made. lastSend is
				// kept so that the office's unsend command can refund exactly this amount.
				log(d.id + " withdraws " + x.mAmount + " to " + d.bank + " " + d.accnt);
			}
			to(d, m);
			to(d, remain(d));
			break;
		}
		case nnType.BK_CONFIRMACCNT: {
			nrConfirmAccnt m = new nrConfirmAccnt();
			m.mResult = d.bank != null; m.mBank = d.bank; m.mAccnt = d.accnt; m.mName = d.name;
			to(d, m);
			break;
		}
		default:
			log("request " + q.getType() + " from " + d.id + " needs no answer");
		}
	}
}
