/*
 * Binds one order (Ord) to a list row's text views, filling the same fields in one of two ways
 * depending on whether the order is assigned. The constructor looks up each view once and applies
 * colours and text sizes from Global.pref, so show can run many times on the same row. show routes
 * to showAssigned or showNew, and showNew also draws a non-order row when nSEQ is not positive.
 * Both fill texts from Global helpers, stripe the row by position and write the recomputed wait
 * time back into ord.WAIT.
 */
package nn.util.custom;

import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import nn.com.payState;
import nn.srv.Ord;
import nn.util.timeUtil;

import ttt.bedalo.gs.R;
import ttt.htong.gs.Global;

public class orderHolder2 implements orderViewHolder {
	private TextView	txtStore;	// 거래처
	private TextView	txtReg;		// 접수시간
	private TextView	txtAddr;	// 주소
	private TextView	txtNewAddr;
	private TextView	txtPayType; // 결제종류   카드, 현금	
	private TextView	txtWait;	// 대기시간
	private TextView	txtWill;	// 완료시간
	private TextView	txtWant;	// 요청시간
	private TextView	txtPrice;	// 요금
	private TextView	txtPay;		// 기사 정산금액
	private TextView	txtMsg;		// 메세지
	
	private ViewGroup mRootLayer;
	private ViewGroup mLayer1,mLayer2;
	
	public orderHolder2(View row)
	{
		// Store text first takes listTextColor, but StoreColor set at the end overrides it; its
		// size is storeTextSize when positive, else listTextSize.
		txtStore=(TextView)row.findViewById(R.id.v2_store);
		txtStore.setTextColor(Global.pref.listTextColor);
		if (txtStore!=null && Global.pref.storeTextSize>0) txtStore.setTextSize(TypedValue.COMPLEX_UNIT_DIP, Global.pref.storeTextSize);
		else txtStore.setTextSize(TypedValue.COMPLEX_UNIT_DIP,Global.pref.listTextSize);
		txtStore.setTextColor(Global.pref.StoreColor);
		
		txtReg=(TextView)row.findViewById(R.id.v2_reg);
		txtReg.setTextColor(Global.pref.listTextColor);
		txtReg.setTextSize(TypedValue.COMPLEX_UNIT_DIP,Global.pref.listTextSize);
		txtAddr=(TextView)row.findViewById(R.id.v2_addr);
		txtAddr.setTextColor(Global.pref.listTextColor);
		txtAddr.setTextSize(TypedValue.COMPLEX_UNIT_DIP,Global.pref.listTextSize);
		txtNewAddr=(TextView)row.findViewById(R.id.v2_newaddr);
		txtNewAddr.setTextColor(Global.pref.listTextColor);
		txtNewAddr.setTextSize(TypedValue.COMPLEX_UNIT_DIP,Global.pref.listTextSize);
		txtPayType=(TextView)row.findViewById(R.id.v2_paytype);
		txtPayType.setTextColor(Global.pref.listTextColor);
		txtPayType.setTextSize(TypedValue.COMPLEX_UNIT_DIP,Global.pref.listTextSize);
		txtWait=(TextView)row.findViewById(R.id.v2_wait);
		// The wait field alone uses timeTextColor instead of listTextColor.
		txtWait.setTextColor(Global.pref.timeTextColor);
		txtWait.setTextSize(TypedValue.COMPLEX_UNIT_DIP,Global.pref.listTextSize);	//타이머
		txtWill=(TextView)row.findViewById(R.id.v2_will);
		txtWill.setTextColor(Global.pref.listTextColor);
		txtWill.setTextSize(TypedValue.COMPLEX_UNIT_DIP,Global.pref.listTextSize);
		txtWant=(TextView)row.findViewById(R.id.v2_want);
		txtWant.setTextColor(Global.pref.listTextColor);
		txtWant.setTextSize(TypedValue.COMPLEX_UNIT_DIP,Global.pref.listTextSize);
		txtPrice=(TextView)row.findViewById(R.id.v2_price);
		txtPrice.setTextColor(Global.pref.listTextColor);
		txtPrice.setTextSize(TypedValue.COMPLEX_UNIT_DIP,Global.pref.listTextSize);
		txtPay=(TextView)row.findViewById(R.id.v2_pay);
		txtPay.setTextColor(Global.pref.listTextColor);
		txtPay.setTextSize(TypedValue.COMPLEX_UNIT_DIP,Global.pref.listTextSize);
		
		// The two layers and the message view are toggled per order in showNew; the message starts
		// hidden until an order with a MSG is bound.
		mLayer1 = (ViewGroup)row.findViewById(R.id.v2_layer1);
		mLayer2 = (ViewGroup)row.findViewById(R.id.v2_layer2);
		txtMsg = (TextView)row.findViewById(R.id.v2_msg);
		if (txtMsg!=null) txtMsg.setVisibility(View.GONE);
	}
	
	
	@Override
	public void show(View row, Ord ord,int position, boolean isAssigned)
	{
		// isAssigned selects the layout; only showNew checks nSEQ, so showAssigned always fills
		// every field as a real order.
		if (isAssigned) showAssigned(row, ord,position);
		else showNew(row, ord,position);
	}

	
	private void showNew(View row, Ord ord,int position)
	{
		// A positive nSEQ marks a real order; otherwise the else branch shows only FROM and CNT
		// with the layers hidden.
		if (ord.nSEQ > 0) {	// data가 있다
			
			String szShare = "";
			if (!Global.CrCfg.HideSharePx) {
				// "(타)" is built only when HideSharePx is off, a login office is known and it
				// differs from the order's mOfcSeq; the store text below repeats the office test
				// so own-office orders show FROM alone.
				if (Global.Login.OfcSeq!=null && !Global.Login.OfcSeq.equals(ord.mOfcSeq)) szShare = "(타)";
			}
			// Layers are made visible again because a row bound earlier to a non-order entry left
			// them GONE.
			mLayer1.setVisibility(View.VISIBLE);					
			mLayer2.setVisibility(View.VISIBLE);
			txtNewAddr.setVisibility(View.VISIBLE);
			
			if (ord.CHARGE==payState.req || ord.CHARGE==payState.reqFail)
			{
			}
			if (Global.Login.OfcSeq==null || Global.Login.OfcSeq.equals(ord.mOfcSeq))
				txtStore.setText(ord.FROM);
			else
				txtStore.setText(szShare+ord.FROM);
			txtReg.setText(Global.util.listDate(ord.REG));
			txtAddr.setText(ord.TO+((ord.PACK)?"(묶음)":""));
			// This label is replaced further down by mNewAddr or "".
			txtNewAddr.setText("신주소:");

			String szPayType="";
			// Prepaid takes priority over card, and anything not card shows as cash.
			if (ord.mOnPay) szPayType="선결제";
			else if (ord.CARD) szPayType = "카드";
			else szPayType = "현금";
			txtPayType.setText(szPayType);


			// Recomputed on every bind and stored back into ord.WAIT; zero or negative shows an
			// empty field, positive values go through timeUtil.toMin.
			ord.WAIT = Global.util.srvTimeDiff(ord);
			txtWait.setText((ord.WAIT>0) ? ""+timeUtil.toMin(ord.WAIT) : "");		
			
			String szTime=Global.util.listDate(Global.OfcCfg.calcWillTime(ord.REG));
			txtWill.setText(szTime);
			
			// Requested time is REG plus wantTime(CNT) minutes or units as timeAdd takes them,
			// followed by the wantTimeString label in parentheses.
			int wantT = Global.Data.wantTime(ord.CNT);	// 요청시간
			String szWt = Global.util.listDate(Global.util.timeAdd( ord.REG, wantT))+"("+Global.Data.wantTimeString(ord.CNT)+")";
			txtWant.setText(szWt);
			
			txtPrice.setText(Global.util.toMoney(ord.PRICE));
			txtPay.setText(Global.util.toMoney(ord.PAY));
			// HidePay hides the driver payout field, but its text is still filled.
			txtPay.setVisibility(Global.CrCfg.HidePay?View.GONE:View.VISIBLE);
			
			txtNewAddr.setText(ord.mNewAddr!=null?ord.mNewAddr:"");
			// Even positions get dark grey 0x393939 and odd ones transparent, e.g. position 4 grey
			// and 5 clear; setting both keeps a reused row from carrying an old colour.
			if (position%2==0)
				row.setBackgroundColor(Color.rgb(0x39, 0x39, 0x39));
			else
				row.setBackgroundColor(Color.TRANSPARENT);

			txtAddr.setBackgroundColor(Global.List.packBack(ord));
			txtNewAddr.setBackgroundColor(Global.List.packBack(ord));
			
			txtStore.setBackgroundColor(Global.List.storeBack(ord));
			// The message shows when the view exists and MSG is not null; an empty MSG still makes
			// it visible.
			if (txtMsg!=null && ord.MSG!=null){
				txtMsg.setVisibility(View.VISIBLE);
				txtMsg.setText(ord.MSG);
			}else{
				txtMsg.setVisibility(View.GONE);
			}
		}
		else {
			if (mLayer1!=null) mLayer1.setVisibility(View.GONE);					
			if (mLayer2!=null) mLayer2.setVisibility(View.GONE);
			if (txtNewAddr!=null) txtNewAddr.setVisibility(View.GONE);
			if (txtReg!=null) txtReg.setText("");
			// The address field carries FROM and CNT joined by a space, e.g. FROM "A" with CNT 3
			// gives "A 3".
			if (txtAddr!=null) txtAddr.setText(""+ord.FROM+" "+ord.CNT);
			if (txtNewAddr!=null) txtNewAddr.setText("");
			if (txtPayType!=null) txtPayType.setText("");
			if (txtWait!=null) txtWait.setText("");
			if (txtWant!=null) txtWant.setText("");
			if (txtPrice!=null) txtPrice.setText("");
			if (txtPay!=null) txtPay.setText("");
			if (txtWill!=null) txtWill.setText("");
			if (txtWant!=null) txtWant.setText("");			
			if (txtMsg!=null) txtMsg.setText("");
			if (row!=null){
				// ADDRSEQ goes straight to setBackgroundColor, so its int value is read as an ARGB
				// colour.
				row.setBackgroundColor(ord.ADDRSEQ);
			}
		}
	}
	
	/**
	 * Unlike showNew there is no nSEQ test and the layers' visibility is left as it is.
	 */
	private void showAssigned(View row, Ord ord,int position)
	{
		String szShare = "";
		if (!Global.CrCfg.HideSharePx) {
			if (Global.Login.OfcSeq!=null && !Global.Login.OfcSeq.equals(ord.mOfcSeq)) 
				szShare = "(타)";
		}
		if (ord.CHARGE==payState.req || ord.CHARGE==payState.reqFail)
		{
		}
		if (Global.Login.OfcSeq==null || Global.Login.OfcSeq.equals(ord.mOfcSeq))		
			txtStore.setText(ord.FROM);
		else txtStore.setText(szShare+ord.FROM);
		txtReg.setText(Global.util.listDate(ord.REG));
		txtAddr.setText(ord.TO+((ord.PACK)?"(묶음)":""));
		txtAddr.setBackgroundColor(Global.List.packBack(ord));
		txtNewAddr.setText("신주소:");
		
		String szPayType="";
		if (ord.mOnPay) szPayType = "선결제";
		else szPayType = Global.List.checkPayChange(ord);
		txtPayType.setText(szPayType);

		ord.WAIT = Global.util.srvTimeDiff(ord);
		txtWait.setText((ord.WAIT>0) ? ""+timeUtil.toMin(ord.WAIT) : "");
		// Yellow marks an order with a non-empty PICKUPTIME; others are reset to transparent so a
		// reused row loses the highlight.
		txtWait.setBackgroundColor((ord.PICKUPTIME!=null && ord.PICKUPTIME.length()>0)?Color.YELLOW:Color.TRANSPARENT);  
		
		String szTime=Global.util.listDate(Global.OfcCfg.calcWillTime(ord.REG));
		txtWill.setText(szTime);

		int wantT = Global.Data.wantTime(ord.CNT);	// 요청시간
		String szWt = Global.util.listDate(Global.util.timeAdd( ord.REG, wantT))+"("+Global.Data.wantTimeString(ord.CNT)+")";	
		txtWant.setText(szWt);
		
		txtPrice.setText(Global.util.toMoney(ord.PRICE));
		txtPay.setText(Global.util.toMoney(ord.PAY));
		txtPay.setVisibility(Global.CrCfg.HidePay?View.GONE:View.VISIBLE);
		
		txtNewAddr.setText(ord.mNewAddr!=null?ord.mNewAddr:"");
		if (position%2==0)
			row.setBackgroundColor(Color.rgb(0x39, 0x39, 0x39));
		else
			row.setBackgroundColor(Color.TRANSPARENT);
		txtAddr.setBackgroundColor(Global.List.packBack(ord));
		txtNewAddr.setBackgroundColor(Global.List.packBack(ord));
		// Store background here uses payChangeColor, whereas new orders use storeBack.
		txtStore.setBackgroundColor(Global.List.payChangeColor(ord));
		if (txtMsg!=null && ord.MSG!=null){
			txtMsg.setVisibility(View.VISIBLE);
			txtMsg.setText(ord.MSG);
		}else{
			txtMsg.setVisibility(View.GONE);
		}
	}
}
