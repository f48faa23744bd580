/*
 * Collects merchant registration details in a form and returns them to the calling activity.
 * onCreate inflates the layout, and getView binds the fields and the OK button. Pressing OK copies
 * each field's text into the activity's own launch Intent under fixed keys. That Intent is
 * returned with RESULT_OK and the activity finishes. The caller reads the keys BIZID, NAME, CEO,
 * BIRTHDAY, ADDR, BIZCAT, BIZDETAIL, TEL and HP.
 */
package ttt.htong.gs;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import nn.util.logUtil;

import ttt.bedalo.gs.R;

public class CardRegInput extends Activity {
    private EditText mName;         //  가맹점명
    private EditText mAddr;         //  주소
    private EditText mBizCat;       //  업태(업종)
    private EditText mBizDetail;    //  종목(업종)
    private EditText mBizId;        //  사업자번호
    private EditText mCeo;          //  대표자
    private EditText mBirth;        //  생년월일
    private EditText mTel;          //  전화
    private EditText mHp;           //  휴대폰
    private EditText mBirthday;     //  생년월일
    private Button mOk;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_card_reg_input);

        try {
            // A failure while binding views is only logged; the screen still shows, possibly with
            // the OK button left without a listener.
            getView();
        }
        catch(Exception e) {
            logUtil.w(e);
            Log.e("", "", e);
        }
    }

    private void getView() throws Exception {
        mBizId = (EditText)findViewById(R.id.cardinput_bizid);
        mName = (EditText)findViewById(R.id.cardinput_name);
        mCeo = (EditText)findViewById(R.id.cardinput_ceo);
        mBirth = (EditText)findViewById(R.id.cardinput_birthday);
        mAddr = (EditText)findViewById(R.id.cardinput_addr);

        mBizCat = (EditText)findViewById(R.id.cardinput_bizcat);
        mBizDetail = (EditText)findViewById(R.id.cardinput_bizdetail);
        mTel = (EditText)findViewById(R.id.cardinput_tel);
        mHp = (EditText)findViewById(R.id.cardinput_hp);

        mOk = (Button)findViewById(R.id.cardinput_ok);
        mOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The Intent that started this activity is reused as the result, so extras the
                // caller put in come back too, with same-named keys overwritten.
                Intent it = getIntent();

                String bizId = mBizId.getText().toString();
                String name = mName.getText().toString();
                String ceo = mCeo.getText().toString();
                String birth = mBirth.getText().toString();

                String addr = mAddr.getText().toString();
                String cat = mBizCat.getText().toString();

                String detailCat = mBizDetail.getText().toString();
                String tel = mTel.getText().toString();
                String hp = mHp.getText().toString();

                it.putExtra("BIZID", bizId);
                it.putExtra("NAME", name);
                it.putExtra("CEO", ceo);
                it.putExtra("BIRTHDAY", birth);
                it.putExtra("ADDR", addr);
                it.putExtra("BIZCAT", cat);
                it.putExtra("BIZDETAIL", detailCat);
                it.putExtra("TEL", tel);
                it.putExtra("HP", hp);

                // The result is set before finish so the caller receives RESULT_OK with these
                // extras; empty fields come back as empty strings.
                setResult(RESULT_OK, it);
                finish();
            }
        });
    }
}
