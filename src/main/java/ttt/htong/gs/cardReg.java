package ttt.htong.gs;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;

import nn.util.logUtil;
import nn.util.webClient;
import nn.util.webParam;
import nn.util.webParams;

import ttt.bedalo.gs.R;

/**
 * Card-paper registration of a store, uploaded to the address in R.string.cardreg_url: the images
 * one multipart POST each (desc = store id), or the typed form as one form POST. The reply body is
 * the message; cb runs on the UI thread.
 */
public class cardReg
{
	public interface cardRegDone
	{
		void onDone(boolean suc, String msg);
	}

	public static void reg(final ArrayList<String> files, final String storeId, final cardRegDone cb)
	{
		new Thread(new Runnable() {
			@Override
			public void run()
			{
				try
				{
					String res = null;
					for (String f : files) res = webClient.postFile(url(), f, storeId);
					done(cb, true, res);
				}
				catch (Exception e) { fail(cb, e); }
			}
		}).start();
	}

	public static void reg(String storeId, String bizId, String name, String ceo, String birth, String addr,
			String bizCat, String bizItem, String tel, String hp, final cardRegDone cb)
	{
		final webParams p = new webParams();
		p.add(new webParam("STORE", storeId));
		p.add(new webParam("BIZID", bizId));
		p.add(new webParam("NAME", name));
		p.add(new webParam("CEO", ceo));
		p.add(new webParam("BIRTHDAY", birth));
		p.add(new webParam("ADDR", addr));
		p.add(new webParam("BIZCAT", bizCat));
		p.add(new webParam("BIZDETAIL", bizItem));
		p.add(new webParam("TEL", tel));
		p.add(new webParam("HP", hp));

		new Thread(new Runnable() {
			@Override
			public void run()
			{
				try { done(cb, true, webClient.post(url(), p, null, 30, "UTF-8")); }
				catch (Exception e) { fail(cb, e); }
			}
		}).start();
	}

	/** Upload address; while null, R.string.cardreg_url (a host may point it at its own server). */
	public static String Url = null;

	private static String url()
	{
		return Url != null ? Url : Global.AppCtx.getString(R.string.cardreg_url);
	}

	private static void fail(cardRegDone cb, Exception e)
	{
		logUtil.w(e);
		done(cb, false, "카드등록을 보내지 못했습니다.");
	}

	private static void done(final cardRegDone cb, final boolean suc, final String msg)
	{
		if (cb == null) return;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() { cb.onDone(suc, msg); }
		});
	}
}
