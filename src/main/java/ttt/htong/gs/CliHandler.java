/*
 * Routes service messages to the login screen or the main screen by message type, through the
 * static INST references of LoginActivity and Main. Connection-failure, new-version,
 * server-message and bad-server events go to the login screen; login-status events and most server
 * replies go to the main screen.
 */
package ttt.htong.gs;

import android.os.Handler;
import android.os.Message;

import nn.srv.nrData;
import nn.util.logUtil;

import ttt.bedalo.gs.Main;
import ttt.htong.service.ServiceHandler;

public class CliHandler extends Handler {
    @Override
    public void handleMessage(Message msg) {
        logUtil.w("CliHnalder.handleMessage. what:" + msg.what);
        switch (msg.what) {
            case ServiceHandler.MSG_CONNECT_FAIL:
            case ServiceHandler.MSG_NEW_VER:
            case ServiceHandler.MSG_SRV_MSG:
            case ServiceHandler.MSG_BAD_SRV:
                LoginActivity.INST.handleMsg(msg);
                break;

            case ServiceHandler.MSG_LOGIN_STAT:
            case ServiceHandler.MSG_NOTLOGIN_STAT:
                Main.INST.handleMsg(msg);
                break;

            case ServiceHandler.MSG_SRV_REPLY:
                // Server replies are split by nrData.dataType: type 1 prefers the login screen
                // when one exists, and every other type, 12 included, goes to Main.
                nrData nrdata = (nrData) msg.obj;
                switch (nrdata.dataType) {
                    case 1:
                        //  로그인 화면이 없으면 메인으로 전달
                        if(LoginActivity.INST != null)
                            LoginActivity.INST.handleMsg(msg);
                        else
                            Main.INST.handleMsg(msg);
                        break;
                    case 12:
                        Main.INST.handleMsg(msg);
                        break;

                    default:
                        Main.INST.handleMsg(msg);
                        break;
                }
                break;

            default:
                // Unknown codes get the default Handler processing and are then forwarded to Main
                // as well.
                super.handleMessage(msg);
                Main.INST.handleMsg(msg);
                break;
        }
    }
}
