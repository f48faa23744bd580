package ttt.htong.gs;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.CheckBox;

import nn.util.prefUtil;

/**
 * Tells why the app asks for each permission before they are requested. "다시 보지 않기" keeps it
 * from showing again. onDone runs when it is closed.
 */
public class permissionUsageDialog extends AlertDialog
{
	private static final String KEY = "data_permusage_hide";

	public interface permissionUsageDialogDone
	{
		void onDone();
	}

	public static boolean isNotShowAnyMore(Context ctx)
	{
		return prefUtil.getBoolean(ctx, KEY, false);
	}

	public permissionUsageDialog(final Context ctx, final permissionUsageDialogDone done)
	{
		super(ctx);
		final CheckBox chk = new CheckBox(ctx);
		chk.setText("다시 보지 않기");

		setTitle("권한 사용 안내");
		setMessage("원활한 배달 업무를 위해 다음 권한을 사용합니다.\n\n"
			+ "- 위치 : 배차와 지도에 기사 위치를 사용합니다.\n"
			+ "- 전화 : 고객과 가맹점에 전화를 겁니다.\n"
			+ "- 문자 : 배달완료 문자를 보냅니다.\n"
			+ "- 저장공간 : 카드등록 사진과 영수증을 저장합니다.\n"
			+ "- 블루투스 : 영수증 프린터에 연결합니다.\n"
			+ "- 마이크 : 카드결제 리더기를 사용합니다.");
		setView(chk);
		setCancelable(false);
		setButton(BUTTON_POSITIVE, "확인", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				if (chk.isChecked()) prefUtil.save(ctx, KEY, true);
				dialog.dismiss();
				if (done != null) done.onDone();
			}
		});
	}
}
