/*
 * Dialog for requesting a mobile payment on one order. It shows the order's TO and FROM, prefills
 * the price, and sends a request or cancel message carrying the order's nSEQ to the service. The
 * auth button checks the entered amount before sending, the cancel-auth button sends a cancel with
 * no checks, and the close button only dismisses. Each send dismisses the dialog, while a rejected
 * amount keeps it open with the price field focused.
 */
package ttt.htong.gs;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import nn.ncallui.MessageBox;
import nn.srv.Ord;
import nn.srv.nnPpayCancel;
import nn.srv.nnPpayReq;

import ttt.bedalo.gs.R;

public class PpayInput extends Dialog
{
	private Button mBtnCancel = null;
	private Button mBtnAuth = null;
	private Button mBtnClose = null;
	private Context mCtx = null;
	private TextView mTxtPrice = null;
	private Ord mOrd = null;
	
	/**
	 * The layout is set before init because init looks up its views. pOrd must be non-null, since
	 * init reads its TO and FROM.
	 */
	public PpayInput(Context context, Ord pOrd)
	{	
		super(context,android.R.style.Theme_Black);
		setContentView(R.layout.ppay_input);
		mCtx = context;
		mOrd = pOrd;
		
		this.setTitle("모바일결재 요청");
		this.getWindow().setLayout(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);	
		init();
	}
	
	private void init() 
	{
		
		TextView ppayinput_to = (TextView)findViewById(R.id.ppay_input_to);
		TextView ppayinput_from = (TextView)findViewById(R.id.ppay_input_from);
		mBtnAuth = (Button)findViewById(R.id.ppay_input_ok);
		mBtnClose = (Button)findViewById(R.id.ppay_input_cancel);
		mBtnCancel = (Button)findViewById(R.id.ppay_input_authcancel);
		mTxtPrice = (EditText)findViewById(R.id.ppay_input_price);
		
		ppayinput_to.setText(mOrd.TO);
		ppayinput_from.setText(mOrd.FROM);
		
		if (null!=mBtnAuth)
		{
			mBtnAuth.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {	

					String priceStr = mTxtPrice.getText().toString();

					// 빈 입력은 0원으로 보고 아래에서 안내
					int price = 0;
					try {
						price = (priceStr!=null && priceStr.length()>0) ? Integer.parseInt(priceStr) : 0;
					} catch (NumberFormatException e) {
						price = 0;
					}

					// Empty or unreadable input counts as 0. An amount of 0 shows this message and
					// returns focus to the price field.
					if(priceStr==null||priceStr.length()<=0 || price==0)
					{
						MessageBox.show(mCtx, "모바일결재 요청", "금액을 입력하지 않았습니다.", "확인", null);
						mTxtPrice.requestFocus();
					}
					else
					{
						
						// Example: 500 shows the minimum-amount message, while 1000 sends
						// nnPpayReq with price 1000 and dismisses.
						if (price<1000) {
							MessageBox.show(mCtx, "모바일결재 요청", "금액은 1,000원이상 입력하셔야 됩니다.", "확인", null);					
							mTxtPrice.requestFocus();
						}
						else {
							Global.Service.sendToService(new nnPpayReq(mOrd.nSEQ, null, price));
							PpayInput.this.dismiss();
						}
					}					
				}
			});
		}
		
		if (null!=mBtnClose)
		{
			mBtnClose.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					PpayInput.this.dismiss();
		}
			});
		}
		
		mBtnCancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Global.Service.sendToService(new nnPpayCancel(mOrd.nSEQ));
				PpayInput.this.dismiss();
			}
		});
		
		if (null!=mTxtPrice && null!=mOrd)
		{
			// The field is prefilled only when the order price is positive. An order price of 0
			// leaves it empty, and an auth click then shows the empty-amount message.
			mTxtPrice.setText(mOrd.PRICE > 0 ? String.valueOf(mOrd.PRICE) : "");
		}
	}
}
