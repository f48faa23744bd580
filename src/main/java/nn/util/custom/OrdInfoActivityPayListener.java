/*
 * Dialog button handler that completes the owner's order, first sending a card payment request
 * when the configured card type is payjet.
 */
package nn.util.custom;

import android.content.DialogInterface;
import android.widget.EditText;

import nn.com.payState;
import nn.srv.nnCardPay;
import nn.srv.nnDone;

import ttt.bedalo.gs.Main;
import ttt.htong.gs.Global;

class OrdInfoActivityPayListener implements DialogInterface.OnClickListener {
    final EditText edtPrice;
    final OrdInfoActivity owner;

    OrdInfoActivityPayListener(OrdInfoActivity owner, EditText edtPrice)
    {
      this.owner = owner;
      this.edtPrice = edtPrice;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
      // For payjet, the nnCardPay carries the order's sequence, TOTEL and the price typed into
      // edtPrice, parsed from money format and cast to int. Every other type goes straight to the
      // done request.
      switch (Global.CrCfg.CdType) {
      default:
        break;
      case payjet:
        Global.Service.sendToService(new nnCardPay(payState.card, this.owner.mOrd.nSEQ, this.owner.mOrd.TOTEL, (int)Global.util.fromMoneyFormat(this.edtPrice.getText().toString())));
      }

      Global.Service.sendToService(new nnDone(this.owner.mOrd.nSEQ, Global.Login.User));
      Main.INST.waitMsg(null);
      this.owner.finish();
      dialog.dismiss();
    }
  }
