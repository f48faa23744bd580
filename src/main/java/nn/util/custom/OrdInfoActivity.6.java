package nn.util.custom;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import gps.daum.daumGeoItem;
import gps.daum.daumGeoResult;
import gps.daum.daumRun;
import gps.daum.daumService;

import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import nn.com.cardInfo;
import nn.com.changeState;
import nn.com.receipt;
import nn.srv.Ord;
import nn.srv.nnStateChange;
import nn.srv.nrCdStoreInfo;
import nn.srv.nrReceipt;
import nn.util.logUtil;
import ttt.bedalo.gs.R;
import ttt.htong.gps.MapActivity;
import ttt.htong.gs.Global;
import ttt.pay.isp1.ReceiptActivity;
import ttt.pay.util.cmUtil;
import ttt.pay.van.ispCallType;


/**
 * Order detail screen. It opens maps, the dialer and card receipts for mOrd, and sends pickup-time
 * changes to the service.
 */
public class OrdInfoActivity extends AppCompatActivity {

    Ord mOrd = null;
    private dlgType mHow = dlgType.none;
    private boolean mIsLookupData = false;

    public void showMap(double lat, double lon, String from, String to, boolean bNeedAlert) {
        try {
            String packageName = getApplicationContext().getPackageName();

            // The external map app is used unless this is an order dialog with mixed maps enabled.
            // In that case the built-in MapActivity is used.
            if( Global.pref.useExtMap() && ((mHow != dlgType.order) || !Global.pref.useMixedMap() ) ){

                // A store coordinate of exactly 0.0 counts as unknown, so only the destination is
                // shown. bNeedAlert forces destination-only as well.
                if( bNeedAlert || (mOrd.mStoreLon == 0.0) || (mOrd.mStoreLat == 0.0) ){//목적지만
                    // This helper takes longitude before latitude, the reverse of this method's
                    // parameters.
                    externalMapHelper.show(OrdInfoActivity.this, lon, lat, to);
                }
                else{
                    externalMapHelper.show(OrdInfoActivity.this, mOrd.mStoreLon, mOrd.mStoreLat,mOrd.FROM, lon, lat, to);
                }
            }
            else{
                // Built-in map. The result comes back with request code 1000, and MODE is sent
                // only when from is non-null.
                Intent intent = new Intent(OrdInfoActivity.this, MapActivity.class);
                intent.putExtra("ORD", mOrd.nSEQ);
                intent.putExtra( "LON", lon );
                intent.putExtra( "LAT", lat );
                intent.putExtra( "SEARCH", to );
                intent.putExtra("LOOKUP", mIsLookupData);
                if( from != null )
                    intent.putExtra( "MODE", from );
                startActivityForResult(intent, 1000);
            }
        }
        catch (Exception ex){
            Log.e("", "", ex);
            logUtil.w(ex);
        }
    }

    public void showMapOld(double lat, double lon, String from, String to, boolean bNeedAlert) {
        try{
            String packageName = getApplicationContext().getPackageName();

            // Null, empty, "default" and "etc" skip the app-specific branch. Any other
            // unrecognised name falls into it and opens nothing.
            if( (Global.pref.ExternalMap != null && Global.pref.ExternalMap.length() > 0)
                    && !"default".equals(Global.pref.ExternalMap) && !"etc".equals(Global.pref.ExternalMap) ) {
                if( "naver".equals(Global.pref.ExternalMap) ) {
                    // If the map app is not installed, nothing is opened and no message is shown.
                    if (checkExternMapInstalled("com.nhn.android.nmap")) {
                        String strUrl = null;
                        // A route is built only when both store coordinates are non-zero.
                        // Otherwise a single place is shown.
                        if( bNeedAlert == false && (mOrd.mStoreLon != 0.0) && (mOrd.mStoreLat != 0.0) ) {// 출발지 있음
                            // A null to or FROM makes URLEncoder throw; the catch at the end of
                            // this method absorbs it.
                            strUrl =
                                    "nmap://route/car?dlng=" + lon + "&dlat=" + lat + "&dname=" + URLEncoder.encode(to, "UTF8") +
                                            "&slng=" + mOrd.mStoreLon + "&slat=" + mOrd.mStoreLat + "&sname=" + URLEncoder.encode(mOrd.FROM, "UTF8") + "&appname=" + packageName;
                        }
                        else {
                            strUrl = "nmap://place?lng=" + lon + "&lat=" + lat + "&name="
                                    + URLEncoder.encode(to, "UTF8") + "&appname=" + packageName;
                        }
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(strUrl));
                        intent.addCategory(Intent.CATEGORY_BROWSABLE);
                        startActivity(intent);
                    }
                }
                else if( "kakao".equals(Global.pref.ExternalMap) ) {
                    if (checkExternMapInstalled("net.daum.android.map")) {
                        String url;
                        if (bNeedAlert == false && (mOrd.mStoreLon != 0.0) && (mOrd.mStoreLat != 0.0)) {
                            // This scheme takes latitude first, unlike the nmap URLs above.
                            url = "kakaomap://route?ep="+lat+","+lon+"&sp="+mOrd.mStoreLat+","+mOrd.mStoreLon+"&by=CAR";
                        } else {
                            url = "kakaomap://look?p="+lat+","+lon;
                        }

                        {
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                            intent.addCategory(Intent.CATEGORY_BROWSABLE);
                            startActivity(intent);
                        }
                    }
                }
            }
            else if( "etc".equals(Global.pref.ExternalMap) ){
                String label = null;
                // The address label is omitted when the map is opened for the store.
                if( "STORE".equals(from) == false ){
                    label = mOrd.fullDestAddr();
                }
                String uriBegin = String.format( "geo:%f,%f" + (label != null ? "?q=" + label : ""), lat, lon);//geo:37.7645358,-122.4730327
                Uri geoLocation = Uri.parse( uriBegin );

                Intent intent = new Intent(android.content.Intent.ACTION_VIEW);
                intent.setData(geoLocation);
                // Without this check, a device with no geo handler would throw
                // ActivityNotFoundException.
                if (intent.resolveActivity(getPackageManager()) != null) {
                    startActivity(intent);
                }
            }
            else {
                {
                    Intent intent = new Intent(this, MapActivity.class);
                    intent.putExtra("ORD", mOrd.nSEQ);
                    intent.putExtra("LON", lon);
                    intent.putExtra("LAT", lat);
                    intent.putExtra("SEARCH", to);
                    intent.putExtra("LOOKUP", mIsLookupData);
                    if (from != null)
                        intent.putExtra("MODE", from);
                    startActivityForResult(intent, 1000);
                }
            }
        }catch (Exception ex){
            Log.e("", "", ex);
            logUtil.w(ex);
        }
    }


    private void area2Map(final daumGeoResult r, final String addr) {
        // A null or empty geocode result sends the user to the address re-entry dialog.
        if( r != null && r.item != null && r.item.size() > 0 ) {
            if (r.item.size() == 1)
                showMap(r.item.get(0), addr);
            else if (r.item.size() > 1) {
                ArrayList<String> names = new ArrayList<String>();
                // Items whose address is null are left out of the list. If every address is null,
                // no dialog appears.
                for( daumGeoItem i : r.item ) {
                    String name = i.getAddr();
                    if( name != null )
                        names.add( name );
                }
                if( names.size() > 0) {
                    final String items[] = names.toArray(new String[names.size()]);
                    AlertDialog.Builder b = new AlertDialog.Builder(this);
                    b.setSingleChoiceItems(items, 0, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dlg, int which) {
                            // Picking an item shows it and closes the list at once. The list
                            // starts with the first entry preselected.
                            if (which > -1) {
                                daumGeoItem i = r.item.get(which);
                                showMap(i, addr);
                            }
                            dlg.dismiss();
                        }
                    });
                    b.setNegativeButton("닫기", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dlg, int which) {
                            dlg.dismiss();
                        }
                    });
                    b.show();
                }
            }
        }
        else
            reSearchMap(addr);
    }

    private void reSearchMap(final String addr) {
        AlertDialog.Builder b = new AlertDialog.Builder(this);
        final EditText input = new EditText(this);
        input.setText(addr);
        b.setView(input);
        b.setIcon( Global.AppIcon );
        b.setTitle("지도 재조회");
        b.setMessage("위치를 찾을수 없습니다. 주소를 수정하시고 재조회 버튼을 터치하세요.");
        b.setNegativeButton("재조회", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dlg, int whichButton) {
                final String newaddr = input.getText().toString();
                // The geocode result may arrive off the UI thread, so area2Map is posted back to
                // it. An empty result reopens this dialog.
                new daumService().getAddrLonLat(newaddr, new daumRun() {
                    @Override
                    public void run(final daumGeoResult r) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                area2Map(r, newaddr);
                            }
                        });
                    }
                });
                dlg.dismiss();
            }
        });
        b.setPositiveButton("닫기", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dlg, int which) {
                dlg.dismiss();
            }
        });
        b.show();
    }

    private void call(String tel_no) {
        try {
            // ACTION_DIAL only fills the dialer and places no call. Any failure is silently
            // ignored.
            Intent intent = new Intent(Intent.ACTION_DIAL);
            intent.setData(Uri.parse("tel:" + tel_no));
            startActivity(intent);
        }
        catch (Exception ex) {}
    }

    private void callUdid( ispCallType ispCall, int amount, final nrCdStoreInfo cdStoreInfo ) {
        // The arguments are ignored; this only tells the user the feature is no longer supported.
        Toast.makeText(this, "더 이상 지원되지 않습니다.", Toast.LENGTH_SHORT).show();
    }

    private String getDateKey() {
        // 12 digits. The "kk" pattern gives hours 01-24, so midnight shows as 24, not 00.
        return new SimpleDateFormat("yyMMddkkmmss", Locale.KOREA).format(new Date());
    }

    private void showReceipt(final nrReceipt rcptRes) {
        // At least one item is required: with size 0 the else branch's get(0) throws.
        int size = rcptRes.mItems.size();
        if (size > 1) {
            AlertDialog.Builder b = new AlertDialog.Builder(this);
            View view = getLayoutInflater().inflate(R.layout.receipt_list, null);
            b.setView(view);
            b.setTitle("카드매출 전표");
            b.setMessage("항목을 선택하시면 영수증을 보실 수 있습니다.");
            b.setPositiveButton("닫기", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dlg, int which) {
                    dlg.dismiss();
                }
            });
            AlertDialog dialog = b.create();
            ListView listView = (ListView) view.findViewById(R.id.receipt_list);
            ArrayList<String> lines = new ArrayList<String>();
            for (receipt rcpt : rcptRes.mItems) {
                String authTime = cmUtil.v2NmDate(rcpt.mAuthTime);
                // This takes characters 5 to 15 of the formatted auth time, so that string must be
                // at least 16 characters long. Payment "2" is labelled as a cancelled approval.
                lines.add(authTime.subSequence(5, 16) + " 금액:" + Global.util.toMoney(rcpt.mTotal)
                        + ("2".equals(rcpt.mPayment) ? "원 (승인취소)" : "원 (승인)"));
            }
            listView.setAdapter(new ArrayAdapter<String>(this, R.layout.receipt_list_item, lines));
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
                    receipt rcpt = rcptRes.mItems.get(position);
                    if (rcpt != null) {
                        Intent intent = new Intent(OrdInfoActivity.this, ReceiptActivity.class);
                        intent.putExtra("RCPTDATA", rcpt.toString());
                        intent.putExtra("TOTEL", mOrd != null ? mOrd.TOTEL : null);
                        // ReceiptActivity results come back with request code 781. The list dialog
                        // stays open after an item is chosen.
                        startActivityForResult(intent, 781);
                    }
                }
            });
            dialog.show();
        }
        else {
            // A single receipt opens directly, with no list.
            receipt rcpt = rcptRes.mItems.get(0);
            Intent intent = new Intent(this, ReceiptActivity.class);
            intent.putExtra("RCPTDATA", rcpt.toString());
            intent.putExtra("TOTEL", mOrd != null ? mOrd.TOTEL : null);
            startActivityForResult(intent, 781);
        }
    }

    private void chageTimePickup(int minutes, final changeState state) {
        if (mOrd == null)
            return;

        new AlertDialog.Builder(this)
                .setMessage("픽업" + minutes + "분 지정하시겠습니까 ?")
                .setTitle("픽업지연 지정")
                .setIcon(Global.AppIcon)
                .setNegativeButton("확인", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dlg, int which) {
                        // The local order is updated before the change is sent to the service, and
                        // then the screen closes.
                        mOrd.PICKUP = state;
                        Global.Service.sendToService(new nnStateChange(mOrd.nSEQ, state, true));
                        dlg.dismiss();
                        finish();
                    }
                })
                .setPositiveButton("취소", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dlg, int which) {
                        dlg.dismiss();
                    }
                })
                .show();
    }

    // 숫자와 '-'로만 이루어진 문자열인지 확인
    private boolean isTelNum(String tel) {
        try {
            // Null or empty returns false. A string of only '-' passes. Character.isDigit also
            // accepts non-ASCII digits.
            if (tel != null && tel.length() > 0) {
                for (int i = 0; i < tel.length(); i++) {
                    if (!Character.isDigit(tel.charAt(i)) && tel.charAt(i) != '-')
                        return false;
                }
                return true;
            }
        }
        catch (Exception ex) {
            logUtil.w(ex);
            Log.e("OrdInfoActivity", "", ex);
        }
        return false;
    }

    private void callIcIsp(String action, int amount, cardInfo card, String s1, String s2, String s3, String s4, String s5) {
        // Converts the card to store info, then delegates.
        callIcIsp(action, amount, card.toStoreInfo(), s1, s2, s3, s4, s5);
    }

    private void callIcIsp(String action, int amount, nrCdStoreInfo info, String s1, String s2, String s3, String s4, String s5) {
        // Flattens the store info into separate fields, in this order, followed by s1 to s5
        // unchanged.
        callIcIsp(action, amount, info.mVan, info.mCatId, info.mAuthNo, info.mAuthDate, info.mBizId, info.mName, info.mCeo,
                info.mAddr, info.mTel, info.mRcptNo, s1, s2, s3, s4, s5);
    }
}
