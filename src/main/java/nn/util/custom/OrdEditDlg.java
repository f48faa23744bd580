/*
 * Full-screen dialog for editing an order's address and memo, prefilled from the given Ord. OK
 * sends a nnAddrReq only when a field changed to a non-empty value, updates the memo locally, then
 * closes. Cancel just closes.
 */
package nn.util.custom;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import nn.srv.Ord;
import nn.srv.nnAddrReq;

import ttt.bedalo.gs.R;
import ttt.htong.gs.Global;

public class OrdEditDlg extends Dialog {

	private Ord mOrd = null;

	public OrdEditDlg(Context context, Ord mOrd) {
		// Any theme setting other than "ThemeLight" gives the black theme.
		super(context, Global.pref.theme.equals("ThemeLight") ? android.R.style.Theme_Light : android.R.style.Theme_Black);

		setContentView(R.layout.ordeditdlg);
		this.mOrd = mOrd;

		setTitle("정보 수정");

		initButton();
		initView();

		// Runs after setContentView so the window fills the screen rather than wrapping its
		// content.
		getWindow().setLayout(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
	}

	private void initView() {
		TextView txtAddr = (TextView) findViewById(R.id.oed_addr);
		TextView txtMemo = (TextView) findViewById(R.id.oed_msg);

		txtAddr.setText(mOrd.TO);
		txtMemo.setText(mOrd.MSG != null ? mOrd.MSG : "");
	}

	private void initButton() {
		Button btn_ok = (Button) findViewById(R.id.btn_ok);
		Button btn_cancel = (Button) findViewById(R.id.oid_btn_layer3);

		if (btn_ok != null)
			btn_ok.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					EditText edtAddr = (EditText) findViewById(R.id.oed_addr);
					EditText edtMemo = (EditText) findViewById(R.id.oed_msg);

					String strAddr = edtAddr.getText().toString();
					String strMemo = edtMemo.getText().toString();

					// A field equal to the order's current value becomes null, so the request
					// leaves that field unchanged.
					if (strAddr == null || strAddr.equals(mOrd.TO)) {
						strAddr = null;
					}
					if (strMemo == null || strMemo.equals(mOrd.MSG)) {
						strMemo = null;
					}

					// A field cleared to empty sends nothing. For example, MSG "abc" cleared with
					// the address untouched gives strMemo "" and strAddr null, so no request goes
					// out.
					if ((strAddr != null && strAddr.length() > 0)
							|| (strMemo != null && strMemo.length() > 0)) {
						Global.Service.sendToService(new nnAddrReq(
								mOrd.nSEQ, strAddr, strMemo));
					}

					// Only MSG is written back here. A changed address with an unchanged memo
					// leaves strMemo null, so MSG stays as it was.
					if (strMemo != null && (strMemo.length() > 0 || (strAddr != null && strAddr.length() > 0))) // 성공할 것이라고 생각하자..
						mOrd.MSG = strMemo;

					dismiss();
				}

			});

		if (btn_cancel != null)
			btn_cancel.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					dismiss();
				}
			});
	}
}
