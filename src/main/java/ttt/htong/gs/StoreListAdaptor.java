/*
 * Fills the store list rows from a list of storeInf, showing name, phone, mobile and address. Each
 * inflated row keeps its TextViews in a storeHolder tag, so a recycled row skips findViewById.
 */
package ttt.htong.gs;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import nn.com.storeInf;

import ttt.bedalo.gs.R;

public class StoreListAdaptor extends ArrayAdapter<storeInf>{
	
	int layoutResourceId;
	Context context;
	ArrayList<storeInf> data = null;
	
	public StoreListAdaptor(Context context, int layoutResourceId, ArrayList<storeInf> data)
	{
		super(context, layoutResourceId, data);
		
		this.layoutResourceId = layoutResourceId;
		this.context = context;
		this.data = data;
	}
	
	public int getResourceId()
	{
		return this.layoutResourceId;
	}
	
	@Override
	public View getView(int position, View row, ViewGroup parent)
	{
		View view = row;
		storeHolder hd;
		
		if(view == null)
		{
			// The cast requires the context passed to the constructor to be an Activity.
			LayoutInflater inflater = ((Activity)this.context).getLayoutInflater();
			view = inflater.inflate(this.layoutResourceId, parent, false);
			
			hd = new storeHolder();
			
			hd.txtName = (TextView) view.findViewById(R.id.stlist_item_name);		
			
			hd.txtTel = (TextView)view.findViewById(R.id.stlist_item_tel);
			hd.txtHp = (TextView)view.findViewById(R.id.stlist_item_hp);
			hd.txtAddr = (TextView)view.findViewById(R.id.stlist_item_addr);
			
			view.setTag(hd);
		}
		else
			hd = (storeHolder)view.getTag();
		
		// The size check guards positions past the end of the list; such a row is returned with
		// whatever it showed before.
		if(data.size() > position)
		{
			storeInf fv = data.get(position);
			
			hd.txtName.setText(fv.mName);
			
			// Null fields become empty strings so that a recycled row does not keep the previous
			// store's text.
			hd.txtTel.setText(fv.mTel != null ? fv.mTel : "");
			hd.txtHp.setText(fv.mHp != null ? fv.mHp : "");					
			hd.txtAddr.setText(fv.mAddr != null ? fv.mAddr : "");
			
			// Both branches set a colour because rows are recycled: even rows get dark grey
			// (50,50,50) and odd rows are transparent.
			if(position % 2 == 0)
				view.setBackgroundColor(Color.rgb(50, 50, 50));
			else
				view.setBackgroundColor(Color.TRANSPARENT);
		}
		return view;
	}
	
	static class storeHolder
	{
		TextView txtName;		
		
		TextView txtTel;
		TextView txtHp;
		
		TextView txtAddr;
	}
}
