package nn.util.custom;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.InputType;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import nn.com.cdReaderType;
import nn.com.changeState;
import nn.com.comHelper;
import nn.com.payState;
import nn.srv.Ord;
import nn.srv.nnAssign;
import nn.srv.nnCancelDone;
import nn.srv.nnCardPay;
import nn.srv.nnDone;
import nn.srv.nnPickup;
import nn.srv.nnReceipt;
import nn.srv.nnStateChange;
import nn.util.doneSms;
import nn.util.logUtil;

import ttt.bedalo.gs.Main;
import ttt.bedalo.gs.R;
import ttt.htong.gs.Global;
import ttt.pay.isp1.PapActivity;

/**
 * Order detail screen. mHow selects which layers and actions appear for an order that is
 * unassigned, being delivered or done.
 */
public class OrdInfoActivity extends AppCompatActivity {
	
	public static OrdInfoActivity INST = null;
	Ord mOrd = null;
	private dlgType mHow = dlgType.none;
	private TextView mTxtPrice = null;
	
	private cdReaderType mCurCdType = cdReaderType.none;
	private Button mBtnCancelDone;
	private Button mAssignBtn;
	private Thread mPwThrd = null;
	private int mPackWait = 0;
	private Button mBtnHPay = null;
	private Button mBtnKeyin2 = null;
	private Button mBtnBizpay = null;
	private Button mBtnReceipt = null;
	private boolean mRequestAssign = false;
	private Button	mBtnMPay = null;
	private Button	mBtnBcPay = null;
	private Button	mBtnStMsg = null;
	private Button	mBtnCardAuthReport = null;
	private Button  mBtnPickup = null;
	private Button  mBtnDone = null;
	private Button  mBtnEdit = null;
	private Button mBtnPickup5;
	private Button mBtnPickup10;
	private Button mBtnPickup15;
	private Button mBtnPickup20;
	private Button mBtnGuestSms;
	private Button mBtnDoneSms;
	
	private void initButton() {
		ViewGroup T = (ViewGroup)findViewById(R.id.oid_btn_layer);
		ViewGroup T2 = (ViewGroup)findViewById(R.id.oid_btn_layer2);
		ViewGroup T3 = (ViewGroup)findViewById(R.id.oid_btn_layer3);
		
		TextView TitG = (TextView)findViewById(R.id.oid_tit_guest);
		ViewGroup Lg1 = (ViewGroup)findViewById(R.id.oid_layer_guestaddr);
		ViewGroup Lg2 = (ViewGroup)findViewById(R.id.oid_layer_guesttel);
		ViewGroup L = (ViewGroup)findViewById(R.id.oid_layer_top);
		ViewGroup L2 = (ViewGroup)findViewById(R.id.oid_asn_layer);
		ViewGroup L3 = (ViewGroup)findViewById(R.id.oid_layer_order);
        ViewGroup L4 = (ViewGroup)findViewById(R.id.layer_oid_storehp);
        ViewGroup L5 = (ViewGroup)findViewById(R.id.layer_oid_storetel);
		ViewGroup L6 = (ViewGroup)findViewById(R.id.oid_pikcupdelay_layer);
		
		// Runs before the mode branches null the delay buttons, so the "cancel" labels are set on
		// every delay button present in the layout.
		buttonState();
		mBtnDone = (Button)findViewById(R.id.oid_btn_done);
		mBtnEdit = (Button)findViewById(R.id.oid_btn_edit);
		mBtnMPay = (Button)findViewById(R.id.oid_btn_card);
		
		Button G_btnPoint = (Button)findViewById(R.id.oid_btn_gsDelay1);
		Button G_btnOKDeliver = (Button)findViewById(R.id.oid_btn_gsDelay2);
		
		Button btnPoint2 = (Button)findViewById(R.id.oid_btn_dlDelay1);
		Button btnOKDeliver2 = (Button)findViewById(R.id.oid_btn_dlDelay2);
		
		mAssignBtn = (Button)findViewById(R.id.oid_btn_ok2);
		Button btnCancel2 = (Button)findViewById(R.id.oid_btn_cancel2);
		mBtnBcPay = (Button)findViewById(R.id.oid_btn_pjet);
		mTxtPrice = (TextView)findViewById(R.id.oid_price);
		mBtnPickup = (Button)findViewById(R.id.oid_btn_pickup);
		mBtnCardAuthReport = (Button)findViewById(R.id.oid_cardauth_report);
		mBtnStMsg = (Button)findViewById(R.id.oid_btn_stmsg);

		ViewGroup L7 = (ViewGroup)findViewById(R.id.oid_layer_assign);
		mBtnHPay = (Button)findViewById(R.id.oid_btn_hpay);
		mBtnKeyin2 = (Button)findViewById(R.id.oid_btn_keyin);
		mBtnReceipt = (Button)findViewById(R.id.oid_btn_receipt);
		
		mBtnPickup5 = (Button)findViewById(R.id.oid_btn_pkdelay5);
		mBtnPickup10 = (Button)findViewById(R.id.oid_btn_pkdelay10);
		mBtnPickup15 = (Button)findViewById(R.id.oid_btn_pkdelay15);
		mBtnPickup20 = (Button)findViewById(R.id.oid_btn_pkdelay20);
		mBtnCancelDone = (Button)findViewById(R.id.oid_btn_canceldone);
		mBtnGuestSms = (Button)findViewById(R.id.oid_btn_guestsms);
		mBtnDoneSms = (Button)findViewById(R.id.oid_btn_donesms);
		
		// Each mode removes layers and nulls local button references. This makes the `!= null`
		// guards below skip wiring listeners for buttons that do not apply. A button hidden
		// through hideUi keeps its reference, so its listener is still attached.
		if(mHow == dlgType.order) {
			hideUi(new Button[] {mBtnDone,mBtnEdit,mBtnPickup});
			L.removeView(T2);
			hideUi(new Button[] {mBtnCardAuthReport,mBtnMPay,mBtnBcPay,mBtnStMsg,mBtnHPay});
			L.removeView(Lg2);
			L.removeView(L7);
			if(mBtnReceipt != null) mBtnReceipt.setVisibility(View.GONE);
			if(L6 != null) L6.setVisibility(View.GONE);// 시간픽업 안보이게
			Lg2 = null;
			btnPoint2 = G_btnPoint = G_btnOKDeliver = btnOKDeliver2 = null;
		} else if(mHow==dlgType.delivery) {
			L.removeView(L2);
			mAssignBtn = null;
			hideUi(new Button[] {mBtnEdit});
			if(!Global.CrCfg.Dunchon) {	hideUi(new Button[] {mBtnCardAuthReport}); }
			if(L6 != null) L6.setVisibility(Global.CrCfg.ShowTimePickup ? View.VISIBLE : View.GONE);// 시간픽업 설정시 보이게
			btnCancel2 = null;
		} else if(mHow == dlgType.done) {
			L.removeView(L2);
			mAssignBtn = null;
			hideUi(new Button[] {mBtnDone,mBtnPickup});
			L.removeView(T2);
			if(!Global.CrCfg.Dunchon) {	hideUi(new Button[] {mBtnCardAuthReport}); }
			if(L6 != null) L6.setVisibility(View.GONE);// 시간픽업 안보이게
			G_btnPoint = G_btnOKDeliver = btnPoint2 = btnOKDeliver2 = btnCancel2 = null;
		}

		// In order mode this is already null because the tel layer was removed. Otherwise the
		// layer is hidden when there is no TOTEL.
		if(Lg2 != null) {
			if(mOrd.TOTEL == null || mOrd.TOTEL.length()<= 0) { Lg2.setVisibility(View.GONE); }
		}
		
		// Visibility here depends on the card reader type. For the pay-now buttons, the PAYORD
		// checks further down run afterwards, so on a prepaid order those checks hide the buttons
		// whatever this switch chose.
		switch(Global.CrCfg.CdType) {
		case hpay:
			mBtnBcPay.setVisibility(View.GONE);
			break;
		case mix :
			mBtnHPay.setVisibility(View.VISIBLE);
			mBtnBcPay.setVisibility(View.VISIBLE);
			break;
        default:
            mBtnHPay.setVisibility(View.GONE);
            break;
		}
		
		final Ord thisOrd = mOrd;
		
		if(btnCancel2 != null) btnCancel2.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) { finish(); }
		});
		
		// 배정.
		if(mAssignBtn != null) {
			// For a packed order opened in order mode, assign stays disabled for PackWait seconds.
			// A background thread decrements once per second and posts the label. With PackWait 3
			// the label reads 2, 1 and 0 seconds, and at 0 it becomes "예" and is re-enabled. If
			// the thread is interrupted, the exception is only logged and the button stays
			// disabled.
			if(mOrd.PACK == true && Global.CrCfg.PackWait > 0 && mHow == dlgType.order) {
				mAssignBtn.setEnabled(false);
				
				mPwThrd = new Thread(new Runnable() {
					@Override
					public void run() {
						try {
							mPackWait = Global.CrCfg.PackWait;
							while(mPackWait > 0) {
								Thread.sleep(1000);
								mPackWait--;
								runOnUiThread(new Runnable() {
									@Override
									public void run() {
										mAssignBtn.setText("묶음오더 대기 " + mPackWait + "초");
										if(mPackWait <= 0) {
											mAssignBtn.setText("예");
											mAssignBtn.setEnabled(true);
										}
									}
								});
								
							}
						} catch (Exception e) {
							Log.e("OrdInfoActivity", "", e);
							logUtil.w(e);
						}
					}
				});
				
				mPwThrd.start();
			}
			mAssignBtn.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					// Assignment is refused until the configured wait after an assignment cancel
					// has passed. The dialog shows both the configured wait and the seconds still
					// remaining.
					if(Global.OfcCfg.canAssign()) {
						Global.Service.sendToService(new nnAssign(mOrd.nSEQ,Global.Login.User));
						Main.INST.waitMsg(null);
						// The flag is set before finish() so it is already recorded when the
						// activity is torn down.
						mRequestAssign = true;
						finish();
					} else {
						AlertDialog.Builder T = new AlertDialog.Builder(OrdInfoActivity.this);
						T.setMessage("배정 취소 후 " + Global.OfcCfg.CcAsTime + "초 후에 배정받을 수 있습니다. (" + Global.OfcCfg.canAssignAfter() + "초 후 배정가능)");
						T.setNegativeButton("닫기", new DialogInterface.OnClickListener() {
							
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						});
						T.show();
					}
				}
			});
		}
		
		if(mBtnDone != null) {
			mBtnDone.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					int nTot = mOrd.PRICE;
					final nnDone N = new nnDone(mOrd.nSEQ,Global.Login.User);
					
					// With AskDoneMore off, completion is sent without confirmation. In the dialog
					// the sending action sits on the negative button and "닫기" on the positive one.
					if(!Global.pref.AskDoneMore) {
						Global.Service.sendToService(N);
						Main.INST.waitMsg(null);
						finish();
					} else {
						new AlertDialog.Builder(OrdInfoActivity.this).setMessage("완료하시겠습니까 ?").setNegativeButton("완료",new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface arg0, int arg1) {
								Global.Service.sendToService(N);
								Main.INST.waitMsg(null);
								arg0.dismiss();
								finish();
							}
						}).setPositiveButton("닫기", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface arg0, int arg1) {
								arg0.dismiss();
							}
						}).show();
					}
					
					
				}
			});
		}
		
		if(mBtnEdit != null) {
			mBtnEdit.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					showAddrEdit();
				}
			});
		}
		
		if(mOrd != null) {
			if(comHelper.isVanPay(mOrd.mVanInfo)) {
				
			} else if(comHelper.isUdPay(mOrd.mVanInfo)) {
				
			}
		}
		
		if(mBtnMPay != null) {
			// This only narrows visibility. A button already hidden stays hidden, and a visible
			// one stays visible only for a prepaid order.
			if(mBtnMPay.getVisibility() == View.VISIBLE) {
				mBtnMPay.setVisibility(mOrd.PAYORD==true ? View.VISIBLE : View.GONE);
			}
			
			mBtnMPay.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					try {
						mCurCdType = Global.CrCfg.CdType;
						
						doBcReader();
						
					} catch(Exception e) {
						logUtil.w(e);
						Log.e("", "", e);
					}
				}
			});
		}
		
		// 즉시결제.
		if(mBtnBcPay != null) {
			// A postpaid order can use pay-now only when BIZID is non-empty. A prepaid order never
			// shows the button.
			if(mOrd.PAYORD == false) {
				mBtnBcPay.setEnabled(mOrd.BIZID != null && mOrd.BIZID.length() > 0);
			} else {// 선불이면 안보이게.
				mBtnBcPay.setVisibility(View.GONE);
			}
			
			mBtnBcPay.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					try {
						// Swipe, hpay and mix readers are all driven as swipe here. For any other
						// type, mCurCdType keeps whatever it last held, which may be the value set
						// by the card button.
						if(Global.CrCfg.CdType == cdReaderType.swipe
								|| Global.CrCfg.CdType == cdReaderType.hpay
								|| Global.CrCfg.CdType == cdReaderType.mix) {
							mCurCdType = cdReaderType.swipe;
						}
						doBcReader();
					} catch (Exception e) {
						Log.e("btnPayJet.onClick", "", e);
						logUtil.w(e);
					}
				}
			});
		}
		
		// 즉시결제(하이패스).
		if(mBtnHPay != null) {
			if(mOrd.PAYORD == false) {
				mBtnHPay.setEnabled(mOrd.BIZID != null && mOrd.BIZID.length() > 0);
			} else {// 선불이면 안보이게.
				mBtnHPay.setVisibility(View.GONE);
			}
			mBtnHPay.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					try {
						// Unlike the pay-now button, this does nothing at all unless the reader
						// type is swipe, hpay or mix.
						if(Global.CrCfg.CdType == cdReaderType.swipe
								|| Global.CrCfg.CdType == cdReaderType.hpay
								|| Global.CrCfg.CdType == cdReaderType.mix) {
							mCurCdType = cdReaderType.hpay;
							doBcReader();
						}
					} catch (Exception e) {
						Log.e("btnHPay.onClick", "", e);
						logUtil.w(e);
					}
				}
			});
		}
		
		
		// 빠름.
		if(G_btnPoint != null) {
			final Button btnPointf = G_btnPoint;
			final Button btnOKf = G_btnOKDeliver;
			G_btnPoint.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					// The second argument is true when this state is not yet active, so one click
					// sets it and the next click clears it. PICKUP holds a single state, so
					// switching to fast resets the delay label, and the reverse holds in the delay
					// handler.
					sendDelay(changeState.gsDelay1, thisOrd.PICKUP != changeState.gsDelay1);
					
					btnPointf.setText(thisOrd.PICKUP != changeState.gsDelay1 ? "빠름취소" : "빠름");
					btnOKf.setText("지연");
					thisOrd.PICKUP = thisOrd.PICKUP == changeState.gsDelay1 ? changeState.none : changeState.gsDelay1;
				}
			});
		}
		// 지연.
		if(G_btnOKDeliver != null) {
			final Button btnPointf = G_btnPoint;
			final Button btnOKf = G_btnOKDeliver;
			G_btnOKDeliver.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					sendDelay(changeState.gsDelay2, thisOrd.PICKUP != changeState.gsDelay2);
					
					btnPointf.setText("빠름");
					btnOKf.setText(thisOrd.PICKUP != changeState.gsDelay2 ? "지연취소" : "지연");
					thisOrd.PICKUP = thisOrd.PICKUP == changeState.gsDelay2 ? changeState.none : changeState.gsDelay2;
				}
			});
		}
		
		// 배달5분전.
		if(btnPoint2 != null) {
			final Button btnPointf = btnPoint2;
			final Button btnOKf = btnOKDeliver2;
			btnPoint2.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					// Same toggle as the pickup buttons, but on DELIVERY. The two delivery states
					// exclude each other, so the other button's label is reset.
					sendDelay(changeState.dlDelay1, thisOrd.DELIVERY != changeState.dlDelay1);
					
					btnPointf.setText(thisOrd.DELIVERY != changeState.dlDelay1 ? "완료5분전 취소" : "완료5분전");
					btnOKf.setText("완료10분전");
					thisOrd.DELIVERY = thisOrd.DELIVERY == changeState.dlDelay1 ? changeState.none : changeState.dlDelay1;
				}
			});
		}
		
		// 배달10분전.
		if(btnOKDeliver2 != null) {
			final Button btnPointf = btnPoint2;
			final Button btnOKf = btnOKDeliver2;
			btnOKDeliver2.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					sendDelay(changeState.dlDelay2, thisOrd.DELIVERY != changeState.dlDelay2);
					
					btnPointf.setText("완료5분전");
					btnOKf.setText(thisOrd.DELIVERY != changeState.dlDelay2 ? "지연취소" : "완료10분전");
					thisOrd.DELIVERY = thisOrd.DELIVERY == changeState.dlDelay2 ? changeState.none : changeState.dlDelay2;
				}
			});
		}
		
		if(mBtnPickup != null) {
			mBtnPickup.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Unless PickupNoAsk is set, pickup goes through a confirmation. When it is
					// skipped, the local pickup time is stamped before the request is sent.
					if(!Global.CrCfg.PickupNoAsk) {
						askPickup();
					} else {
						try {
							mOrd.PICKUPTIME = Global.util.nowTime();
							Global.Service.sendToService(new nnPickup(mOrd.nSEQ));
							Toast.makeText(OrdInfoActivity.this, "픽업완료 지정했습니다.", Toast.LENGTH_SHORT).show();
							finish();
						} catch(Exception e) {
							logUtil.w(e);
							Log.e("", "", e);
						}
					}
				}
			});
		}
		
		// 카드결재 상점 알림.
		if(mBtnCardAuthReport != null) {
			mBtnCardAuthReport .setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					final EditText edtPrice = new EditText(OrdInfoActivity.this);
					edtPrice.setText(Global.util.moneyFormat(mOrd.PRICE));
					edtPrice.setInputType(InputType.TYPE_CLASS_NUMBER);
					LinearLayout layout = new LinearLayout(OrdInfoActivity.this);
					layout.setOrientation(LinearLayout.VERTICAL);
					layout.addView(edtPrice);
					AlertDialog.Builder B = new AlertDialog.Builder(OrdInfoActivity.this);
					B.setCancelable(true).setTitle("카드결재를 상점에 알림")
					.setIcon(Global.AppIcon)
					.setMessage("금액을 확인 승인타입을 선택해 주세요.")
					.setView(layout)
					.setNeutralButton("승인", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int arg1) {
							// The field holds money-formatted text, so it is parsed back before
							// use. Approval also overwrites the order price and the shown price.
							int price = (int)Global.util.fromMoneyFormat(edtPrice.getText().toString());
							mOrd.PRICE = price;
							mTxtPrice.setText("" + price);
							Global.Service.sendToService(new nnCardPay(payState.card, mOrd.nSEQ, mOrd.TOTEL, price));
							dialog.dismiss();
						}
					})
					.setPositiveButton("승인취소", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int arg1) {
							// Cancelling approval sends the edited amount but leaves the order
							// price unchanged.
							int price = (int)Global.util.fromMoneyFormat(edtPrice.getText().toString());
							Global.Service.sendToService(new nnCardPay(payState.authCancel, mOrd.nSEQ, mOrd.TOTEL, price));
							dialog.dismiss();
						}
					});
					AlertDialog alert = B.create();
					alert.show();
				}
			});
		}
		
		if(mBtnStMsg != null) {
			mBtnStMsg.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					sendMsg2Store();
				}
			});
		}
		
		// PAP결제.
		if(mBtnKeyin2 != null) {
			if(mOrd != null) {
				if(comHelper.isUdPay(mOrd.mVanInfo)) {
					
				} else if(comHelper.isBizpay(mOrd.mVanInfo)) { 
					
				}
			}
			// The PAP id is read once at setup, and the click handler checks it again before
			// launching.
			final String papId = mOrd.mPapId;
			mBtnKeyin2.setVisibility(papId!= null&&papId.length()>0 ? View.VISIBLE : View.GONE);
			mBtnKeyin2.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					try {
						if(papId != null&&papId.length() > 0) {
							Intent I = new Intent(OrdInfoActivity.this,PapActivity.class);
							
							I.putExtra("STORE", mOrd.FROM);
							I.putExtra("ORDSEQ", mOrd.nSEQ);
							// The comment text is the shortened destination followed by the login
							// Cmdr value and the order sequence in parentheses. For sequence 1234
							// it ends in "(" + Cmdr + "1234)".
							I.putExtra("CMT", cutStr4Pp(mOrd.TO) + "(" + Global.Login.Cmdr + String.valueOf(mOrd.nSEQ) + ")");
							I.putExtra("TO", mOrd.TO);
							I.putExtra("PAPID",papId);
							I.putExtra("TOTAL", mOrd.PRICE);
							
							startActivityForResult(I, 0);
						}
					
					} catch(Exception e) {
						Log.e("", "", e);
						logUtil.w(e);
					}
				}
			});
		}
		mBtnBizpay = (Button)findViewById(R.id.oid_btn_bizpay);
		if(mBtnBizpay != null) {
			// Only a null id hides the button, so an empty bizpay id still shows it.
			boolean enable = mOrd != null && mOrd.mBizpayId != null;
			final String bizpayId = mOrd.mBizpayId;
			mBtnBizpay.setVisibility(enable?View.VISIBLE:View.GONE);
			mBtnBizpay.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					try {
						callBizpay();
						
					} catch(Exception e) {
						Log.e("", "", e);
						logUtil.w(e);
					}
				}
			});
		}
		
		if(mBtnReceipt != null) {
			mBtnReceipt.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if(mOrd != null) { Global.Service.sendToService(new nnReceipt(mOrd.nSEQ)); }
				}
			});
		}

		if(mBtnPickup5 != null){
			mBtnPickup5.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					chageTimePickup(5, changeState.gsPickupDelay5);
				}
			});
		}

		if(mBtnPickup10 != null){
			mBtnPickup10.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					chageTimePickup(10, changeState.gsPickupDelay10);
				}
			});
		}

		if(mBtnPickup15 != null){
			mBtnPickup15.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					chageTimePickup(15, changeState.gsPickupDelay15);
				}
			});
		}

		if(mBtnPickup20 != null){
			mBtnPickup20.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					chageTimePickup(20, changeState.gsPickupDelay20);
				}
			});
		}

		if(mBtnCancelDone != null){
			// Cancelling completion is offered only for an order with a non-blank DONETIME and
			// only when CancelDone is configured.
			if(mOrd.DONETIME != null && mOrd.DONETIME.trim().length()>0) {
				mBtnCancelDone.setVisibility(Global.CrCfg.CancelDone ? View.VISIBLE : View.GONE);
			} else {
				mBtnCancelDone.setVisibility(View.GONE);
			}

			mBtnCancelDone.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Global.Service.sendToService(new nnCancelDone(mOrd.nSEQ));
					finish();
				}
			});
		}

		// The guest and done SMS buttons open the same dialog for the order's TOTEL.
		if(mBtnGuestSms != null){
			mBtnGuestSms.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					doneSms DS = new doneSms(OrdInfoActivity.this, mOrd.TOTEL);
					DS.smsShow();
				}
			});
		}

		if(mBtnDoneSms != null){
			mBtnDoneSms.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					doneSms DS = new doneSms(OrdInfoActivity.this, mOrd.TOTEL);
					DS.smsShow();
				}
			});
		}
	}
	
	/**
	 * on true sets the given state for this order on the service, and false clears it.
	 */
	private void sendDelay(changeState delay, boolean on) {
		Global.Service.sendToService(new nnStateChange(mOrd.nSEQ, delay,on));
	}
	
	private void showAddrEdit() {
		OrdEditDlg D = new OrdEditDlg(this, mOrd);
		D.show();
	}
	
	/**
	 * Only switches labels to their "cancel" form for the active pickup or delivery state. The
	 * other labels keep their layout text.
	 */
	private void buttonState() {
		Button G_btnPoint = (Button)findViewById(R.id.oid_btn_gsDelay1);
		Button G_btnOKDeliver = (Button)findViewById(R.id.oid_btn_gsDelay2);
		
		Button btnPoint2 = (Button)findViewById(R.id.oid_btn_dlDelay1);
		Button btnOKDeliver2 = (Button)findViewById(R.id.oid_btn_dlDelay2);
		if(mOrd != null) {
			if(mOrd.PICKUP != null && mOrd.PICKUP == changeState.gsDelay1 ) {
				if(G_btnPoint != null) G_btnPoint.setText("빠름취소");
			}
			if(mOrd.PICKUP != null && mOrd.PICKUP == changeState.gsDelay2) {
				if(G_btnOKDeliver != null) G_btnOKDeliver.setText("지연취소");
			}
			if(mOrd.DELIVERY != null && mOrd.DELIVERY == changeState.dlDelay1) {
				if(btnPoint2 != null) btnPoint2.setText("완료5분전 취소");
			}
			if(mOrd.DELIVERY != null && mOrd.DELIVERY == changeState.dlDelay2) {
				if(btnOKDeliver2 != null) btnOKDeliver2.setText("지연취소");
			}
		}
	}
	

}
