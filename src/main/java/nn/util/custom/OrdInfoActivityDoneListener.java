/*
 * Dialog button handler that marks the owner's order done. It sends nnDone with the order's
 * sequence and the logged-in user, clears the wait message, finishes the activity and dismisses
 * the dialog.
 */
package nn.util.custom;

import android.content.DialogInterface;

import nn.srv.nnDone;

import ttt.bedalo.gs.Main;
import ttt.htong.gs.Global;

class OrdInfoActivityDoneListener implements  DialogInterface.OnClickListener {
    final OrdInfoActivity owner;

    OrdInfoActivityDoneListener(OrdInfoActivity owner)
    {
      this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
      Global.Service.sendToService(new nnDone(this.owner.mOrd.nSEQ, Global.Login.User));
      Main.INST.waitMsg(null);
      this.owner.finish();
      dialog.dismiss();
    }
}
