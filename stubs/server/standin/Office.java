package standin;

import java.io.StringWriter;
import java.lang.reflect.Field;
import java.util.List;

import nn.com.assignInf;
import nn.com.changeState;
import nn.com.crMsg;
import nn.com.crMsgType;
import nn.com.editItem;
import nn.com.ofcStateItem;
import nn.com.payState;
import nn.srv.*;
import nn.srv.banking.nrCancelSend;

import org.simpleframework.xml.core.Persister;

/**
 * Part of the stand-in dispatch server (see Server): what people at the offices and stores do,
 * one text line each (seed file, standard input, Server.command). Words are split on blanks;
 * TEXT is the rest of the line.
 *   office CODE NAME            an office's name (nrLogin.Cmdr, Ord.mOfcName)
 *   cfg KEY [VALUE]             set (no value: drop) a config item; nrCfg to all
 *   policy START END NIGHT      business hours, HH:MM or minutes; nrPolicy to all
 *   add store=ID|FIELD=VALUE|...  new order from store ID (id, seq or name); other keys are
 *                               Ord fields (TO, CNT, TOTEL, PAY, PRICE, CARD, MSG, mGstLat, ...) and
 *                               fee= (commission taken from the driver's balance on done, 300)
 *   ask ORD DRIVER / askcancel ORD   the office asks a driver to take an order / withdraws it
 *   see ORD DRIVER              DRIVER, on another phone, opens a new order in see mode; nrSee to all
 *   assign ORD DRIVER           the office assigns it
 *   change ORD DRIVER           the office asks DRIVER to take over an assigned order
 *   state ORD REASON            nrStateChange (nn.com.changeState name); cancel ORD = state ORD cancel
 *   pay ORD STAT [ppay]         customer payment result (nn.com.payState name); nrGstPay
 *   auth ORD AMOUNT NO [cancel] a card approval NO (or its cancel) of the order from the store's
 *                               terminal; kept as the order's receipt; nrGstPay
 *   edit ORD PAY|PRICE VALUE    nrEditCall to all, nrCallEdit to the order's driver
 *   msg ORD TEXT                store message to the order's driver (queued while offline)
 *   notice TEXT                 nrNotice to all
 *   logout DRIVER [TEXT]        nrLogout, then the link is closed
 *   deposit DRIVER AMOUNT       add to (or, negative, take from) a balance; nrRemain
 *   unsend DRIVER [TEXT]        the last withdrawal failed: refunded; nrCancelSend
 *   ofcstate normal|delay|overflow|MINUTES|clear   office state rows; nrOfcState to all
 *   ptdelay OFFICE SECONDS      partner call delay (0 drops it); nrPtDelay to all
 *   srvmsg [TEXT]               the server list refuses logins with TEXT (none: accepts again)
 *   ver VERSION                 app version the server list asks for
 *   drop DRIVER                 the driver's link breaks (closed without a message)
 *   errlog                      print the error logs the apps uploaded (POST /errlog)
 *   list                        print the orders and drivers
 *   cardregs                    print the card papers the stores' page received (Http /cardreg)
 *   show ORD                    print one order: its state, driver, viewer and the order as sent
 * Answers "ok ..." or "error: ...".
 */
class Office {
	private final State s;

	Office(State s) {
		this.s = s;
	}

	private static String[] words(String rest, int n) {
		String[] w = new String[n];
		String[] p = rest.isEmpty() ? new String[0] : rest.split("\\s+", n);
		System.arraycopy(p, 0, w, 0, p.length);
		return w;
	}

	private static int minutes(String v) {
		int c = v.indexOf(':');
		return c < 0 ? State.toInt(v) : State.toInt(v.substring(0, c)) * 60 + State.toInt(v.substring(c + 1));
	}

	String command(String line) {
		line = line.trim();
		if (line.isEmpty() || line.startsWith("#")) return null;
		String[] cw = line.split("\\s+", 2);
		String rest = cw.length > 1 ? cw[1].trim() : "";
		synchronized (s) {
			try {
				return run(cw[0], rest);
			} catch (Exception e) {
				return "error: " + e;
			}
		}
	}

	private String run(String cmd, String rest) throws Exception {
		String[] w = words(rest, 3);
		State.Rec r = w[0] != null ? s.orders.get(State.toInt(w[0])) : null;
		State.Driver d;
		switch (cmd) {
		case "office":
			w = words(rest, 2);
			s.offices.put(w[0], w[1]);
			return "ok";
		case "cfg":
			w = words(rest, 2);
			if (w[1] == null) s.cfg.remove(w[0]);
			else s.cfg.put(w[0], w[1]);
			s.all(s.cfgMsg());
			return "ok";
		case "policy": {
			nrPolicy p = new nrPolicy();
			p.mStart = minutes(w[0]); p.mEnd = minutes(w[1]); p.mNight = minutes(w[2]);
			s.policy = p;
			s.all(p);
			return "ok";
		}
		case "add": {
			Ord o = new Ord();
			State.Store st = null;
			int fee = 300;
			for (String kv : rest.split("\\|")) {
				int e = kv.indexOf('=');
				String k = kv.substring(0, e).trim(), v = kv.substring(e + 1).trim();
				if (k.equals("store")) st = s.storeOf(null, v);
				else if (k.equals("fee")) fee = State.toInt(v);
				else set(o, k, v);
			}
			if (st == null) return "error: no such store";
			return "ok order " + s.add(o, st, fee).o.nSEQ;
		}
		case "notice": {
			nrNotice m = new nrNotice();
			m.mMsg = rest;
			s.all(m);
			return "ok";
		}
		case "srvmsg":
			s.srvMsg = rest.isEmpty() ? null : rest;
			return "ok";
		case "ver":
			s.ver = w[0];
			return "ok";
		case "ofcstate": {
			if ("clear".equals(w[0])) s.ofcState.clear();
			else {
				ofcStateItem i = new ofcStateItem();
				i.mReg = State.now();
				if (w[0].matches("\\d+")) i.mGsArrive = State.toInt(w[0]);
				else i.mState = ofcStateItem.state.valueOf(w[0]);
				s.ofcState.add(i);
			}
			s.all(s.ofcStateMsg());
			return "ok";
		}
		case "ptdelay":
			if (State.toInt(w[1]) == 0) s.ptDelay.remove(w[0]);
			else s.ptDelay.put(w[0], State.toInt(w[1]));
			s.all(s.ptDelayMsg());
			return "ok";
		case "list": {
			StringBuilder b = new StringBuilder();
			for (State.Rec o : s.orders.values())
				b.append("order ").append(o.o.nSEQ).append(' ').append(State.STATES[o.st]).append(' ').append(o.o.FROM).append(" -> ")
						.append(o.o.TO).append(o.gs != null ? " by " + o.gs : "").append(" charge ").append(o.o.CHARGE).append('\n');
			for (State.Driver x : s.drivers.values())
				b.append("driver ").append(x.id).append(x.conn != null ? " online" : " offline").append(" balance ").append(x.remain)
						.append(x.gps ? " at " + x.lat + "," + x.lon : "").append(" alive ").append(x.alive).append('\n');
			return b.append("ok").toString();
		}
		case "drop":
			d = s.drivers.get(w[0]);
			if (d == null || d.conn == null) return "error: not connected";
			d.conn.close();
			return "ok";
		case "errlog":
		case "cardregs": {
			List<String> l = cmd.equals("errlog") ? s.errLogs : s.cardRegs;
			return String.join("\n", l) + (l.isEmpty() ? "" : "\n") + "ok";
		}
		case "logout":
		case "deposit":
		case "unsend": {
			w = words(rest, 2);
			d = s.drivers.get(w[0]);
			if (d == null) return "error: no such driver";
			if (cmd.equals("logout")) {
				if (d.conn == null) return "error: not connected";
				nrLogout m = new nrLogout();
				m.mMsg = w[1];
				s.to(d, m);
				d.conn.close();
			} else if (cmd.equals("deposit")) {
				d.remain += State.toInt(w[1]);
				s.to(d, s.remain(d));
			} else {
				if (d.lastSend <= 0) return "error: nothing to refund";
				d.remain += d.lastSend;
				nrCancelSend m = new nrCancelSend();
				m.mMsg = w[1] != null ? w[1] : "출금이 취소되어 " + d.lastSend + "원이 잔액으로 돌아왔습니다.";
				d.lastSend = 0;
				s.to(d, m);
				s.to(d, s.remain(d));
			}
			return "ok balance " + d.remain;
		}
		}
		// the rest act on one order
		if (r == null) return "error: no such order";
		switch (cmd) {
		case "ask":
		case "assign":
		case "change":
			d = s.drivers.get(w[1]);
			if (d == null) return "error: no such driver";
			if (cmd.equals("assign")) {
				String err = s.assign(State.seq(r), d, true);
				return err != null ? "error: " + err : "ok";
			}
			if (d.conn == null) return "error: not connected";
			if (cmd.equals("ask")) {
				if (r.st != State.NEW) return "error: not a new order";
				r.asked = d.id;
				s.to(d, new nrAskAssign(State.seq(r)));
			} else {
				State.Driver from = s.drivers.get(r.gs);
				if (r.st != State.ASSIGNED || from == d) return "error: not assigned to another driver";
				r.chgTo = d.id; r.chgSeq = ++s.asSeq;
				assignInf ai = new assignInf();
				ai.mSeq = r.chgSeq; ai.mOrder = r.o;
				s.to(d, new nrAskGsChange(from.seq, d.seq, ai, "기사변경 요청"));
			}
			return "ok";
		case "see":
			d = s.drivers.get(w[1]);
			if (d == null) return "error: no such driver";
			if (r.st != State.NEW || r.see != null) return "error: not free to view";
			s.view(r, d);
			return "ok";
		case "askcancel":
			if (r.asked == null) return "error: not asked";
			s.to(s.drivers.get(r.asked), new nrAskAssignCancel(State.seq(r)));
			r.asked = null;
			return "ok";
		case "cancel":
			return state(r, changeState.cancel);
		case "state":
			return state(r, changeState.valueOf(w[1]));
		case "pay":
			r.o.CHARGE = payState.valueOf(w[1]); r.o.PPAY = "ppay".equals(w[2]);
			s.all(s.gstPay(r));
			return "ok";
		case "show": {
			StringWriter x = new StringWriter();
			new Persister().write(r.o, x);
			return "order " + State.seq(r) + " " + State.STATES[r.st] + " by " + r.gs + " seen by " + r.see + "\n" + x + "\nok";
		}
		case "auth":
			w = words(rest, 4);
			if (!s.auth(r, "cancel".equals(w[3]) ? "2" : "1", w[2], null, State.toInt(w[1]), null, null, null, null, null))
				return "error: no approval number";
			s.all(s.gstPay(r));
			return "ok";
		case "edit": {
			boolean pay = "PAY".equalsIgnoreCase(w[1]);
			if (!pay && !"PRICE".equalsIgnoreCase(w[1])) return "error: PAY or PRICE";
			r.prev = State.copy(r.o);
			editItem ei = new editItem();
			ei.mWhich = pay ? 1 : 2; ei.mOrdSeq = State.seq(r); ei.mIntVal1 = State.toInt(w[2]);
			if (pay) r.o.PAY = ei.mIntVal1;
			else r.o.PRICE = ei.mIntVal1;
			nrEditCall e = new nrEditCall();
			e.add(ei);
			s.all(e);
			nrCallEdit c = new nrCallEdit(false);
			c.addLast(r.o);
			c.addPrev(r.prev);
			s.to(s.drivers.get(r.gs), c);
			return "ok";
		}
		case "msg": {
			w = words(rest, 2);
			d = s.drivers.get(r.gs);
			if (d == null || w[1] == null) return "error: no driver on the order";
			crMsg cm = new crMsg(++s.msgSeq, State.now(), w[1], crMsgType.st2cr);
			r.o.addCrMsg(cm);
			nrMsg m = new nrMsg();
			m.mOrder = State.seq(r); m.mSeq = cm.mSeq; m.mTime = cm.mTime; m.mMsg = cm.mMsg; m.mType = cm.mType;
			if (d.conn != null) s.to(d, m);
			else d.pending.add(m);
			return "ok";
		}
		}
		return "error: unknown command " + cmd;
	}

	/** An office/store state change on one order, applied to the order, then told to all. */
	private String state(State.Rec r, changeState why) {
		String time = State.now();
		State.Driver d = s.drivers.get(r.gs);
		switch (why) {
		case cancel:
		case cancelLocal:
		case cancelStore:
			if (r.st == State.DONE || r.st == State.CANCELLED) return "error: order is " + State.STATES[r.st];
			r.st = State.CANCELLED;
			if (r.asked != null) s.to(s.drivers.get(r.asked), new nrAskAssignCancel(State.seq(r)));
			r.asked = r.see = null;
			break;
		case cancelAssign:
			if (r.st != State.ASSIGNED) return "error: not assigned";
			s.unassign(r);
			return "ok";
		case cardDone:
		case normalDone:
			if (r.st != State.ASSIGNED) return "error: not assigned";
			s.done(r, d);
			time = r.o.DONETIME;
			break;
		case storeDelay1:
		case storeDelay2:
			r.o.READY = why;
			break;
		case setCard:
		case cancelCard:
			r.o.CARD = why == changeState.setCard;
			break;
		default:
			time = s.delay(r, why, true);
			if (time == null) return "error: use change";
		}
		s.all(s.sc(State.seq(r), why, time));
		if (why == changeState.cardDone || why == changeState.normalDone) s.to(d, s.remain(d));
		if (r.st == State.CANCELLED) s.allAs();
		return "ok";
	}

	/** Sets a public Ord field from its text form. */
	private static void set(Ord o, String k, String v) throws Exception {
		Field f = Ord.class.getField(k);
		Class<?> t = f.getType();
		Object x = v;
		if (t == int.class) x = Integer.valueOf(v);
		else if (t == long.class) x = Long.valueOf(v);
		else if (t == double.class) x = Double.valueOf(v);
		else if (t == boolean.class) x = "1".equals(v) || "true".equalsIgnoreCase(v);
		else if (t.isEnum()) x = enumOf(t, v);
		f.set(o, x);
	}

	@SuppressWarnings({"unchecked", "rawtypes"})
	private static Object enumOf(Class t, String v) {
		return Enum.valueOf(t, v);
	}
}
