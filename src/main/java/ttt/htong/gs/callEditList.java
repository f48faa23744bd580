package ttt.htong.gs;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import ttt.bedalo.gs.R;

/**
 * 변경된 콜 목록 (Global.Data.mEditList). A row opens its detail.
 */
public class callEditList extends Dialog
{
	private Activity mAct;

	// The adaptor inflates with the Activity, so the caller's Activity is kept.
	public callEditList(Activity act)
	{
		super(act);
		mAct = act;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setTitle("변경된 콜");

		ListView lv = new ListView(mAct);
		lv.setAdapter(new callEditAdaptor(mAct, R.layout.calledit_item, Global.Data.mEditList));
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				new callEditDetail(mAct, Global.Data.mEditList.get(position).mLast.nSEQ, true).show();
			}
		});
		setContentView(lv);
	}
}
