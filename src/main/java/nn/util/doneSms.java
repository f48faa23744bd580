/*
 * Lets the user type or pick a text message and send it by SMS to one phone number, and keeps
 * every distinct message sent so far as a reusable list. The constructor loads that list from an
 * XML file in the app's files directory into a static list that all instances share. Either dialog
 * method shows the list, and tapping an entry copies it into the text box. Sending first records
 * the text and rewrites the file, then sends, then closes the dialog. A switch or checkbox stores
 * an auto-off flag in preferences, which isDoneAutoOff reads back.
 */
package nn.util;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.telephony.SmsManager;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.Toast;

import java.io.File;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.simpleframework.xml.core.Persister;

import ttt.bedalo.gs.R;

public class doneSms {
    /**
     * File name inside the context's files directory; load and save both build the full path from
     * it.
     */
    private static String SMSFILE = "donesms.dat";

    /**
     * Static, so every instance and both dialogs read and change one list. Each constructor call
     * reloads it from the file and replaces what an earlier instance held.
     */
    private static CopyOnWriteArrayList<String> mSmses = new CopyOnWriteArrayList<String>();
    private Context mCtx;
    private String mPhoneNumber;
    private Dialog mDlg;
    private EditText mEditSms;

    /**
     * Exceptions that escape load are logged and swallowed, leaving the list as load left it.
     */
    public doneSms(Context ctx, String phoneNumber) {
        try {
            mCtx = ctx;
            mPhoneNumber = phoneNumber;
            load();
        }
        catch(Exception ex) {
            Log.e("", "", ex);
        }
    }

    /**
     * Builds the dialog from the layout resource and keeps the dialog and text box in fields,
     * which the listeners below read when they fire.
     */
    public void smsShow() {
        mDlg = new Dialog(mCtx);
        mDlg.setContentView(R.layout.donesms_dialog);
        ListView listMsg = (ListView)mDlg.findViewById(R.id.donesms_msgs);
        mEditSms = (EditText)mDlg.findViewById(R.id.donesms_text);
        Button btnSend = (Button)mDlg.findViewById(R.id.donesms_send);

        // The adapter is backed directly by the shared list, so the rows are the saved messages in
        // their stored order.
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(mCtx, android.R.layout.simple_list_item_1, mSmses);
        listMsg.setAdapter(adapter);

        listMsg.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // Copies the tapped message into the text box only when the position is still
                // inside the list.
                if(mSmses != null && mSmses.size() > position)
                    mEditSms.setText(mSmses.get(position));
            }
        });

        btnSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String smsBody = mEditSms.getText().toString();
                if(smsBody != null) {
                    try {
                        // Blank or whitespace-only text does nothing and leaves the dialog open.
                        if(smsBody.trim().length() > 0) {
                            // The message is recorded and the file written before sending. If
                            // update throws, nothing is sent; if sending throws, the message is
                            // already saved. Either failure shows a toast and leaves the dialog
                            // open.
                            update(smsBody);
                            SmsManager smsManager = SmsManager.getDefault();
                            // No sent or delivery intents are passed, so returning here only means
                            // the request was handed to the system.
                            smsManager.sendTextMessage(mPhoneNumber, null, smsBody, null, null);
                            mDlg.dismiss();
                        }
                    }
                    catch(Exception ex) {
                        Log.e("", "", ex);
                        Toast.makeText(mCtx, "문자 전송 실패", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });

        Button btnCancel = (Button)mDlg.findViewById(R.id.donesms_cancel);
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDlg.dismiss();
            }
        });

        // The same preference key as isDoneAutoOff and the checkbox in smsShowAlertDialog, so all
        // three share one flag, which defaults to false.
        String key = mCtx.getResources().getString(R.string.PFKEY_DONESMS_AUTOOFF);
        boolean isAutoOff = prefUtil.getBoolean(mCtx, key, false);

        Switch switchAutoOff = (Switch)mDlg.findViewById(R.id.donesms_auto_off);
        switchAutoOff.setChecked(isAutoOff);
        // Each toggle writes the flag at once; closing the dialog does not undo it.
        switchAutoOff.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                String key = mCtx.getResources().getString(R.string.PFKEY_DONESMS_AUTOOFF);
                prefUtil.save(mCtx, key, isChecked);
            }
        });

        mDlg.show();
    }

    /**
     * Same flow as smsShow, but the view is built in code and the dialog is a local AlertDialog.
     * The checkbox starts unchecked whatever the stored flag holds, and checking then unchecking
     * it writes false again.
     */
    public void smsShowAlertDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(mCtx);
        LinearLayout layoutM = new LinearLayout(mCtx);
        layoutM.setOrientation(LinearLayout.VERTICAL);
        // Weight 1 lets the text box take the row width left over after the send button.
        LinearLayout.LayoutParams edtPram = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
        final EditText edtSms = new EditText(mCtx);
        edtSms.setLayoutParams(edtPram);
        edtSms.setHint("여기에 보낼 문자 입력 또는 목록에서 선택.");

        LinearLayout.LayoutParams btnPram = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
        Button btnSend = new Button(mCtx);
        btnSend.setText("전송");
        btnSend.setLayoutParams(btnPram);

        ListView listMsg = new ListView(mCtx);
        // Height 0 with weight 1 makes the list fill the height left below the text row and the
        // checkbox.
        LinearLayout.LayoutParams listPram = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, 0, 1);
        listMsg.setLayoutParams(listPram);
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(mCtx, android.R.layout.simple_list_item_1, mSmses);
        listMsg.setAdapter(adapter);

        CheckBox chkIgnore = new CheckBox(mCtx);
        String ignoreTxt = "다음부터 문자창 열지 않기. 다시 로그인하면 문자창이 열립니다.";
        chkIgnore.setText(ignoreTxt);
        final String ignoreKey = mCtx.getResources().getString(R.string.PFKEY_DONESMS_AUTOOFF);
        chkIgnore.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                prefUtil.save(mCtx, ignoreKey, isChecked);
            }
        });

        LinearLayout layoutH = new LinearLayout(mCtx);
        layoutH.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        layoutH.setOrientation(LinearLayout.HORIZONTAL);
        layoutH.addView(edtSms);
        layoutH.addView(btnSend);
        layoutM.addView(layoutH);
        layoutM.addView(chkIgnore);
        layoutM.addView(listMsg);

        builder.setView(layoutM);
        builder.setCancelable(true);
        // Listeners are attached after show; they capture dlg and edtSms, which is why those are
        // final.
        final AlertDialog dlg = builder.create();
        dlg.show();

        listMsg.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                if(mSmses != null && mSmses.size() > position)
                    edtSms.setText(mSmses.get(position));
            }
        });

        btnSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String smsBody = edtSms.getText().toString();
                if(smsBody != null) {
                    try {
                        if(smsBody.trim().length() > 0) {
                            // Same order as in smsShow: record and save first, then send, then
                            // dismiss.
                            update(smsBody);
                            SmsManager smsManager = SmsManager.getDefault();
                            smsManager.sendTextMessage(mPhoneNumber, null, smsBody, null, null);
                            dlg.dismiss();
                        }
                    }
                    catch(Exception ex) {
                        Log.e("", "", ex);
                        Toast.makeText(mCtx, "문자 전송 실패", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
    }

    /**
     * Clears the list before reading, so a missing file leaves it empty. A file that fails to
     * parse is deleted, so the next load starts empty instead of failing again, and the exception
     * is not passed on.
     */
    private void load() throws Exception {
        String smsFile = mCtx.getFilesDir() + "/" + SMSFILE;
        File f = new File(smsFile);
        try {
            mSmses.clear();
            if(f.exists() == true) {
                Persister p = new Persister();
                // Parses the file with Simple XML into a doneSmsItems wrapper, then copies the
                // items into the shared list one by one in the file's order.
                doneSmsItems itemList = p.read(doneSmsItems.class, f);
                if(itemList != null && itemList.hasItems() == true) {
                    List<String> items = itemList.getItems();
                    if(items != null && items.size() > 0) {
                        for(String item : items) {
                            mSmses.add(item);
                        }
                    }
                }
            }
        }
        catch(Exception ex) {
            if(f != null && f.exists() == true)
                f.delete();
        }
    }

    /**
     * Adds the text when no saved entry matches it after both are trimmed, then writes the file. A
     * match returns without writing, and when the list is empty nothing is added and nothing is
     * written.
     */
    private void save(String smsBody) throws Exception {
        try {
            if (mSmses != null && mSmses.size() > 0) {
                for (String item : mSmses) {
                    if (item != null && item.trim().equals(smsBody.trim())) {
                        return;
                    }
                }

                mSmses.add(smsBody);
            }

            if (mSmses != null && mSmses.size() > 0) {
                save();
            }
        }
        catch(Exception ex) {
            throw ex;
        }
    }

    /**
     * Deletes the file and rewrites it whole from the current list. If writing fails after the
     * delete, no file remains until the next save succeeds.
     */
    private void save() throws Exception {
        String smsFile = mCtx.getFilesDir() + "/" + SMSFILE;
        File f = new File(smsFile);
        if (f.exists() == true)
            f.delete();

        Persister p = new Persister();
        p.write(new doneSmsItems(mSmses), f);
    }

    /**
     * Duplicates are judged on trimmed text, so "hi " matches a saved "hi" and is neither added
     * nor saved. New text is stored untrimmed and the list is sorted in natural String order
     * before the file is rewritten.
     */
    private void update(String smsBody) throws Exception {
        boolean isDup = false;
        if (mSmses != null && mSmses.size() > 0) {
            for (String item : mSmses) {
                if (item != null && item.trim().equals(smsBody.trim())) {
                    isDup = true;
                    break;
                }
            }
        }

        if (isDup == false) {
            mSmses.add(smsBody);
            Collections.sort(mSmses);
            save();
        }
    }

    /**
     * Reads the flag saved by either dialog and returns false when it was never set; being static,
     * it needs only a context.
     */
    public static boolean isDoneAutoOff(Context ctx) {
        String key = ctx.getResources().getString(R.string.PFKEY_DONESMS_AUTOOFF);
        return prefUtil.getBoolean(ctx, key, false);
    }
}
