/*
 * Lists the done orders in a ListView. Global.Data.mDoneSeq is copied into a new list at creation,
 * so later changes to the global list do not show here. The row layout depends on the version, and
 * any failure during setup is swallowed.
 */
package ttt.htong.gs;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ListView;

import java.util.ArrayList;

import nn.srv.Ord;
import nn.srv.nrData;
import nn.util.custom.OrderListAdaptor;
import nn.util.custom.htVerType;

import ttt.bedalo.gs.R;

public class SearchDoneActivity extends Activity  {

    // 배차
    private ArrayList<Ord> mData;
    private ListView mList;
    private OrderListAdaptor mAdt;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search_done);
		
		try {
			getView();
		} catch (Exception e) {
			
		}
	}

	private void getView() throws Exception {
		// 배차
		mList = (ListView) findViewById(R.id.sb_list);
		mData = new ArrayList<Ord>(Global.Data.mDoneSeq);
		int layout = Global.CrCfg.Version==htVerType.gps ? R.layout.litem_ordv2 : R.layout.orderlist_item_row;
		mAdt = new  OrderListAdaptor(this, layout, mData);
		mList.setAdapter(mAdt);
		
	}
	
    /*
     * 서비스에서 받은 데이터를 처리함
     */
    public void handleRequest(nrData dt) {

    }
    
}
