/*
 * Declares the operations a payment backend implements: cash requests and cancellations, Bc
 * requests and cancellations, and an authorisation call. Each operation hands its outcome to the
 * callback passed as its last argument.
 */
package ttt.pay.van;

import android.graphics.Bitmap;

public interface authBase {

    void requestCash(
            cashType type,
            inputType typeInput,
            String originNum,
            String txDate,
            String orderNo,
            int amount,
            String cardNo,
            String memo1,
            String memo2,
            String mercStr,
            authDone onDone
    );

    /**
     * Unlike requestCash, this takes a cashCancelReason, the original date and five memo fields,
     * and it takes no card number.
     */
    void cancelCash(
            cashType type,
            inputType typeInput,
            cashCancelReason reason,
            String originNum,
            String originDate,
            String orderNo,
            int amount,
            String memo1,
            String memo2,
            String memo3,
            String memo4,
            String memo5,
            String merchantNo,
            authDone done
    );


    void requestBc(
            inputType typeInput,
            String authNumber,
            String originDate,
            String orderNo,
            String cardNo,
            int amount,
            int type,
            String memo1,
            Bitmap img,
            int halbu,
            String bcCvc,
            String bcExpire,
            String bcPass2,
            authDone done
    );

    /**
     * Takes the same parameters as requestBc, plus memo2 and memo3.
     */
    void cancelBc(
            inputType typeInput,
            String authNumber,
            String originDate,
            String orderNo,
            String cardNo,
            int amount,
            int type,
            String memo1,
            String memo2,
            String memo3,
            Bitmap img,
            int halbu,
            String bcCvc,
            String bcExpire,
            String bcPass2,
            authDone done
    );

    /**
     * Reports through authFrInfo rather than authDone, returning a vanFrInfo and a noti string
     * instead of a step and a vanResponse.
     */
    void requestAuth(
            String authKey,
            String loginKey,
            String noti,
            authFrInfo done
    );

}
