package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;

import gps.daum.daumService;
import standin.PayHosts;
import standin.Server;
import ttt.htong.gs.Global;
import ttt.bedalo.gs.Main;
import ttt.bedalo.gs.R;
import ttt.htong.gs.LoginActivity;
import ttt.htong.gs.cardReg;
import ttt.htong.service.GsDataService;

/**
 * The host's part, done as Android would on a phone, with Robolectric as the phone: starts the
 * stand-in server, creates GsDataService and hands its binder to whoever binds it, launches Main
 * as the launcher does, and then keeps the main looper turning while the app talks to the
 * server. Activities that the app starts are created on top of their caller, and when one
 * finishes its result goes back to the caller; intents for other apps are kept in {@link #external}.
 */
public class AppHost {
	public final Server server = new Server();
	public final PayHosts pay = new PayHosts();
	public final Application app = RuntimeEnvironment.getApplication();
	public ServiceController<GsDataService> service;
	public final List<Frame> stack = new ArrayList<>();
	public final List<Intent> external = new ArrayList<>();

	public static class Frame {
		public final ActivityController<? extends Activity> ctl;
		final int requestCode;
		Frame(ActivityController<? extends Activity> ctl, int requestCode) { this.ctl = ctl; this.requestCode = requestCode; }
	}

	/** Starts the stand-in on free ports, the service, and Main; then runs for a while. */
	public static AppHost launch(long ms) throws Exception {
		return launch(ms, 0, 0, 0);
	}

	/**
	 * Starts the stand-ins on the given ports (0: free ones), the service, and Main; then runs for
	 * a while. The app's settings (config.xml's Gate, the geocoding address, tpay.xml, the card
	 * gateway) are pointed at the ports the stand-ins got, so that tests can run side by side.
	 */
	public static AppHost launch(long ms, int httpPort, int tcpPort, int payPort) throws Exception {
		AppHost h = new AppHost();
		h.server.start(httpPort, tcpPort);
		h.pay.start(payPort);
		h.startService(null);
		String web = "http://" + Server.ADDR + ":" + h.server.httpPort;
		Global.SrvList = web + "/srvlist";
		daumService.Url = web + "/geocode";
		Global.ErrLogUrl = web + "/errlog";
		cardReg.Url = web + "/cardreg";
		Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setComponent(new ComponentName(h.app, Main.class));
		h.push(Robolectric.buildActivity(Main.class, launcher), -1);
		h.pay.pointApp();
		h.run(ms);
		return h;
	}

	/** Creates GsDataService as the system does when an activity starts it (for the restart after a kill: restartService). */
	public void startService(Intent intent) {
		service = Robolectric.buildService(GsDataService.class, intent).create().startCommand(0, 1);
		bind();
	}

	/** Whoever binds GsDataService gets the binder of the current one. */
	private void bind() {
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, GsDataService.class),
				service.get().onBind(new Intent(app, GsDataService.class)));
	}

	public void stop() {
		server.stop();
		pay.stop();
		for (int i = stack.size() - 1; i >= 0; i--) {
			try { stack.get(i).ctl.pause().stop().destroy(); } catch (RuntimeException e) { }
		}
		try { service.destroy(); } catch (RuntimeException e) { }
	}

	public Activity top() {
		return stack.isEmpty() ? null : stack.get(stack.size() - 1).ctl.get();
	}

	@SuppressWarnings("unchecked")
	public <T extends Activity> T top(Class<T> cls) {
		Activity a = top();
		return cls.isInstance(a) ? (T) a : null;
	}

	/** Runs the main looper for about ms of real time, following the screens the app opens and closes. */
	public void run(long ms) {
		long end = System.currentTimeMillis() + ms;
		do {
			shadowOf(Looper.getMainLooper()).idle();
			follow();
			try { Thread.sleep(10); } catch (InterruptedException e) { return; }
		} while (System.currentTimeMillis() < end);
		shadowOf(Looper.getMainLooper()).idle();
		follow();
	}

	/** Runs until the condition holds, at most ms; says whether it did. */
	public boolean until(java.util.function.BooleanSupplier cond, long ms) {
		long end = System.currentTimeMillis() + ms;
		while (System.currentTimeMillis() < end) {
			run(20);
			if (cond.getAsBoolean()) return true;
		}
		return cond.getAsBoolean();
	}

	private void follow() {
		for (boolean moved = true; moved; ) {
			moved = false;
			Activity top = top();
			if (top == null) return;
			IntentForResult next = shadowOf(top).getNextStartedActivityForResult();
			if (next != null) {
				moved = true;
				Class<? extends Activity> cls = ownActivity(next.intent);
				if (cls == null) external.add(next.intent);
				else {
					stack.get(stack.size() - 1).ctl.pause().stop();
					push(Robolectric.buildActivity(cls, next.intent), next.requestCode);
				}
			} else if (top.isFinishing() && stack.size() > 0) {
				moved = true;
				Frame f = stack.remove(stack.size() - 1);
				int code = shadowOf(top).getResultCode();
				Intent data = shadowOf(top).getResultIntent();
				f.ctl.pause().stop().destroy();
				if (!stack.isEmpty()) {
					Frame caller = stack.get(stack.size() - 1);
					if (f.requestCode >= 0) shadowOf(caller.ctl.get()).callOnActivityResult(f.requestCode, code, data);
					caller.ctl.restart().resume();
				}
			}
		}
	}

	private void push(ActivityController<? extends Activity> ctl, int requestCode) {
		stack.add(new Frame(ctl, requestCode));
		ctl.setup();
	}

	@SuppressWarnings("unchecked")
	private Class<? extends Activity> ownActivity(Intent intent) {
		ComponentName c = intent.getComponent();
		if (c == null || !c.getPackageName().equals(app.getPackageName())) return null;
		try {
			return (Class<? extends Activity>) Class.forName(c.getClassName());
		} catch (ClassNotFoundException e) {
			return null;
		}
	}

	/** Types id and password on the login screen and presses its login button, as a driver does. */
	public void login(String id, String pw) {
		Activity a = top();
		((TextView) a.findViewById(R.id.txtid)).setText(id);
		((TextView) a.findViewById(R.id.txtpw)).setText(pw);
		a.findViewById(R.id.btnLoginOk).performClick();
	}

	/** Launches the app and logs in with a driver of the stand-in's data; Main is then on top with its lists. */
	public static AppHost loggedIn(String id, String pw) throws Exception {
		AppHost h = launch(500);
		if (!h.loginToMain(id, pw))
			throw new IllegalStateException("login failed: " + h.screenText());
		h.run(500);
		return h;
	}

	/** Draws the top screen, and the dialog on it if one shows, into a PNG (needs @GraphicsMode(NATIVE)). */
	public File picture(String path) throws Exception {
		Bitmap b = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
		Canvas c = new Canvas(b);
		draw(top().getWindow().getDecorView(), c, 480, 800);
		Dialog d = ShadowDialog.getLatestDialog();
		if (d != null && d.isShowing()) {
			c.translate(20, 200);
			draw(d.getWindow().getDecorView(), c, 440, 400);
		}
		File out = new File(path);
		try (FileOutputStream o = new FileOutputStream(out)) { b.compress(Bitmap.CompressFormat.PNG, 100, o); }
		return out;
	}

	private static void draw(View v, Canvas c, int w, int hmax) {
		v.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(hmax, View.MeasureSpec.AT_MOST));
		v.layout(0, 0, w, v.getMeasuredHeight());
		v.draw(c);
	}

	/** The texts the screen shows: the top activity, then the dialog on it, if any. */
	public String screenText() {
		StringBuilder sb = new StringBuilder();
		Activity a = top();
		if (a != null) texts(a.getWindow().getDecorView(), sb);
		Dialog d = ShadowDialog.getLatestDialog();
		if (d != null && d.isShowing()) {
			sb.append("-- dialog --\n");
			texts(d.getWindow().getDecorView(), sb);
		}
		return sb.toString();
	}

	private static void texts(View v, StringBuilder sb) {
		if (v.getVisibility() != View.VISIBLE) return;
		if (v instanceof TextView) {
			CharSequence t = ((TextView) v).getText();
			if (t != null && t.toString().trim().length() > 0) sb.append(t.toString().trim()).append('\n');
		}
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) texts(g.getChildAt(i), sb);
		}
	}

	/**
	 * Does what ends the app (a close button, a logout dialog...) and runs for ms: System.exit,
	 * which would end the test JVM, is refused with a SecurityException (the app may catch it) and
	 * its status given back; null when the app did not try to exit.
	 */
	@SuppressWarnings("removal")
	public Integer exitOf(Runnable action, long ms) {
		final Integer[] status = { null };
		SecurityManager old = System.getSecurityManager();
		System.setSecurityManager(new SecurityManager() {
			@Override public void checkPermission(java.security.Permission p) { }
			@Override public void checkExit(int st) {
				if (status[0] == null) status[0] = st;
				throw new SecurityException("exit " + st);
			}
		});
		try {
			try { action.run(); } catch (SecurityException e) { }
			try { run(ms); } catch (SecurityException e) { }
		} finally {
			System.setSecurityManager(old);
		}
		return status[0];
	}

	/**
	 * A finger swipes across the view from right to left at height y, quickly (a fling), as a
	 * driver does on a list row; then runs a moment.
	 */
	public void fling(View v, float y) {
		long t = android.os.SystemClock.uptimeMillis();
		float x0 = v.getWidth() * 0.9f, x1 = v.getWidth() * 0.1f;
		v.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, x0, y, 0));
		for (int i = 1; i <= 4; i++)
			v.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 10 * i, android.view.MotionEvent.ACTION_MOVE, x0 + (x1 - x0) * i / 4, y, 0));
		v.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 50, android.view.MotionEvent.ACTION_UP, x1, y, 0));
		run(50);
	}

	/** The visible view that shows this text: on the showing dialog first, then on the top screen; null if none. */
	public View viewWithText(String text) {
		Dialog d = ShadowDialog.getLatestDialog();
		View v = d != null && d.isShowing() ? withText(d.getWindow().getDecorView(), text) : null;
		return v != null || top() == null ? v : withText(top().getWindow().getDecorView(), text);
	}

	private static View withText(View v, String text) {
		if (v.getVisibility() != View.VISIBLE) return null;
		if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return v;
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			View f = withText(((ViewGroup) v).getChildAt(i), text);
			if (f != null) return f;
		}
		return null;
	}

	/**
	 * Lets ms of the app's own clock pass (SystemClock, which Robolectric holds still: the app's
	 * timers and delayed posts run), then follows the screens.
	 */
	public void tick(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(ms));
		follow();
	}

	/**
	 * The system restarting the sticky service after a kill: a new GsDataService whose
	 * onStartCommand gets intent null (startService(null) can't give that: Robolectric's
	 * ServiceController hands a default intent instead of null), bound as before.
	 */
	public void restartService() {
		service = Robolectric.buildService(GsDataService.class).create();
		service.get().onStartCommand(null, 0, 1);
		bind();
	}

	/**
	 * A finger taps a list row (touch down and up, which the new list's gesture detector needs),
	 * a second of the app's clock after anything before, so that two taps are never a double tap;
	 * then runs a moment.
	 */
	public void tapRow(android.widget.ListView lv, int pos) {
		tick(1000);
		View row = lv.getChildAt(pos - lv.getFirstVisiblePosition());
		float x = row.getWidth() / 2f, y = row.getTop() + row.getHeight() / 2f;
		long t = android.os.SystemClock.uptimeMillis();
		lv.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
		lv.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 50, android.view.MotionEvent.ACTION_UP, x, y, 0));
		run(50);
	}

	/** Logs in on the login screen that launch brought up (the test may first set the stand-in's data); says whether Main then shows, logged in. */
	public boolean loginToMain(String id, String pw) {
		if (!until(() -> top() instanceof LoginActivity, 5000)) return false;
		login(id, pw);
		return until(() -> top() instanceof Main && Global.Login.IsLogin, 10000);
	}
}
