/*
 * Shows salary information for a chosen date range in a web view. Start and end both begin as
 * today. Each date button opens a picker whose listener stores the picked values and relabels that
 * button as a year-month-day string, and the OK button reloads. load adds the login query string
 * plus start and end parameters to the intent's "URL" extra. It runs once in onCreate with today
 * as both dates, and shows a toast instead of loading when any part is null.
 */
package ttt.htong.webactivity;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.Toast;

import java.util.Calendar;
import java.util.GregorianCalendar;

import ttt.bedalo.gs.R;
import ttt.htong.gs.Global;

public class SalaryActivity extends Activity {
    private WebView mWV = null;
    private String mUrl = null;
    /**
     * Picker values are kept in Calendar form, so months are zero-based (January is 0); only the
     * text form adds one.
     */
    private int mStartYear;
    private int mStartMonth;
    private int mStartDay;
    private Button mOk = null;
    private Button mStartPk = null;
    private Button mEndPk = null;
    private int mEndYear;
    private int mEndMonth;
    private int mEndDay;
    /**
     * These are the strings sent as the start and end parameters, with month and day padded to two
     * digits by %02d.
     */
    private String mStart = null;
    private String mEnd = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_salary);
        try {
            setTitle("급여 관리");
            mUrl = getIntent().getStringExtra("URL");
            getView();
            load();
        } catch (Exception e) {
            Log.e("NoticeView", "", e);
        }
    }
    private void getView() throws Exception {
        mWV = (WebView) findViewById(R.id.salary_wv);
        mOk = (Button) findViewById(R.id.salary_ok);
        mStartPk = (Button) findViewById(R.id.salary_start);
        mEndPk = (Button) findViewById(R.id.salary_end);

        WebSettings ws = mWV.getSettings();
        if(ws!=null) {
            ws.setJavaScriptEnabled(true);
        }

        // Reloads with whatever mStart and mEnd hold at the moment of the click, so a new range
        // takes effect only after OK.
        mOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    load();
                } catch (Exception e) {
                    Log.e("SalaryActivity", "", e);
                }
            }
        });


        // Setting both ranges to today here means the load call right after getView already has
        // non-null dates.
        GregorianCalendar curDate = new GregorianCalendar();
        // 현재 날짜
        mStartYear = mEndYear= curDate.get(Calendar.YEAR);
        mStartMonth = mEndMonth  = curDate.get(Calendar.MONTH);
        mStartDay = mEndDay  = curDate.get(Calendar.DAY_OF_MONTH);
        // 현재 시간
        int hour = curDate.get(Calendar.HOUR_OF_DAY);
        int minute = curDate.get(Calendar.MINUTE);
        // Adding 1 turns the zero-based Calendar month into a calendar month, so month 0 is
        // written as 01.
        mStart = mEnd = String.format("%d-%02d-%02d", mStartYear, mStartMonth + 1, mStartDay);
        mStartPk.setText(mStart);
        mEndPk.setText(mEnd);

        mStartPk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog opens on the last stored start values, so it shows the previous
                // choice.
                new DatePickerDialog(SalaryActivity.this, StartSetListener, mStartYear, mStartMonth, mStartDay).show();
            }
        });
        mEndPk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new DatePickerDialog(SalaryActivity.this, EndSetListener, mEndYear, mEndMonth, mEndDay).show();
            }
        });
    }

    /**
     * This is a field initializer, so the listener exists before onCreate wires the buttons that
     * use it.
     */
    private android.app.DatePickerDialog.OnDateSetListener StartSetListener = new android.app.DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker donv, int year, int monthOfYear, int dayOfMonth) {
            // Keeping the raw picker values lets the next dialog reopen on this date.
            mStartYear = year;
            mStartMonth = monthOfYear;
            mStartDay = dayOfMonth;
            String reservDate = String.format("%d-%02d-%02d", year, monthOfYear + 1, dayOfMonth);
            // 'YYYY-mm-dd',
            mStart = reservDate;
            mStartPk.setText(mStart);
        }
    };
    private android.app.DatePickerDialog.OnDateSetListener EndSetListener = new android.app.DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker donv, int year, int monthOfYear, int dayOfMonth) {
            mEndYear = year;
            mEndMonth = monthOfYear;
            mEndDay = dayOfMonth;
            String reservDate = String.format("%d-%02d-%02d", year, monthOfYear + 1, dayOfMonth);
            // 'YYYY-mm-dd',
            mEnd = reservDate;
            mEndPk.setText(mEnd);
        }
    };

    private void load() throws Exception {
        // mStart and mEnd are set in getView before load first runs, so the toast mostly covers a
        // missing "URL" extra.
        if(mUrl!=null&&mStart!=null&&mEnd!=null){
            String url = mUrl + "?" + Global.Login.getQueryString("id", "pw", true) + "&start="+mStart+"&end="+mEnd;
            // login credentials are left out of the log
            Log.d("SalaryActivity", mUrl + "?start="+mStart+"&end="+mEnd);

            mWV.loadUrl(url);
        }else{
            Toast.makeText(this, "기간을 선택해 주세요", Toast.LENGTH_SHORT).show();
        }
    }
}
