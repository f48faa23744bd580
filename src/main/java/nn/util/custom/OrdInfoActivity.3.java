package nn.util.custom;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import nn.com.payState;
import nn.srv.Ord;
import nn.srv.nnCardPay;
import nn.srv.nnCdAuthInfo;
import nn.srv.nnCdAuthInfo2;
import nn.srv.nnCdAuthInfo3;
import nn.srv.nnChkLastCd;
import nn.srv.nnMsg;
import nn.util.activityHelper;
import nn.util.cardHelper;
import nn.util.logUtil;

import org.json.JSONObject;

import ttt.bedalo.gs.Main;
import ttt.htong.gps.MapActivity;
import ttt.htong.gs.Global;
import ttt.htong.gs.listType;
import ttt.pay.van.cashType;
import ttt.pay.van.cashTypeHelper;
import ttt.pay.van.htIsp1;
import ttt.pay.van.requestType;
import ttt.pay.van.requestTypeHelper;
import ttt.pay.van.vanResponse;

public class OrdInfoActivity extends AppCompatActivity
{
    private int        mCardMoney;

    Ord			  mOrd				= null;

    private		  dlgType mHow   				= dlgType.none;
    private TextView mTxtPrice			= null;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        try
        {
            // AnyCard support ; 요청코드는 카드리더기에서 요청한 2이고 결과는 RESULT_OK
            if ( requestCode == 777 || requestCode == 2 ) {
                // BlueCat 카드 Reader 결제
                // Blue Cat 은 승인이나 결제내역이 넘어오지 않음.

                do {
                    Log.d("OrdInfoActivity","Result code="+resultCode);

                    if ( resultCode == RESULT_OK ) {
                        // data 에 해당 정보가 넘어옴
                        // 8022 - 해당 거래 구분 : 010 ( 승인 ) , 020 ( 승인취소 )
                        // 8023 - 승인금액
                        // 그외 사용처 없음.

                        Bundle bundle = data.getExtras();

                        if ( bundle != null ) {
                            String code =  bundle.getString("8022");
                            String price = bundle.getString("8023");

                            payState ps = payState.none;
                            int po      = 0;

                            if (      "010".equals(code) ) {
                                ps = payState.card;
                            } else if ( "020".equals(code) ) {
                                ps = payState.authCancel;
                            }

                            po = Global.util.toInt(price,"원");
                            Log.d("OrdInfoActivity","Card reader pay. result :"+code+", pay:"+price);

                            if ( ps != payState.none ) {
                                if ( ps == payState.card && requestCode == 2 ) {
                                    parseAnyCardResult(data);
                                }

                                Global.Service.sendToService(new nnCardPay(ps,mOrd.nSEQ,mOrd.TOTEL,po));
                                mOrd.CHARGE = ps;
                                mOrd.PRICE  = po;

                                if ( po > 0 )
                                    if ( mTxtPrice != null ) mTxtPrice.setText(Global.util.moneyFormat(po)+"원");

                                Main.INST.refreshList(mHow == dlgType.done ? listType.complete : listType.delivery);

                            }
                        }
                    }
                    break;
                } while ( true );
            } else if ( requestCode == 500 ) {
                if ( data != null ) {

                    Bundle bundle = data.getExtras();

                    String clientKeys 				= data.getStringExtra("clientKeys") ;
                    String optionInfo  			    = data.getStringExtra("optionInfo ") ;
                    String paymentType				= data.getStringExtra("paymentType") ;
                    String cashReceiptType 		    = data.getStringExtra("cashReceiptType") ;
                    String vanReqCardNumber    	    = data.getStringExtra("vanReqCardNumber") ;
                    String vanReqMonth	 	 		= data.getStringExtra("vanReqMonth") ;
                    String vanReqAuth 				= data.getStringExtra("vanReqAuth") ;
                    String vanReqIssueName 		    = data.getStringExtra("vanReqIssueName") ;
                    String vanReqAcquireName 		= data.getStringExtra("vanReqAcquireName") ;
                    String cashReceiptCancelReason 	= data.getStringExtra("cashReceiptCancelReason") ;

                    String orderSupply   			= data.getStringExtra("orderSupply") ;		// 공급가액
                    int iorderSupply = 0;
                    try {
                        iorderSupply = Integer.valueOf(orderSupply);
                    } catch (Exception ex) {
                    }

                    String orderTax     			= data.getStringExtra("orderTax") ;			// 부가세
                    int iorderTax = 0;
                    try {
                        iorderTax = Integer.valueOf(orderTax);
                    } catch (Exception ex) {
                    }

                    mOrd.PRICE = iorderSupply + iorderTax;


                    Log.i("swipe return", String.format("clientKeys:%s, optionInfo:%s, paymentType:%s, cashReceiptType:%s, vanReqCardNumber:%s, vanReqMonth:%s, vanReqAuth:%s, vanReqAuth:%s, vanReqIssueName:%s, vanReqAcquireName:%s, cashReceiptCancelReason:%s"
                            , clientKeys, optionInfo, paymentType, cashReceiptType, vanReqCardNumber, vanReqMonth, vanReqAuth, vanReqAuth, vanReqIssueName, vanReqAcquireName, cashReceiptCancelReason
                    ));

                    nnCdAuthInfo cd = new nnCdAuthInfo(
                            mOrd.FROM,
                            mOrd.nSEQ,
                            clientKeys,
                            paymentType,
                            optionInfo,
                            null,
                            null,
                            vanReqAuth,
                            null,
                            vanReqIssueName,
                            vanReqCardNumber,
                            null,
                            vanReqAcquireName,
                            null,
                            null,
                            null,
                            cashReceiptCancelReason,
                            null,
                            iorderSupply,
                            iorderTax);

                    Global.Service.sendToService(cd);

                    if ( vanReqAuth != null && vanReqAuth.trim().length() > 0 )
                        Toast.makeText(this, "카드승인 되었습니다.", Toast.LENGTH_SHORT).show();

                    mOrd.CHARGE = payState.card;
                }
            } else if ( requestCode == 501 ) {
                if ( data != null ) {
                    Bundle bundle = data.getExtras();
                    String clientKeys = data.getStringExtra("clientKeys");
                    String optionInfo = data.getStringExtra("optionInfo ");
                    String paymentType = data.getStringExtra("paymentType");
                    String cashReceiptType = data.getStringExtra("cashReceiptType");
                    String vanReqCardNumber = data.getStringExtra("vanReqCardNumber");
                    String vanReqMonth = data.getStringExtra("vanReqMonth");
                    String vanReqAuth = data.getStringExtra("vanReqAuth");
                    String vanReqIssueName = data.getStringExtra("vanReqIssueName");
                    String vanReqAcquireName = data.getStringExtra("vanReqAcquireName");
                    String cashReceiptCancelReason = data.getStringExtra("cashReceiptCancelReason");

                    String orderSupply = data.getStringExtra("orderSupply");        // 공급가액
                    int iorderSupply = 0;
                    try {
                        iorderSupply = Integer.valueOf(orderSupply);
                    } catch (Exception ex) {
                    }

                    String orderTax = data.getStringExtra("orderTax");            // 부가세
                    int iorderTax = 0;
                    try {
                        iorderTax = Integer.valueOf(orderTax);
                    } catch (Exception ex) {
                    }

                    mOrd.PRICE = iorderSupply + iorderTax;


                    Log.i("swipe return", String.format("clientKeys:%s, optionInfo:%s, paymentType:%s, cashReceiptType:%s, vanReqCardNumber:%s, vanReqMonth:%s, vanReqAuth:%s, vanReqAuth:%s, vanReqIssueName:%s, vanReqAcquireName:%s, cashReceiptCancelReason:%s"
                            , clientKeys, optionInfo, paymentType, cashReceiptType, vanReqCardNumber, vanReqMonth, vanReqAuth, vanReqAuth, vanReqIssueName, vanReqAcquireName, cashReceiptCancelReason
                    ));

                    nnCdAuthInfo cd = new nnCdAuthInfo(
                            mOrd.FROM,
                            mOrd.nSEQ,
                            clientKeys,
                            paymentType,
                            optionInfo,
                            null,
                            null,
                            vanReqAuth,
                            null,
                            vanReqIssueName,
                            vanReqCardNumber,
                            null,
                            vanReqAcquireName,
                            null,
                            null,
                            null,
                            cashReceiptCancelReason,
                            null,
                            iorderSupply,
                            iorderTax);

                    Global.Service.sendToService(cd);
                    if (vanReqAuth != null && vanReqAuth.trim().length() > 0)
                        Toast.makeText(this, "승인취소 되었습니다.", Toast.LENGTH_SHORT).show();

                    mOrd.CHARGE = payState.authCancel;
                }
            } else if ( requestCode == 900 ) {
                // result of the message input screen
                String msg = null;
                if ( data != null ) {
                    if ( data != null ) {
                        msg = data.getStringExtra("MSG");
                    }
                    if ( msg != null && msg.length() > 0 ) {
                        Global.Service.sendToService(new nnMsg(mOrd.nSEQ,0,null,msg.trim()));
                        Toast.makeText(this, mOrd.FROM + "에 메시지를 전송했습니다.", Toast.LENGTH_SHORT).show();
                    }
                }
            } else if ( requestCode == 778 ) {
                if ( resultCode == RESULT_OK ) {
                    vanResponse  res	= htIsp1.getReturn(data);
                    if ( res.mAuthNo != null && res.mAuthNo.length() > 0 ) {
                        int orderNum = Global.util.toInt(res.mCmt2);

                        nnCdAuthInfo2 cd = new nnCdAuthInfo2(
                                null,
                                orderNum,
                                requestTypeHelper.toStr(res.mReqType),
                                res.mAuthDate,
                                res.mAuthNo,
                                res.mIsName,
                                res.mCardNo,
                                res.mAcName,
                                res.mTrKey,
                                res.mMsg1,			// Trans Result Message ; 결과 메시지도 결제승인과 함께 저장
                                res.mMsg2,			// Trans Result Blank Message
                                cashTypeHelper.toStr(res.mCashType),
                                "none",
                                res.mTotal,
                                null);

                        Global.Service.sendToService(cd);
                        if ( res.mReqType == requestType.bcRequest ) {
                            mOrd.CHARGE = payState.card;
                        } else if ( res.mReqType == requestType.bcCancel ) {
                            mOrd.CHARGE = payState.authCancel;
                        }
                    }
                }
            } else if ( requestCode == 779 ) {
                if ( resultCode == RESULT_OK ) {
                    if ( data != null ) {
                        vanResponse  res	= vanResponse.fromXml(data.getStringExtra("DATA"));
                        if ( res != null ) {
                            if ( res.mAuthNo != null && res.mAuthNo.length() > 0 ) {
                                int orderNum = Global.util.toInt(res.mCmt2);

                                nnCdAuthInfo2 cd2 = new nnCdAuthInfo2(
                                        null,
                                        orderNum,
                                        requestTypeHelper.toStr(res.mReqType),
                                        res.mAuthDate,
                                        res.mAuthNo,
                                        res.mIsName,
                                        res.mCardNo,
                                        res.mAcName,
                                        res.mTrKey,
                                        res.mMsg1,			// Trans Result Message ; 결과 메시지도 결제승인과 함께 저장
                                        res.mMsg2,			// Trans Result Blank Message
                                        cashTypeHelper.toStr(res.mCashType),
                                        "none",
                                        res.mTotal,
                                        null);

                                nnCdAuthInfo3 cd = new nnCdAuthInfo3(
                                        null,
                                        orderNum,
                                        requestTypeHelper.toStr(res.mReqType),
                                        res.mAuthDate,
                                        res.mAuthNo,
                                        res.mIsName,
                                        res.mCardNo,
                                        res.mAcName,
                                        res.mTrKey,
                                        res.mMsg1,			// Trans Result Message ; 결과 메시지도 결제승인과 함께 저장
                                        res.mMsg2,			// Trans Result Blank Message
                                        cashTypeHelper.toStr(res.mCashType),
                                        "none",
                                        res.mTotal,
                                        null,
                                        "PAYAPP",
                                        0);

                                Global.Service.sendToService(cd);
                                if ( res.mReqType == requestType.bcRequest ) {
                                    mOrd.CHARGE = payState.card;
                                } else if ( res.mReqType == requestType.bcCancel ) {
                                    mOrd.CHARGE = payState.authCancel;
                                }
                            }
                        }

                    }
                }
            } else if ( requestCode == 782 ) {
                if ( resultCode == RESULT_OK ) {
                    finish();
                }
            } else if ( requestCode == 780 ) {
                if ( resultCode == RESULT_OK ) {
                    finish();
                }
            } else if ( requestCode == 781 ) {
                if ( resultCode == RESULT_OK ) {
                    finish();
                }
            } else if ( requestCode == 790 || requestCode == 791 ) {
                do {
                    if ( data == null )
                        break;

                    String resultCd		 = data.getStringExtra("RESULT_CODE");

                    boolean bApproved = "0000".equals(resultCd);

                    String AcNumber   	= data.getStringExtra("APPROVAL_NUM");

                    if ( Global.CrCfg.DebugLog ) {
                        logUtil.w("KICC result extra.\n" + activityHelper.getResultExtra(data));
                    }

                    if ( ! bApproved	) break;
                    if ( AcNumber == null || AcNumber.length() < 1 ) break;
                    boolean bValidAuthNo = cardHelper.isValidAuthNo(AcNumber);
                    if ( bValidAuthNo ) {
                        String tranKey      = data.getStringExtra("TRAN_NO");
                        String tranType		= data.getStringExtra("TRAN_TYPE");
                        String cardNo		= data.getStringExtra("CARD_NUM");
                        String cardName		= data.getStringExtra("CARD_NAME");
                        String svMoney		= data.getStringExtra("TOTAL_AMOUNT");
                        int total   		= Global.util.toInt(svMoney);
                        int tax		 		= Global.util.toInt(data.getStringExtra("TAX"));
                        int tip		 		= Global.util.toInt(data.getStringExtra("TIP"));
                        String install		= data.getStringExtra("INSTALLMENT");
                        String msg 	        = data.getStringExtra("RESULT_MSG");
                        String acDate   	= data.getStringExtra("APPROVAL_DATE");
                        String orgAuthNo	= data.getStringExtra("ORG_APPROVAL_NUM");
                        String msg2 	    = data.getStringExtra("ACQUIRER_NAME");
                        // 오더번호도 넘어오는게 정상인데... 설정에서 빼면 안넘어옴..
                        int oSEQ	        = Global.util.toInt(data.getStringExtra("ORDER_NUM"));
                        requestType reqType = requestType.none;
                        cashType    cashKind = cashType.none;

                        if ( requestCode == 791 )	reqType = requestType.bcCancel;
                        else						reqType = requestType.bcRequest;

                        if ( "p_cash".equals(tranType) )		cashKind = cashType.personal;
                        else if ( "c_cash".equals(tranType) )	cashKind = cashType.company;

                        nnCdAuthInfo3 cd = new nnCdAuthInfo3(
                                null,
                                oSEQ,
                                requestTypeHelper.toStr(reqType),
                                acDate,
                                AcNumber,
                                cardName,
                                cardNo,
                                msg2,
                                tranKey,
                                msg,
                                resultCd,
                                cashTypeHelper.toStr(cashKind),
                                "none",
                                total,
                                null,
                                "KICC",
                                0);
                        // 전송전에 일련번호 처리부터 해야 함.
                        cd.mLocalSeq = cardHelper.save2LocDb(cd,this);
                        Global.Service.sendToService(cd);

                        if ( reqType == reqType.bcRequest ) {
                            mOrd.CHARGE = payState.card;
                            mOrd.CHARGEMONEY += total;
                        } else if ( reqType == reqType.bcCancel ) {
                            mOrd.CHARGE = payState.authCancel;
                            mOrd.CHARGEMONEY -= total;
                        }
                    }

                    break;
                } while ( true );
            } else if ( requestCode == 792 ) {
                do {
                    if ( data == null ) break;

                    String resultCd		 = data.getStringExtra("RESULT_CODE");

                    boolean bApproved = "0000".equals(resultCd);

                    String AcNumber   	= data.getStringExtra("APPROVAL_NUM");

                    if ( Global.CrCfg.DebugLog ) {
                        logUtil.w("KICC result extra.\n" + activityHelper.getResultExtra(data));
                    }

                    boolean bValidAuthNo = bApproved && AcNumber != null && AcNumber.length() > 0
                            && cardHelper.isValidAuthNo(AcNumber);
                    if ( bValidAuthNo ) {
                        String tranKey      = data.getStringExtra("TRAN_NO");
                        String tranType		= data.getStringExtra("TRAN_TYPE");
                        String cardNo		= data.getStringExtra("CARD_NUM");
                        String cardName		= data.getStringExtra("CARD_NAME");
                        String svMoney		= data.getStringExtra("TOTAL_AMOUNT");
                        int total   		= Global.util.toInt(svMoney);
                        int tax		 		= Global.util.toInt(data.getStringExtra("TAX"));
                        int tip		 		= Global.util.toInt(data.getStringExtra("TIP"));
                        String install		= data.getStringExtra("INSTALLMENT");
                        String msg 	        = data.getStringExtra("RESULT_MSG");
                        String acDate   	= data.getStringExtra("APPROVAL_DATE");
                        String orgAuthNo	= data.getStringExtra("ORG_APPROVAL_NUM");
                        String msg2 	    = data.getStringExtra("ACQUIRER_NAME");
                        int oSEQ	        = Global.util.toInt(data.getStringExtra("ORDER_NUM"));

                        if ( oSEQ < 1 ) oSEQ = mOrd.nSEQ;

                        requestType reqType = requestType.none;
                        cashType    cashKind = cashType.none;

                        if ( "credit".equals(tranType) )			                    reqType = requestType.bcRequest;
                        else if ( "credit_cancel".equals(tranType) )					reqType = requestType.bcCancel;

                        if ( "p_cash".equals(tranType) )			                    cashKind = cashType.personal;
                        else if ( "c_cash".equals(tranType) )							cashKind = cashType.company;

                        final nnCdAuthInfo2 cd = new nnCdAuthInfo2(
                                null,
                                oSEQ,
                                requestTypeHelper.toStr(reqType),
                                acDate,
                                AcNumber,
                                cardName,
                                cardNo,
                                msg2,
                                tranKey,
                                msg,
                                resultCd,
                                cashTypeHelper.toStr(cashKind),
                                "none",
                                total,
                                null);

                        String caption = "직전결제 확인";
                        String text = "직전결제가 확인되었습니다. 상점/목적지/카드종류/금액를 확인해 주세요. 직전결제 승인정보를 전송하시겠습니까 ?";
                        AlertDialog.Builder builder = new AlertDialog.Builder(this);
                        builder.setTitle(caption)
                                .setMessage(text);

                        TableRow.LayoutParams params = new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.WRAP_CONTENT, 0f);
                        LinearLayout v = new LinearLayout(this);
                        v.setOrientation(LinearLayout.VERTICAL);
                        v.setLayoutParams(params);
                        TextView place = new TextView(this);
                        place.setLayoutParams(params);
                        place.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
                        place.setText(mOrd.FROM + " ==> " + mOrd.TO);
                        setTextAppearance(place, android.R.style.TextAppearance_Medium);
                        place.setTypeface(null, Typeface.BOLD);
                        TextView result = new TextView(this);
                        result.setLayoutParams(params);
                        result.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
                        setTextAppearance(result, android.R.style.TextAppearance_Medium);
                        result.setTextColor(Color.RED);
                        String resultText = cardName + " / ";
                        resultText = resultText + Global.util.toMoney(total) + "원" + " / " + (reqType == requestType.bcCancel ? "승인취소" : "승인");
                        result.setText(resultText);
                        v.addView(place);
                        v.addView(result);

                        DialogInterface.OnClickListener acceptListener = new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Global.Service.sendToService(new nnChkLastCd(cd));
                                dialog.dismiss();
                            }
                        };
                        builder.setPositiveButton("닫기", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                        builder.setNegativeButton("승인정보 전송", acceptListener).setView(v).show();
                    } else {
                        Toast.makeText(this,"직전 결제여부를 확인할 수 없습니다",Toast.LENGTH_SHORT).show();
                    }


                    break;
                } while ( true );
            } else if ( requestCode == 800 ) {
                do {
                    if ( data == null ) break;

                    Log.d("smatro", "Smartro result extra.\n" + activityHelper.getResultExtra(data));

                    if ( Global.CrCfg.DebugLog ) {
                        logUtil.w("Smartro result extra.\n" + activityHelper.getResultExtra(data));
                    }

                    String resultVal		 		= data.getStringExtra("resultval");           // 결재 결과값
                    if ( "0".equals(resultVal) ) {
                        String outMessage		    = printableString(data.getStringExtra("outmessage"));			// 메시지문구
                        String approvalNo           = data.getStringExtra("approvalno");            // 승인번호
                        String approvalDate         = data.getStringExtra("approvaldate");          // 승인날짜
                        String cardNo               = data.getStringExtra("cardno");                // 카드번호
                        String cardName             = data.getStringExtra("issuername");            // 카드명
                        String tranKey              = data.getStringExtra("tranno");                // 거래번호
                        String installment          = data.getStringExtra("installment");           // 할부개월수
                        String usOderNum			= data.getStringExtra("usordernum");			// 오더 번호
                        String usPayType			= data.getStringExtra("uspaytype");				// 결제구분 ( card 승인 , card_cancel 승인취소 )
                        int usTotal                 = Global.util.toInt(data.getStringExtra("ustotal"));// 결재금액
                        String msg 					= data.getStringExtra("acquiername");

                        int oSEQ	        = Global.util.toInt(usOderNum);

                        requestType reqType = requestType.none;
                        cashType    cashKind = cashType.none;

                        if ( "card".equals(usPayType) )	                  reqType = requestType.bcRequest;
                        else if ( "card_cancel".equals(usPayType) )				  reqType = requestType.bcCancel;


                        nnCdAuthInfo2 cd = new nnCdAuthInfo2(
                            null,
                            oSEQ,
                            requestTypeHelper.toStr(reqType),
                            approvalDate,
                            approvalNo,
                            cardName,
                            cardNo,
                            msg,
                            tranKey,
                            outMessage,
                                resultVal,
                            cashTypeHelper.toStr(cashKind),
                            "none",
                            usTotal,
                            null);

                        Global.Service.sendToService(cd);
                        if ( reqType == requestType.bcRequest ) {
                            mOrd.CHARGE = payState.card;
                        } else if ( reqType == requestType.bcCancel ) {
                            mOrd.CHARGE = payState.authCancel;
                        }
                    }
                    break;
                } while ( true );
            } else if ( requestCode == 810 ) {

                if ( Global.CrCfg.DebugLog ) {
                    logUtil.w("BIZPAY result extra.\n" + activityHelper.getResultExtra(data));
                }


                if ( resultCode == RESULT_OK ) {
                    String seqnNmbr		 = data.getStringExtra("seqnNmbr");			// 업무구분
                    String cardCashSe		 = data.getStringExtra("cardCashSe");			// 회신코드
                    String delngSe		 = data.getStringExtra("delngSe");			// 결제요청구분 0 승인취소 , 1 승인
                    String confmNo		 = data.getStringExtra("confmNo");			// 승인번호
                    String confmDe		 = data.getStringExtra("confmDe");			// 승인 일자
                    String confmTime		 = data.getStringExtra("confmTime");		// 승인시간
                    String cardNo		 = data.getStringExtra("cardNo");			// 카드번호
                    String instlmtMonth	 = data.getStringExtra("instlmtMonth");		// 할부개월
                    String issuCmpnyNm	 = data.getStringExtra("issuCmpnyNm");		// 발급사명
                    String puchasCmpnyNm	 = data.getStringExtra("puchasCmpnyNm");	// 매입사명
                    String splpc		 = data.getStringExtra("splpc");			// 공급가액
                    String vat		 = data.getStringExtra("vat");			// VAT금액
                    int approvalPrice = Global.util.toInt(splpc) + Global.util.toInt(vat);
                    String aditInfo		 = data.getStringExtra("aditInfo");				// 추가정보
                    int oSEQ	        = Global.util.toInt(aditInfo);
                    String acDate   	= confmDe + confmTime;
                    String msg2 	    = puchasCmpnyNm;
                    requestType reqType = requestType.none;

                    reqType = requestType.bcRequest;
                    if("0".equals(delngSe)) { // 승인취소
                        reqType = requestType.bcCancel;
                    }

                    nnCdAuthInfo3 cd = new nnCdAuthInfo3(
                        null,
                        oSEQ,
                        requestTypeHelper.toStr(reqType),
                        acDate,
                        confmNo,
                        issuCmpnyNm,
                        cardNo,
                        msg2,
                        null,
                        null,
                        null,
                        "none",
                        "none",
                        approvalPrice,
                        seqnNmbr,
                        "BIZPAY",
                        0);

                    // 전송전에 일련번호 처리부터 해야 함.
                    cd.mLocalSeq = cardHelper.save2LocDb(cd,this);
                    Global.Service.sendToService(cd);

                    if ( reqType == reqType.bcRequest ) {
                        mOrd.CHARGE = payState.card;
                    } else if ( reqType == reqType.bcCancel ) {
                        mOrd.CHARGE = payState.authCancel;
                    }

                }
            } else if ( requestCode == 794 || requestCode == 793 ) {
                do {
                    if ( data == null ) break;


                    Bundle bundle = data.getExtras();
                    if ( bundle == null ) break;

                    Bundle results = bundle;

                    String resultData = (String)results.get("resultData");

                    Exception ex;
                    try {
                        JSONObject jsonObject = new JSONObject(resultData);
                        JSONObject dataObject = jsonObject.getJSONObject("data");
                        String resultCd = jsonObject.getString("resultCd");
                        if ( dataObject != null && "1".equals(resultCd) ) {
                                String cardSeq	    = trim(dataObject.getString("KsnetCode"));  	// sequence No 카드 SEQNO
                                String acNumber     = trim(dataObject.getString("AuthNum"));		// 결재번호
                                boolean bApproved  = (acNumber != null && acNumber.length() > 0 ? true : false);
                                if ( bApproved ) {
                                if ( acNumber != null && acNumber.length() > 0 ) {
                                    bApproved = cardHelper.isValidAuthNo(acNumber);
                                }
                                if ( bApproved ) {
                                    String cardNo	  	= trim(dataObject.getString("CardNo"));			// 카드번호
                                    String cardName		= trim(dataObject.getString("CardName"));		// 카드회사명
                                    String msg 	        = trim(dataObject.getString("resultMsg"));			// 메시지
                                    String acDate   	= trim(dataObject.getString("Authdate"));	    // 결재일시-YYMMDDHHMMSS
                                    String storeName    = dataObject.getString("PurchaseName");		//가맹점명
                                    int oSEQ	        = mOrd.nSEQ;				// 오더번호
                                    int total           = mCardMoney;				// 카드금액
                                    requestType reqType = requestType.none;
                                    cashType    cashKind = cashType.none;
                                    cashType    cashType2 = cashType.none;

                                    if ( requestCode == 794 ) 	reqType = requestType.bcCancel;
                                    else						reqType = requestType.bcRequest;

                                    String kisVanResultCd		= dataObject.getString("vanId");// van id;
                                    String kisVanResultMsg 	    = dataObject.getString("trackId"); // track id
                                    String catid 	    		= dataObject.getString("trxId"); // trx id
                                    String msgType 	    		= dataObject.getString("Full_Text_Num"); // full text id
                                    String txType 	    		= dataObject.getString("van"); // van사명 id

                                    nnCdAuthInfo3 cd = new nnCdAuthInfo3(
                                            null,
                                            oSEQ,
                                            requestTypeHelper.toStr(reqType),
                                            acDate,
                                            acNumber,
                                            cardName,
                                            cardNo,
                                            storeName,
                                            null,
                                            msg,
                                            cardSeq,
                                            cashTypeHelper.toStr(cashType2),
                                            "none",
                                            total,
                                            null,
                                            "KICC",
                                            0, kisVanResultCd,kisVanResultMsg, catid, msgType, txType);
                                    // 전송전에 일련번호 처리부터 해야 함.
                                    cd.mLocalSeq = cardHelper.save2LocDb(cd, this);
                                    Global.Service.sendToService(cd);

                                    if (reqType == reqType.bcRequest) {
                                        mOrd.CHARGE = payState.card;
                                        mOrd.CHARGEMONEY += total;
                                    } else if (reqType == reqType.bcCancel) {
                                        mOrd.CHARGE = payState.authCancel;
                                        mOrd.CHARGEMONEY -= total;
                                    }
                                }
                                }
                        } else {
                            String msg = "KSNET(AYNIL) Fail. resultCd: "+resultCd;
                            Log.e("", msg);
                        }
                    }
                    catch (Exception e){
                        ex = e;
                        logUtil.w(ex);
                        Log.e("OrdInfoActivity", "", ex);
                        return;
                    }


                    break;
                } while ( true );

            } else if ( requestCode == 1000 ) { // when call MapActivity from here, to select position for assignment
                if ( resultCode == MapActivity.RESULT_ASSIGN ) {

                    finish();

                } else if ( resultCode == MapActivity.RESULT_ASSIGNNEXTMAP ) {

                    Intent ii = getIntent();
                    ii.putExtra("ORDSEQ",mOrd.nSEQ);

                    setResult(MapActivity.RESULT_ASSIGNNEXTMAP,ii);

                    finish();
                }
            }

            updatePayType();
        } catch ( Exception ex ) {
            logUtil.w(ex);
            Log.e("OrdInfoActivity","",ex);
        }
    }
}
