package ttt.htong.gs;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import nn.srv.Ord;

/**
 * Before and after of one edited call (Global.Data.mEditList). Shown for a pushed edit
 * (fromList false) it also sounds the etc alarm.
 */
public class callEditDetail extends AlertDialog
{
	public callEditDetail(Context ctx, int ordSeq, boolean fromList)
	{
		super(ctx);
		EditPair pair = null;
		for (EditPair p : Global.Data.mEditList)
		{
			if (p.mLast.nSEQ == ordSeq) pair = p;
		}

		setTitle("콜 변경");
		setMessage(pair != null ? describe(pair.mPrev, pair.mLast) : "변경된 내용이 없습니다.");
		setButton(BUTTON_POSITIVE, "확인", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				dialog.dismiss();
			}
		});

		if (!fromList) Alarm.play(ctx, alarmType.etc);
	}

	private static String describe(Ord prev, Ord last)
	{
		return "가맹점 : " + last.FROM + "\n"
			+ line("주소", prev.TO, last.TO)
			+ line("요청", prev.CNT, last.CNT)
			+ line("금액", Global.util.toMoney(prev.PRICE), Global.util.toMoney(last.PRICE))
			+ line("대납", Global.util.toMoney(prev.PAY), Global.util.toMoney(last.PAY))
			+ line("메모", prev.MSG, last.MSG)
			+ "등록시간 : " + Global.util.listDate(last.REG);
	}

	// "name : before ==> after" when it changed, else "name : value".
	private static String line(String name, String before, String after)
	{
		String b = before != null ? before : "";
		String a = after != null ? after : "";
		return name + " : " + (b.equals(a) ? a : b + " ==> " + a) + "\n";
	}
}
