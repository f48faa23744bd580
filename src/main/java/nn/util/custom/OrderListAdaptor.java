/*
 * Array adapter that turns each Ord into a list row, choosing the row style from the configured
 * version. The gps version hands binding to a holder picked by the old-style preference. Every
 * other version uses the v1 layout, styled from Global.pref. Both paths inflate a row once and
 * keep its holder in the view tag. On reuse they only rebind text, colours and visibility for the
 * order at that position.
 */
package nn.util.custom;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import nn.com.changeState;
import nn.com.payState;
import nn.srv.Ord;
import nn.util.logUtil;
import nn.util.timeUtil;

import ttt.bedalo.gs.R;
import ttt.htong.gs.Global;

public class OrderListAdaptor extends ArrayAdapter<Ord> {

	int layoutResourceId;
	Context context;
	ArrayList<Ord> data = null;

	public OrderListAdaptor(Context context, int layoutResourceId,
			ArrayList<Ord> data) {
		super(context, layoutResourceId, data);

		this.layoutResourceId = layoutResourceId;
		this.context = context;

		this.data = data;
	}

	public int getResourceId() {
		return layoutResourceId;
	}

	/**
	 * Cached child views of a v1 row, kept in the row's tag so findViewById runs only when the row
	 * is first inflated.
	 */
	static class OrdHolder {
		TextView txtTime;
		TextView txtFrom;
		TextView txtTo;
		TextView txtCnt;
		TextView txtMemo;
		TextView txtSep1;
		TextView txtSep2;
		TextView txtSep3;
		TextView txtPay;
		TextView txtTimeNull;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// On any exception the error is logged and an empty row is returned.
		try {
			switch (Global.CrCfg.Version) 
			{
			default:
				return v1_view(convertView, position, parent);
			
			case gps:
				return gps_view(convertView, position, parent);
			}

		} catch (Exception x) {
			logUtil.w(x);
			Log.e("", "", x);
		}

		return LayoutInflater.from(context).inflate(R.layout.litem_null, parent, false);

	}

	private View v1_view(View v, int position, ViewGroup parent) {
		OrdHolder holder = null;

		// A view without a tag is treated as new. All sizing and colouring below happens only
		// here, so a reused row keeps the styling it got when it was inflated.
		if (v == null || v.getTag() == null) {
			LayoutInflater inflater = ((Activity) context).getLayoutInflater();

			v = inflater.inflate(layoutResourceId, parent, false);

			holder = new OrdHolder();

			holder.txtTime = (TextView) v.findViewById(R.id.txtTime);
			holder.txtFrom = (TextView) v.findViewById(R.id.txtFrom);
			holder.txtTo = (TextView) v.findViewById(R.id.txtTo);
			holder.txtCnt = (TextView) v.findViewById(R.id.txtCnt);
			holder.txtMemo = (TextView) v.findViewById(R.id.txtMemo);
			holder.txtSep1 = (TextView) v.findViewById(R.id.txtSep21);
			holder.txtSep2 = (TextView) v.findViewById(R.id.txtSep22);
			holder.txtSep3 = (TextView) v.findViewById(R.id.txtSep23);
			holder.txtPay = (TextView) v.findViewById(R.id.txtPay2);
			holder.txtTimeNull = (TextView) v.findViewById(R.id.txtTimeNull2);

			holder.txtTime.setTextSize(TypedValue.COMPLEX_UNIT_DIP,
					Global.pref.listTextSize);
			holder.txtTime.setTextColor(Global.pref.timeTextColor);
			// Each column gets zero width plus a weight from OrdWidth, so the columns share the
			// row by weight. Half the line height above and below sets the row spacing.
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0,
					LayoutParams.WRAP_CONTENT, Global.pref.OrdWidth.Wait);
			params.setMargins(0, Global.pref.lineHeight / 2, 0,
					Global.pref.lineHeight / 2);
			holder.txtTime.setLayoutParams(params);
			holder.txtTimeNull.setTextSize(TypedValue.COMPLEX_UNIT_DIP,
					Global.pref.listTextSize);

			holder.txtFrom.setTextSize(TypedValue.COMPLEX_UNIT_DIP,
					Global.pref.listTextSize);
			holder.txtFrom.setTextColor(Global.pref.listTextColor);
			params = new LinearLayout.LayoutParams(0,
					LayoutParams.WRAP_CONTENT, Global.pref.OrdWidth.From);
			params.setMargins(0, Global.pref.lineHeight / 2, 0,
					Global.pref.lineHeight / 2);
			holder.txtFrom.setLayoutParams(params);
			holder.txtPay.setTextSize(TypedValue.COMPLEX_UNIT_DIP,
					Global.pref.listTextSize);

			holder.txtTo.setTextSize(TypedValue.COMPLEX_UNIT_DIP,
					Global.pref.listTextSize);
			holder.txtTo.setTextColor(Global.pref.listTextColor);
			params = new LinearLayout.LayoutParams(0,
					LayoutParams.WRAP_CONTENT, Global.pref.OrdWidth.To);
			params.setMargins(0, Global.pref.lineHeight / 2, 0,
					Global.pref.lineHeight / 2);
			holder.txtTo.setLayoutParams(params);

			holder.txtCnt.setTextSize(TypedValue.COMPLEX_UNIT_DIP,
					Global.pref.listTextSize);
			holder.txtCnt.setTextColor(Global.pref.listTextColor);
			params = new LinearLayout.LayoutParams(0,
					LayoutParams.WRAP_CONTENT, Global.pref.OrdWidth.Cnt);
			params.setMargins(0, Global.pref.lineHeight / 2, 0,
					Global.pref.lineHeight / 2);
			holder.txtCnt.setLayoutParams(params);

			holder.txtMemo.setTextSize(TypedValue.COMPLEX_UNIT_DIP,
					Global.pref.listTextSize);
			holder.txtMemo.setTextColor(Color.RED);

			holder.txtSep1.setTextSize(TypedValue.COMPLEX_UNIT_DIP,
					Global.pref.listTextSize + 3);
			holder.txtSep1.setTextColor(Global.pref.listTextColor);
			holder.txtSep2.setTextSize(TypedValue.COMPLEX_UNIT_DIP,
					Global.pref.listTextSize + 3);
			holder.txtSep2.setTextColor(Global.pref.listTextColor);
			holder.txtSep3.setTextSize(TypedValue.COMPLEX_UNIT_DIP,
					Global.pref.listTextSize + 3);
			holder.txtSep3.setTextColor(Global.pref.listTextColor);
			// With no separator text the weight is 0, so the three separator columns take no share
			// of the width. One params object serves all three.
			int sepW = (Global.pref.OrdWidth.SepTxt != null) ? Global.pref.OrdWidth.Sep
					: 0;
			params = new LinearLayout.LayoutParams(0,
					LayoutParams.WRAP_CONTENT, sepW);
			params.setMargins(0, Global.pref.lineHeight / 2, 0,
					Global.pref.lineHeight / 2);
			holder.txtSep1.setLayoutParams(params);
			holder.txtSep2.setLayoutParams(params);
			holder.txtSep3.setLayoutParams(params);

			v.setTag(holder);

		} else {
			holder = (OrdHolder) v.getTag();
		}

		// A position at or past the end of data returns the row without binding it.
		if (data.size() > position) {
			String Tail = "";

			if (!Global.CrCfg.HideSharePx)
				Tail = "(타)";

			String strSep = Global.pref.OrdWidth.SepTxt;

			Ord ord = data.get(position);

			// Orders whose charge is requested or failed get "(M)" after the destination.
			boolean bMurphy = ord.CHARGE == payState.req
					|| ord.CHARGE == payState.reqFail;

			// The "(타)" prefix appears only when HideSharePx is off, a login office is set and the
			// order's office differs from it.
			String txt = Global.Login.OfcSeq != null
					&& !Global.Login.OfcSeq.equals(ord.mOfcSeq) ? Tail
					+ ord.FROM : ord.FROM;

			holder.txtFrom.setText(txt);
			holder.txtSep1.setText(strSep);
			holder.txtTo.setText(ord.TO + (bMurphy ? "(M)" : ""));

			// CNT, the prepaid tag and any pay-change text are joined. For example, CNT "2" with
			// mOnPay gives "2 (선결제)". When all three are empty the second separator is cleared.
			txt = (ord.CNT != null) ? ord.CNT : "";
			txt += (txt.length() > 0 ? " " : "") + (ord.mOnPay ? "(선결제)" : "");

			txt += Global.List.checkPayChange(ord);

			if (txt.length() > 0) {
				holder.txtSep2.setText(strSep);
			} else {
				holder.txtSep2.setText("");
			}

			holder.txtCnt.setText(txt);

			// The memo column is set only for a READY state other than none; other states clear
			// it.
			if (ord.READY != null && ord.READY != changeState.none) {
				holder.txtSep3.setText(strSep);
				holder.txtMemo.setText(fromState(ord.READY));
			} else {
				holder.txtSep3.setText("");
				holder.txtMemo.setText("");
			}

			holder.txtFrom.setBackgroundColor(Global.List.payChangeColor(ord)); 
			holder.txtTo.setBackgroundColor(Global.List.packBack(ord));

			// WAIT is recomputed on every bind and stored back into the Ord. It is shown in
			// minutes only when positive.
			ord.WAIT = Global.util.srvTimeDiff(ord);
			holder.txtTime.setText(ord.WAIT > 0 ? String.valueOf(timeUtil
					.toMin(ord.WAIT)) : "");

			holder.txtTime.setBackgroundColor((ord.PICKUPTIME != null && ord.PICKUPTIME.length() > 0 ) ?
					Color.YELLOW : Color.TRANSPARENT);
			
			// The blank filler copies the time cell's pixel width. It uses 60 while that cell has
			// not been laid out and still reports 0.
			holder.txtTimeNull.setText(" ");
			holder.txtTimeNull
					.setWidth(holder.txtTime.getWidth() > 0 ? holder.txtTime
							.getWidth() : 60);

			// The amount and its filler are shown together only when ShowPay is on and PAY is
			// positive; otherwise both are removed from the layout.
			if (Global.pref.ShowPay && ord.PAY > 0) {
				holder.txtPay.setText(Global.util.toMoney(ord.PAY));
				holder.txtPay.setVisibility(View.VISIBLE);
				holder.txtTimeNull.setVisibility(View.VISIBLE);
			} else {
				holder.txtPay.setText("");
				holder.txtPay.setVisibility(View.GONE);
				holder.txtTimeNull.setVisibility(View.GONE);
			}
		}

		return v;
	}

	private View gps_view(View v, int position, ViewGroup parent) {
		orderViewHolder holder = null;

		if (v == null || v.getTag() == null) {
			LayoutInflater inflater = ((Activity) context).getLayoutInflater();

			// The old style uses the adapter's layout with orderHolder2; otherwise the fixed
			// litem_ordv3 layout with orderHolder3. Both are used through orderViewHolder.
			if (Global.pref.UseOldStyle) {
				v = inflater.inflate(layoutResourceId, parent, false);
				holder = new orderHolder2(v);
			} else {
				v = inflater.inflate(R.layout.litem_ordv3, parent, false);
				holder = new orderHolder3(v);
			}

			v.setTag(holder);
		} else {
			holder = (orderViewHolder) v.getTag();
		}

		if (data.size() > position) {
			holder.show(v, data.get(position), position, true);
		}

		return v;
	}

	/**
	 * Labels the two store-delay states. Any other state gives an empty string.
	 */
	private String fromState(changeState state) {
		switch (state) {
		case storeDelay1:
			return "5분";

		case storeDelay2:
			return "10분";
		}

		return "";
	}
}
