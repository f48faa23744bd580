/*
 * Fills one row of an order list from an Ord. The constructor finds each child view once and
 * applies list text sizes and colors from Global.pref, and show then binds an order into those
 * views. Orders with a positive nSEQ get the full info block: store, time, pay label, remaining
 * minutes, distance, charge, message, pickup icon and address. Other entries collapse into a
 * single colored arrival line. show calls setPayType before payChanged, because payChanged only
 * overrides the label for changed payments and never writes the base label back.
 */
package nn.util.custom;

import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import nn.com.payState;
import nn.srv.Ord;

import ttt.bedalo.gs.R;
import ttt.htong.gs.Global;

public class orderHolder3 implements orderViewHolder {

    private TextView txtWant;
    private ViewGroup mRootLayer;
    private ViewGroup mInfoRoot;
    private TextView txtGsArrive, txtStore,txtDistance,txtStoreDetail,txtReg, txtRemainTime, txtAddr, txtNewAddr, txtPayType, txtMsg;
    private TextView txtCookTime;
    private TextView txtCharge;
    private ImageView imgPickup;
    private View vBottomLine;
    /**
     * Left column whose height showCharge switches between wrap content and match parent.
     */
    private ViewGroup vgLeftInfo;

    /**
     * Preferences are read only here, so size and color changes in Global.pref reach rows only
     * through newly built holders. The pickup icon starts hidden until show finds a pickup time.
     */
    public orderHolder3(View root) {
        mRootLayer = root.findViewById(R.id.ordv3_root);
        mInfoRoot = root.findViewById(R.id.ordv3_inforoot);
        txtGsArrive = root.findViewById(R.id.ordv3_gsarrive);
        txtStore = root.findViewById(R.id.ordv3_store);
        // The store name uses its own color, and its own size only when storeTextSize is positive;
        // otherwise the layout size stays.
        applyStoreTextPreference(txtStore);

        txtStoreDetail = root.findViewById(R.id.ordv3_store_detail);
        applyPreference(txtStoreDetail);

        txtReg = root.findViewById(R.id.ordv3_reg);
        applyPreference(txtReg);
        txtRemainTime = root.findViewById(R.id.ordv3_remaintime);
        applyPreference(txtRemainTime);
        txtDistance = root.findViewById(R.id.ordv3_distance);
        applyPreference(txtDistance);
        txtCharge = root.findViewById(R.id.ordv3_charge);
        applyPreference(txtCharge);
        txtAddr = root.findViewById(R.id.ordv3_addr);
        // Both address lines use listAddrSize rather than listTextSize.
        txtAddr.setTextSize(TypedValue.COMPLEX_UNIT_DIP, Global.pref.listAddrSize);
        txtAddr.setTextColor(Global.pref.listTextColor);

        txtNewAddr = root.findViewById(R.id.ordv3_newaddr);
        txtNewAddr.setTextSize(TypedValue.COMPLEX_UNIT_DIP, Global.pref.listAddrSize);
        txtNewAddr.setTextColor(Global.pref.listTextColor);

        txtPayType = root.findViewById(R.id.ordv3_paytype);
        applyPreference(txtPayType);
        txtMsg = root.findViewById(R.id.ordv3_msg);
        // The message takes the list text size but keeps its layout color.
        applyTextSize(txtMsg);
        txtCookTime = root.findViewById(R.id.ordv3_cook);
        applyPreference(txtCookTime);
        imgPickup = root.findViewById(R.id.ordv3_pickup);
        imgPickup.setVisibility(View.GONE);

        vBottomLine = root.findViewById(R.id.ordv3_bottom_line);
        vgLeftInfo = root.findViewById(R.id.ordv3_leftinfo);
    }

    /**
     * Also resets the root background and hides the arrival line, undoing what the arrival branch
     * of show set on a reused row.
     */
    private void setVisible(boolean bv) {
        mRootLayer.setBackgroundResource(R.drawable.ordv3_bg);
        txtGsArrive.setVisibility(View.GONE);
        mInfoRoot.setVisibility(bv ? View.VISIBLE : View.GONE);

    }

    /**
     * True only when a login office is known, the order's office differs from it, and HideSharePx
     * is off; a null OfcSeq gives false. A true result prefixes the store name with a marker.
     */
    private boolean isPartnerPrefix(String oseq) {
        if (Global.Login.OfcSeq != null && Global.Login.OfcSeq.equals(oseq) == false) {
            return !Global.CrCfg.HideSharePx;
        }
        return false;
    }

    /**
     * Prepaid wins over card: an order that is both gets the prepaid background and label.
     */
    private void setPayType(boolean onPay, boolean card) {
        if (onPay) {
            txtPayType.setBackgroundResource(R.drawable.ordv3_paytype_onpay);
            txtPayType.setText("선");
        } else if (card) {
            txtPayType.setBackgroundResource(R.drawable.ordv3_paytype_card);
            txtPayType.setText("카");
        } else {
            txtPayType.setBackgroundResource(R.drawable.ordv3_paytype_cash);
            txtPayType.setText("현");
        }
    }

    /**
     * Shows the minutes left before wantTime runs out, as a negated count in parentheses.
     */
    private void setRemainTime(Ord ord, int wantTime) {
        // A zero want time falls back to DefArrive; if that is not positive either, the field is
        // cleared.
        if (wantTime == 0) wantTime = Global.CrCfg.DefArrive;
        if (wantTime > 0) {
            if (ord.DONETIME == null || ord.DONETIME.length() <= 0) {
                // With wantTime 30 and a timeDiff of 1510, timediff is 1510 - 1800 = -290.
                int timediff = Global.util.timeDiff(ord.REG) - (wantTime * 60);
                // Rounds away from zero: -290 gives -4, then -1 more for the negative remainder,
                // so -5 and "(5)"; 130 gives 2 plus 1, so "(-3)".
                int minDiff = (timediff / 60) + (timediff % 60 < 0 ? -1 : 0) + (timediff % 60 > 0 ? 1 : 0);
                txtRemainTime.setText("(" + (-minDiff) + ")");
            } else {
                // Once done, the gap is measured from REG to DONETIME, so the figure stops
                // changing.
                int donediff = Global.util.timeDiff(ord.REG, ord.DONETIME);
                donediff = donediff - (wantTime * 60);
                // Only positive remainders round up here: -290 truncates to -4 and shows "(4)",
                // one less than the open-order rounding gives.
                int donediff2 = (donediff / 60) + (donediff % 60 > 0 ? 1 : 0);
                txtRemainTime.setText("(" + (-donediff2) + ")");

            }
        } else {
            txtRemainTime.setText("");
        }
    }

    @Override
    public void show(View convertView, Ord ord, int position, boolean selected) {
        // A non-positive nSEQ marks an arrival entry rather than an order.
        if (ord.nSEQ > 0) {
            setVisible(true);

            String from = isPartnerPrefix(ord.mOfcSeq) ? "(타)" + ord.FROM : ord.FROM;
            txtStore.setText(from);

            txtStoreDetail.setVisibility(View.GONE);

            txtReg.setText(Global.util.listDate(ord.REG));
            setPayType(ord.mOnPay, ord.CARD);
            // wantTime comes from CNT and feeds both the remaining-time figure and the cook-time
            // label.
            int wantTime = Global.Data.wantTime(ord.CNT);

            setRemainTime(ord, wantTime);

            txtCookTime.setText(String.valueOf(wantTime) + "분");

            txtDistance.setText(ord.mDist > 0 ? String.valueOf(ord.mDist) + "km" : "");
            showCharge(ord);

            // The bottom divider shows only together with a message, so rows without a message end
            // without a line.
            if (ord.MSG != null && ord.MSG.length() > 0) {
                txtMsg.setText(ord.MSG);
                txtMsg.setVisibility(View.VISIBLE);
                vBottomLine.setVisibility(View.VISIBLE);
            } else {
                txtMsg.setText("");
                txtMsg.setVisibility(View.GONE);
                vBottomLine.setVisibility(View.GONE);

            }
            if (ord.PICKUPTIME != null && ord.PICKUPTIME.length() > 0) {
                imgPickup.setVisibility(View.VISIBLE);
            } else {
                imgPickup.setVisibility(View.GONE);
            }

            // Packed orders tint the current background with packColor; the other branch reloads
            // the drawable and clears the filter so a reused row loses an earlier tint.
            if(ord.PACK) {
                mInfoRoot.getBackground().setColorFilter(new PorterDuffColorFilter(Global.pref.packColor, PorterDuff.Mode.SRC_IN));
            }else{
                mInfoRoot.setBackgroundResource(R.drawable.ordv3_bg);
                mInfoRoot.getBackground().clearColorFilter();
            }

            payChanged(ord);

            // oldAddr shows TO, newAddr shows the new address with building detail, and any other
            // mode shows TO and the bare mNewAddr on two lines. The pack suffix goes on TO, or on
            // the new address in newAddr mode.
            switch (Global.pref.AddrViewMode) {
                case oldAddr:
                    txtAddr.setText(ord.TO + (ord.PACK ? "(묶음)":""));
                    txtAddr.setVisibility(View.VISIBLE);
                    txtNewAddr.setVisibility(View.GONE);
                    break;
                case newAddr:
                    txtAddr.setVisibility(View.GONE);
                    txtNewAddr.setText(newAdress(ord));
                    txtNewAddr.setVisibility(View.VISIBLE);
                    break;
                default:
                    txtAddr.setText(ord.TO + (ord.PACK?"(묶음)":""));
                    txtNewAddr.setText(ord.mNewAddr != null ? ord.mNewAddr : "");
                    txtAddr.setVisibility(View.VISIBLE);
                    txtNewAddr.setVisibility(View.VISIBLE);
                    break;
            }

        } else {
            
            // Arrival entries show FROM and CNT on one line, with the background tinted by ADDRSEQ
            // used as a color value.
            mInfoRoot.setVisibility(View.GONE);
            txtGsArrive.setVisibility(View.VISIBLE);
            txtGsArrive.setText(ord.FROM +" " +ord.CNT);
            txtGsArrive.setBackgroundResource(R.drawable.ordv3_gsarrive_state);
            txtGsArrive.getBackground().setColorFilter(new PorterDuffColorFilter(ord.ADDRSEQ, PorterDuff.Mode.SRC_IN));
        }
    }

    /**
     * Applies both list color and list size; applyTextSize and applyTextColor each do one half.
     */
    private void applyPreference( TextView tv) {
        tv.setTextColor(Global.pref.listTextColor);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, Global.pref.listTextSize);
    }

    private void applyTextSize(TextView tv) {
        tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, Global.pref.listTextSize);
    }

    private void applyTextColor(TextView tv) {
        tv.setTextColor(Global.pref.listTextColor);
    }

    private void applyStoreTextPreference(TextView tv) {
        tv.setTextColor(Global.pref.StoreColor);
        if (Global.pref.storeTextSize > 0) {
            tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, Global.pref.storeTextSize);
        }
    }

    /**
     * Clears any earlier tint first, so an unchanged payment ends with a plain background; prepaid
     * orders stop there.
     */
    public void payChanged(Ord ord) {
        txtPayType.getBackground().clearColorFilter();
        if(ord.mOnPay){
            return;
        }

        // A finished card order whose CHARGE is not card gets the switched-to-cash label and
        // toCashColor.
        if (ord.DONETIME != null && ord.DONETIME.length() > 0) {
            if (ord.CARD) {
                if (ord.CHARGE != payState.card) {
                    txtPayType.setText("현전");
                    txtPayType.getBackground().setColorFilter(new PorterDuffColorFilter(Global.pref.toCashColor, PorterDuff.Mode.SRC_IN));
                }
            } else {
                if (ord.CHARGE == payState.card) {
                    txtPayType.setText("카전");
                    txtPayType.getBackground().setColorFilter(new PorterDuffColorFilter(Global.pref.toCardColor, PorterDuff.Mode.SRC_IN));
                }
            }
        }
        // A non-card order charged by card gets the switched-to-card label whether finished or
        // not, so for finished orders this block and the one above set the same label.
        if (!ord.CARD) {
            if (ord.CHARGE == payState.card) {
                txtPayType.setText("카전");
                txtPayType.getBackground().setColorFilter(new PorterDuffColorFilter(Global.pref.toCardColor, PorterDuff.Mode.SRC_IN));
            }
        }
    }


    /**
     * Joins mNewAddr and the building detail with one space, leaving the space out when the
     * address is empty, then adds the pack suffix.
     */
    private String newAdress(Ord ord) {
        String addr = (ord.mNewAddr != null ? ord.mNewAddr : "");
        if (ord.mGpsDetail != null) {
            addr += (addr.length() > 0 ? " " : "") + buildingDonHo(ord);
        }
        return ord.PACK?addr+"(묶음)":addr;

    }

    /**
     * Turns every "|" separator in mGpsDetail into a space; without one, the detail comes back
     * unchanged.
     */
    private String buildingDonHo(Ord r) {
        if (r == null || r.mGpsDetail == null) return "";
        int index = r.mGpsDetail.indexOf("|", 0);
        if (index > -1) {
            return r.mGpsDetail.replace("|", " ");
        }
        return r.mGpsDetail;
    }

    /**
     * The charge shows only when HidePay is off and PAY is nonzero; the left column then wraps its
     * content, and otherwise it is set to match the parent height. The new params are LinearLayout
     * ones, so the column must sit in a LinearLayout.
     */
    private void showCharge(Ord r) {
        if(!Global.CrCfg.HidePay && r.PAY != 0) {
            vgLeftInfo.setLayoutParams(new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT
            ));
            txtCharge.setText(Global.util.toMoney(r.PAY));
            txtCharge.setVisibility(View.VISIBLE);
        }else{
            txtCharge.setVisibility(View.GONE);
            vgLeftInfo.setLayoutParams(new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT
            ));
        }
    }
}
