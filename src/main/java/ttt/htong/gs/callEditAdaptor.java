/*
 * Fills rows that show an edit as a pair: mLast's FROM as the name, mPrev's TO, and mLast's TO
 * after an arrow when the two differ. Views are cached in a holder tag as each row is inflated and
 * are reused when the row is recycled.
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

import ttt.bedalo.gs.R;

public class callEditAdaptor extends ArrayAdapter<EditPair> {

	int layoutResourceId;
	Context context;
	ArrayList<EditPair> mData = null;

	public callEditAdaptor(Context context, int layoutResourceId, ArrayList<EditPair> data) {
		super(context, layoutResourceId, data);

		this.layoutResourceId = layoutResourceId;
		this.context = context;
		this.mData = data;
	}

	public int getResourceId() {
		return this.layoutResourceId;
	}

	@Override
	public View getView(int position, View row, ViewGroup parent) {
		View view = row;
		storeHolder hd;

		if (view == null) {
			// The context given to the constructor must be an Activity for this cast to work.
			LayoutInflater inflater = ((Activity) this.context).getLayoutInflater();
			view = inflater.inflate(this.layoutResourceId, parent, false);

			hd = new storeHolder();

			hd.txtName = (TextView) view.findViewById(R.id.calledit_name);

			hd.txtTo = (TextView) view.findViewById(R.id.calledit_item_to);
			
			hd.txtTo2 = (TextView) view.findViewById(R.id.calledit_item_to2);
			hd.txtSep = (TextView) view.findViewById(R.id.calledit_item_sep);			
			hd.txtReg = (TextView) view.findViewById(R.id.calledit_item_reg);

			view.setTag(hd);
		} else
			hd = (storeHolder) view.getTag();

		if (mData.size() > position) {
			EditPair fv = mData.get(position);

			hd.txtName.setText(fv.mLast.FROM);

			hd.txtTo.setText(fv.mPrev.TO);
			
			// A null or unchanged TO hides the arrow and the second value, so the row shows only
			// the earlier target.
			if(fv.mPrev.TO != null && !fv.mPrev.TO.equals(fv.mLast.TO))
			{
				hd.txtTo2.setVisibility(View.VISIBLE);
				hd.txtSep.setVisibility(View.VISIBLE);
				
				hd.txtTo2.setText(fv.mLast.TO);
				
				hd.txtSep.setText(" ==> ");
			}
			else
			{
				// Visibility is set in both branches because a recycled row could still have the
				// arrow visible from an earlier item.
				hd.txtTo2.setVisibility(View.GONE);
				hd.txtSep.setVisibility(View.GONE);
			}

			// The registration time comes from mPrev and is formatted by Global.util.listDate.
			hd.txtReg.setText("등록시간 : " + Global.util.listDate(fv.mPrev.REG));

			// Even rows get dark grey (50,50,50) and odd rows are transparent, and both are set
			// explicitly because views are reused.
			if (position % 2 == 0)
				view.setBackgroundColor(Color.rgb(50, 50, 50));
			else
				view.setBackgroundColor(Color.TRANSPARENT);
		}
		return view;
	}

	static class storeHolder {
		TextView txtName;

		TextView txtTo;
		TextView txtTo2;
		TextView txtSep;
		
		TextView txtReg;
	}
}
