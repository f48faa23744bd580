/*
 * Binds a list of Ord orders to rows of a caller-given layout for a ListView, keeping a holder as
 * each row's tag so the text views are looked up once per inflated row. The context must be an
 * Activity, because rows are inflated through its layout inflater. The same list instance backs
 * both this adapter and its ArrayAdapter parent.
 */
package nn.util.custom;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import nn.srv.Ord;

import ttt.bedalo.gs.R;
import ttt.htong.gs.Global;

public class LookupListAdaptor extends ArrayAdapter<Ord> 
{
	int layoutResourceId;
	Context context;
	ArrayList<Ord> data = null;

	public LookupListAdaptor(Context context, int layoutResourceId, ArrayList<Ord> data) 
	{
		super(context, layoutResourceId, data);
		this.layoutResourceId = layoutResourceId;
		this.context = context;
		this.data = data;
	}
	
	public int getResourceId()
	{
		return layoutResourceId;
	}
	
    @Override
    public View getView(int position, View view, ViewGroup parent) 
    {
        return getItemView(view, position, parent);
    }
    
    /**
     * A position at or past the end of data returns the row unbound, so a recycled row keeps what
     * it showed before.
     */
    private View getItemView(View row, int position, ViewGroup parent) 
	{
		lookupHolder holder;
		
		if(row == null)
		{
			LayoutInflater inflater = ((Activity)context).getLayoutInflater();
			row = inflater.inflate(layoutResourceId, parent, false);
			
			holder = new lookupHolder();

			holder.txtStore = (TextView)row.findViewById(R.id.lookup_txt_store);
			holder.txtTo = (TextView)row.findViewById(R.id.lookup_txt_to);
			holder.txtReg = (TextView)row.findViewById(R.id.lookup_txt_reg);
			holder.txtAssign = (TextView)row.findViewById(R.id.lookup_txt_assign);
			holder.txtDone = (TextView)row.findViewById(R.id.lookup_txt_done);
			holder.txtPrice = (TextView)row.findViewById(R.id.lookup_txt_price);
			holder.txtCnt = (TextView)row.findViewById(R.id.lookup_txt_cnt);
			holder.txtPay = (TextView)row.findViewById(R.id.lookup_txt_pay);
			
			row.setTag(holder);
		}
		else
		{
			holder = (lookupHolder)row.getTag();
		}
		
		if(data.size() > position)
		{
			// The marker is added only when no office sequence is logged in or it equals the
			// order's mOfcName, and it is empty when HideSharePx is set.
			String unknowPxStr = Global.CrCfg.HideSharePx?"":"(Ÿ)";
			Ord L = data.get(position); 
			
			holder.txtStore.setText(L.FROM+(Global.Login.OfcSeq == null || Global.Login.OfcSeq.equals(L.mOfcName)  ? unknowPxStr : ""));
			holder.txtTo.setText(L.TO);
			holder.txtReg.setText(Global.util.listDate(L.REG));
			holder.txtAssign.setText(Global.util.listDate(L.ASTIME));
			holder.txtDone.setText(Global.util.listDate(L.DONETIME));
			holder.txtPrice.setText(Global.util.toMoney(L.PRICE));
			holder.txtPay.setText(Global.util.toMoney(L.PAY));
			holder.txtCnt.setText(L.CNT);			
			
			// Both branches set a color because rows are recycled: even rows get dark gray and odd
			// rows get 0, fully transparent, which clears gray left from an earlier position.
			if(position%2 == 0)
				row.setBackgroundColor(Color.rgb(0x39, 0x39, 0x39));// #393939
			else
				row.setBackgroundColor(0);
		}
		
		return row;
	}
    
    /**
     * Cached row views, stored as the row's tag so getItemView skips findViewById when a row is
     * reused.
     */
    static class lookupHolder
	{
		TextView txtStore;		// 출발지
		TextView txtTo;			// 도착지
		TextView txtReg;		// 접수시간
		TextView txtAssign;		// 배차시간
		TextView txtDone;		// 완료시간
		TextView txtPrice;		// 운/탁/배
		TextView txtCnt;		// 수량
		TextView txtPay;		// 결제수단
	}
}
