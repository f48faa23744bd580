/*
 * Builds the rows of an Android list of Ord orders, choosing per row between a full order row and
 * an empty placeholder row. getView picks a binder from Global.CrCfg.Version, gps_view for the gps
 * version and v1_view otherwise, and inflates the placeholder layout if the binder throws. Each
 * binder first asks Global.Data.isNewOrdShowable whether the position is visible and records the
 * answer on the order's mHide flag. It then reuses or replaces convertView depending on whether
 * that view carries a holder tag, and fills the row from the order and Global.pref settings. The
 * adapter keeps the same list it hands to ArrayAdapter, so positions index both.
 */
package nn.util.custom;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import nn.com.changeState;
import nn.com.payState;
import nn.srv.Ord;
import nn.util.logUtil;
import nn.util.timeUtil;

import ttt.bedalo.gs.R;
import ttt.htong.gs.Global;

public class NewListAdaptor extends ArrayAdapter<Ord>
{
    /**
     * Must be an Activity for v1_view and gps_view, which cast it to get its LayoutInflater; the
     * fallback in getView uses LayoutInflater.from instead.
     */
    private Context         context;
    private int layoutResourceId;

    /**
     * The list passed to the constructor, read directly by position in the binders rather than
     * through getItem.
     */
    private ArrayList<Ord> data = null;

    /**
     * layoutResourceId is the row layout inflated for shown rows by v1_view and gps_viewold, and
     * by gps_view when UseOldStyle is set.
     */
    public NewListAdaptor( Context context, int layoutResourceId, ArrayList<Ord> data )
    {
        super( context, layoutResourceId, data );
        this.layoutResourceId = layoutResourceId;
        this.context = context;
        this.data = data;
    }
    public int getResourceId()
    {
        return this.layoutResourceId;
    }

    /**
     * Caches the views of a v1 row so a recycled row is rebound without repeated findViewById
     * calls. It travels as the row's tag, and a row without a tag is treated as the placeholder.
     * txtTimeNull is a blank spacer sized to txtTime's width.
     */
    static class   OrdHolder {
        LinearLayout layer;
        TextView txtTime;
        TextView txtTimeNull;
        TextView txtFrom;
        TextView txtTo;
        TextView txtCnt;
        TextView txtMemo;

        TextView txtSep1;
        TextView txtSep2;
        TextView txtSep3;

        TextView txtPay;
        View     nullRow ;
    }

    /**
     * Holder for rows bound by gps_viewold. layer1 and layer2 are view groups that are hidden
     * together with txtNewAddr when the row is not a real order, meaning its nSEQ is not above
     * zero.
     */
    static class OrdHolderV2
    {
        LinearLayout layer;
        TextView txtPayType ;  // 결제방식
        TextView txtWait;      // 대기시간
        TextView txtReg;       // 주문접수시간
        TextView txtStore; // 가게이름
        TextView txtAddr;  // 주소1(동네)
        TextView txtNewAddr;  // 신주소

        TextView txtWill;      // 예상배달시간
        TextView txtWant;      // 고객배달요청시간
        TextView txtPrice ;    // 상품가격
        TextView txtPay ;      // 배달비

        ViewGroup layer1;
        ViewGroup layer2;

        View     nullRow ;
    }

    @Override
    public View getView( int position, View convertView, ViewGroup parent )
    {
        // Stays null if the chosen binder throws, because the assignment never completes, so the
        // catch block always inflates the placeholder in that case.
        View layout = null ;
        try
        {
            // Only the gps version uses gps_view; every other version value falls to v1_view.
            switch ( Global.CrCfg.Version )
            {
                case gps:
                    layout = gps_view( convertView, position, parent);
                    break;
                default:
                    layout = v1_view( convertView, position, parent);
                    break;

            }
        }
        catch ( Exception e )
        {
            // The exception is logged twice, through the app's logger and Android's log, and is
            // not rethrown, so a failing row shows as an empty placeholder instead of breaking the
            // list.
            logUtil.w(e) ;
            Log.e( "NewListAdapter", "", e );
            if ( layout == null )
                layout = LayoutInflater.from( context ).inflate( R.layout.litem_null, parent, false );
        }
        return layout ;
    }

    /**
     * Maps a ready state to the short label shown in txtMemo. Only storeDelay1 and storeDelay2
     * have labels and every other state yields an empty string, so a READY that is neither none
     * nor one of these two shows a separator next to an empty memo.
     */
    private String fromState( changeState sta )
    {
        switch ( sta )
        {
            case storeDelay1 : // 5분 이상
                return "5분" ;
            case storeDelay2 :   // 10분이상
                return "10분" ;
        }
        return "" ;
    }

    /**
     * Binds a v1 row; layout is the convertView offered for recycling. A null view, or a tagless
     * placeholder that must now show, is replaced by a freshly inflated row with a new holder. A
     * tagged row that stays shown reuses its holder, a tagged row that must hide is swapped for a
     * new placeholder, and a tagless placeholder that stays hidden is returned as is.
     */
    private View v1_view( View layout, int position, ViewGroup parent )
    {
        LayoutInflater inflater = ((Activity)context).getLayoutInflater();

        OrdHolder holder = null;
        // An index past the list end throws here and getView turns it into a placeholder; the
        // later size check only guards the binding.
        Ord ord = data.get(position) ;
        boolean showRow = Global.Data.isNewOrdShowable( position) ;

        if(ord!=null)
        {
            // Rows with a negative nSEQ are shown regardless of isNewOrdShowable, and mHide stores
            // the final decision on the order itself.
            if (ord.nSEQ < 0 )
                showRow = true ;
            ord.mHide = !showRow ;
        }



        // getTag is null only for placeholder rows, because every full row gets its holder as tag
        // below.
        if(layout == null || (layout.getTag() == null && showRow))
        {
            if(showRow) // Show row
            {
                layout = inflater.inflate(layoutResourceId, parent, false);

                holder = new OrdHolder();
                holder.layer   =  (LinearLayout)    layout.findViewById( R.id.v1_root );

                holder.txtTime =  (TextView)    layout.findViewById( R.id.txtTime1 );
                holder.txtFrom =  (TextView)    layout.findViewById( R.id.txtFrom1 );
                holder.txtTo   =  (TextView)    layout.findViewById( R.id.txtTo1 );
                holder.txtCnt   =  (TextView)    layout.findViewById( R.id.txtCnt1 );
                holder.txtMemo   =  (TextView)    layout.findViewById( R.id.txtMemo1 );

                holder.txtSep1   =  (TextView)    layout.findViewById( R.id.txtSep1 );
                holder.txtSep2   =  (TextView)    layout.findViewById( R.id.txtSep2 );
                holder.txtSep3   =  (TextView)    layout.findViewById( R.id.txtSep3 );

                holder.txtPay   =  (TextView)    layout.findViewById( R.id.txtPay1 );

                holder.txtTimeNull   =  (TextView)    layout.findViewById( R.id.txtTimeNull );
                // Styling is applied only when the row is first inflated. Rows reused from the tag
                // keep the text sizes, colours and weights they were created with, so a change of
                // Global.pref reaches only newly inflated rows.
                holder.txtTime.setTextSize( TypedValue.COMPLEX_UNIT_DIP, Global.pref.listTextSize);
                holder.txtTime.setTextColor( Global.pref.timeTextColor);
                // Width 0 with a weight makes the LinearLayout share its free width by the
                // OrdWidth weights; for example, weights Wait 1, From 3, To 3 and Cnt 1 with
                // nothing else weighted give the time column an eighth. Top and bottom margins are
                // each half of lineHeight by integer division, so lineHeight 9 gives 4 and 4.
                LinearLayout.LayoutParams lx = new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, Global.pref.OrdWidth.Wait);
                lx.setMargins(0,Global.pref.lineHeight/2, 0, Global.pref.lineHeight/2 );
                holder.txtTime.setLayoutParams( lx );

                holder.txtTimeNull.setTextSize( TypedValue.COMPLEX_UNIT_DIP, Global.pref.listTextSize);

                holder.txtFrom.setTextSize( TypedValue.COMPLEX_UNIT_DIP, Global.pref.listTextSize);
                holder.txtFrom.setTextColor( Global.pref.listTextColor);
                lx = new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, Global.pref.OrdWidth.From);
                lx.setMargins(0,Global.pref.lineHeight/2, 0, Global.pref.lineHeight/2 );
                holder.txtFrom.setLayoutParams( lx );

                holder.txtPay.setTextSize( TypedValue.COMPLEX_UNIT_DIP, Global.pref.listTextSize);

                holder.txtTo.setTextSize( TypedValue.COMPLEX_UNIT_DIP, Global.pref.listTextSize);
                holder.txtTo.setTextColor( Global.pref.listTextColor);
                lx = new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, Global.pref.OrdWidth.To);
                lx.setMargins(0,Global.pref.lineHeight/2, 0, Global.pref.lineHeight/2 );
                holder.txtTo.setLayoutParams( lx );

                holder.txtCnt.setTextSize( TypedValue.COMPLEX_UNIT_DIP, Global.pref.listTextSize);
                holder.txtCnt.setTextColor( Global.pref.listTextColor);
                lx = new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, Global.pref.OrdWidth.Cnt);
                lx.setMargins(0,Global.pref.lineHeight/2, 0, Global.pref.lineHeight/2 );
                holder.txtCnt.setLayoutParams( lx );

                holder.txtMemo.setTextSize( TypedValue.COMPLEX_UNIT_DIP, Global.pref.listTextSize);
                // The memo is always red, unlike the other columns, which use listTextColor.
                holder.txtMemo.setTextColor( Color.RED);

                holder.txtSep1.setTextSize( TypedValue.COMPLEX_UNIT_DIP, Global.pref.listTextSize);
                holder.txtSep1.setTextColor( Global.pref.listTextColor);
                holder.txtSep2.setTextSize( TypedValue.COMPLEX_UNIT_DIP, Global.pref.listTextSize);
                holder.txtSep2.setTextColor( Global.pref.listTextColor);
                holder.txtSep3.setTextSize( TypedValue.COMPLEX_UNIT_DIP, Global.pref.listTextSize);
                holder.txtSep3.setTextColor( Global.pref.listTextColor);

                // separators take no width when no separator text is configured
                int sepWeight = Global.pref.OrdWidth.SepTxt != null ? Global.pref.OrdWidth.Sep : 0;
                // One LayoutParams instance is shared by the three separators, so they always get
                // identical weight and margins.
                lx = new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, sepWeight);
                lx.setMargins(0,Global.pref.lineHeight/2, 0, Global.pref.lineHeight/2 );
                holder.txtSep1.setLayoutParams( lx );
                holder.txtSep2.setLayoutParams( lx );
                holder.txtSep3.setLayoutParams( lx );
                // The tag marks this as a full row; the recycling branches above rely on it.
                layout.setTag(holder);
            }
            else // Hide Row
            {
                Log.d("NewListAdapter.getView", "Hide row 1");
                layout = inflater.inflate(R.layout.litem_null, parent, false);
            }
        }
        else
        {
            if(showRow) // Show row
            {
                // Reached only with a tagged row, since a tagless one that must show was handled
                // by the first branch.
                holder = (OrdHolder) layout.getTag();
            }
            else if (layout.getTag() != null) // hide
            {
                layout = inflater.inflate(R.layout.litem_null, parent, false);
                Log.d("NewListAdapter.getView", "Hide row 2");
            }
        }

        // sSep stays null when no separator text is set, and the separators then get empty text;
        // together with weight 0 they take no room.
        String sSep = null;

        if ( Global.pref.OrdWidth.SepTxt != null )
                sSep = Global.pref.OrdWidth.SepTxt;
        if(data.size()>position)
        {
            if(showRow)
            {
                // nSEQ above zero marks a real order. Rows with zero or negative nSEQ are bound
                // below as a plain text line with their own background.
                if(ord.nSEQ > 0 ) {
                    // The prefix is added to the store name only for orders from another office,
                    // i.e. when the logged-in OfcSeq is set and differs from mOfcSeq; HideSharePx
                    // suppresses it by making the prefix empty.
                    String p1 = Global.CrCfg.HideSharePx ? "":"(타)";
                    // Orders whose CHARGE is req or reqFail get the "(M)" suffix on the
                    // destination text.
                    boolean pay = ord.CHARGE == payState.req || ord.CHARGE == payState.reqFail;

                    if (Global.Login.OfcSeq!=null && !Global.Login.OfcSeq.equals(ord.mOfcSeq))
                        holder.txtFrom.setText(p1 + ord.FROM);
                    else
                        holder.txtFrom.setText(ord.FROM);

                    holder.txtSep1.setText( sSep != null ? sSep: "");

                    holder.txtTo.setText( ord.TO + (pay==true?"(M)":""));


                    // Worked cases: CNT "2" without prepayment gives "2 " with a trailing space.
                    // CNT null with mOnPay gives just the prepaid marker. CNT null without mOnPay
                    // gives "", which also blanks the second separator.
                    String cs = "";
                    if (ord.CNT!=null) cs = ord.CNT;
                    cs = cs + (cs.length()>0?" ":"") + (ord.mOnPay?"(선결제)":"");

                    if (cs.length() > 0)
                        holder.txtSep2.setText( sSep != null ? sSep: "");
                    else
                        holder.txtSep2.setText("");
                    holder.txtCnt.setText(cs);

                    // Cleared first because the row may be recycled from an order that had a READY
                    // label.
                    holder.txtSep3.setText("");
                    holder.txtMemo.setText("");
                    if (ord.READY != null) {
                        if (ord.READY != changeState.none) {
                            holder.txtSep3.setText( sSep != null ? sSep: "");
                            holder.txtMemo.setText(fromState(ord.READY));
                        }
                    }


                    // The store and destination cell backgrounds come from Global.List per order
                    // and are set on every bind, so recycled rows do not keep stale colours.
                    holder.txtFrom.setBackgroundColor( Global.List.storeBack( ord));
                    // WAIT is recomputed on every bind and written back to the order. Only
                    // positive values are shown, converted with timeUtil.toMin; otherwise the cell
                    // is blank.
                    ord.WAIT = Global.util.srvTimeDiff( ord );
                    String ws = (ord.WAIT>0?String.valueOf(timeUtil.toMin( ord.WAIT )):"");
                    holder.txtTime.setText( ws );

                    holder.txtTimeNull.setText(" ");
                    // setWidth takes pixels. Before the first layout pass txtTime reports width 0,
                    // so the spacer falls back to 60 pixels until a later bind sees the measured
                    // width.
                    holder.txtTimeNull.setWidth( (holder.txtTime.getWidth()>0)? holder.txtTime.getWidth():60 );

                    // The amount shows only when ShowPay is on and PAY is positive. Even then
                    // HidePay can keep txtPay gone while the spacer becomes visible.
                    if (Global.pref.ShowPay && ord.PAY > 0) {
                        holder.txtPay.setText( Global.util.toMoney( ord.PAY) );
                        holder.txtPay.setVisibility(Global.CrCfg.HidePay ? View.GONE : View.VISIBLE);
                        holder.txtTimeNull.setVisibility(View.VISIBLE);
                    }
                    else
                    {
                        holder.txtPay.setText( "" );
                        holder.txtPay.setVisibility( View.GONE);
                        holder.txtTimeNull.setVisibility(View.GONE);

                    }
                    holder.txtTo.setBackgroundColor( Global.List.packBack( ord));
                    // Resets to transparent, clearing an ADDRSEQ colour that a recycled non-order
                    // row may have set.
                    layout.setBackgroundColor(0);
                }
                else {
                    // Non-order rows blank every separator and secondary column, reuse txtTo for
                    // CNT, and hide the spacer and pay cells.
                    holder.txtSep1.setText("");
                    holder.txtSep2.setText("");
                    holder.txtSep3.setText("");

                    holder.txtMemo.setText("");
                    holder.txtTime.setText("");
                    holder.txtCnt.setText("");

                    holder.txtFrom.setText(ord.FROM);
                    holder.txtTo.setText(ord.CNT);
                    holder.txtTimeNull.setVisibility(View.GONE);

                    holder.txtPay.setVisibility(View.GONE);


                    // ADDRSEQ is used directly as the ARGB colour int for the whole row.
                    layout.setBackgroundColor(ord.ADDRSEQ);
                }
            }
        }
        return layout;
    }

    /**
     * Binds a row through OrdHolderV2, using the same show-or-placeholder decision and recycling
     * rule as v1_view; positions outside the list return null instead of a view. A shown order row
     * gets store, registration time, address, payment type, wait, expected and requested times,
     * price and pay, and its background alternates by position.
     */
    private View gps_viewold( View layout, int position, ViewGroup parent )
    {
        if ( position < 0 || position >= data.size())
            return null;

        LayoutInflater inflater = ((Activity)context).getLayoutInflater();
        OrdHolderV2 holder = null;

        Ord ord = data.get(position) ;
        boolean showRow = Global.Data.isNewOrdShowable( position) ;
        if(ord!=null)
        {
            if (ord.nSEQ < 0 )
                showRow = true ;
            ord.mHide = !showRow ;
        }

        if(layout == null || (layout.getTag() == null && showRow))
        {
            if(showRow) // Show row
            {
                layout = inflater.inflate(layoutResourceId, parent, false);

                holder = new OrdHolderV2();
                holder.layer   =  (LinearLayout)    layout.findViewById( R.id.v2_root );

                holder.txtStore =  (TextView)    layout.findViewById( R.id.v2_store );
                holder.txtStore.setTextColor( Global.pref.listTextColor);
                // A storeTextSize above zero overrides the list text size for the store name only.
                if (holder.txtStore != null && Global.pref.storeTextSize > 0) {
                    holder.txtStore.setTextSize(TypedValue.COMPLEX_UNIT_DIP, Global.pref.storeTextSize);
                }
                else
                {
                    holder.txtStore.setTextSize(TypedValue.COMPLEX_UNIT_DIP, Global.pref.listTextSize);
                }

                holder.txtReg   =  (TextView)    layout.findViewById( R.id.v2_reg );
                holder.txtReg.setTextColor( Global.pref.listTextColor);
                holder.txtReg.setTextSize( TypedValue.COMPLEX_UNIT_DIP, Global.pref.listTextSize);

                holder.txtAddr   =  (TextView)    layout.findViewById( R.id.v2_addr );
                holder.txtAddr.setTextColor( Global.pref.listTextColor);
                holder.txtAddr.setTextSize( TypedValue.COMPLEX_UNIT_DIP, Global.pref.listTextSize);

                holder.txtNewAddr   =  (TextView)    layout.findViewById( R.id.v2_newaddr );
                holder.txtNewAddr.setTextColor( Global.pref.listTextColor);
                holder.txtNewAddr.setTextSize( TypedValue.COMPLEX_UNIT_DIP, Global.pref.listTextSize);

                holder.txtPayType   =  (TextView)    layout.findViewById( R.id.v2_paytype );
                holder.txtPayType.setTextColor( Global.pref.listTextColor);
                holder.txtPayType.setTextSize( TypedValue.COMPLEX_UNIT_DIP, Global.pref.listTextSize);

                holder.txtWait   =  (TextView)    layout.findViewById( R.id.v2_wait );
                holder.txtWait.setTextColor( Global.pref.timeTextColor);
                holder.txtWait.setTextSize( TypedValue.COMPLEX_UNIT_DIP, Global.pref.listTextSize);

                holder.txtWill   =  (TextView)    layout.findViewById( R.id.v2_will );
                holder.txtWill.setTextColor( Global.pref.listTextColor);
                holder.txtWill.setTextSize( TypedValue.COMPLEX_UNIT_DIP, Global.pref.listTextSize);

                holder.txtWant   =  (TextView)    layout.findViewById( R.id.v2_want );
                holder.txtWant.setTextColor( Global.pref.listTextColor);
                holder.txtWant.setTextSize( TypedValue.COMPLEX_UNIT_DIP, Global.pref.listTextSize);

                holder.txtPrice   =  (TextView)    layout.findViewById( R.id.v2_price );
                holder.txtPrice.setTextColor( Global.pref.listTextColor);
                holder.txtPrice.setTextSize( TypedValue.COMPLEX_UNIT_DIP, Global.pref.listTextSize);

                holder.txtPay   =  (TextView)    layout.findViewById( R.id.v2_pay );
                holder.txtPay.setTextColor( Global.pref.listTextColor);
                holder.txtPay.setTextSize( TypedValue.COMPLEX_UNIT_DIP, Global.pref.listTextSize);

                holder.layer1   =  (ViewGroup)    layout.findViewById( R.id.v2_layer1 );
                holder.layer2   =  (ViewGroup)    layout.findViewById( R.id.v2_layer2 );

                layout.setTag(holder);
            }
            else // Hide Row
            {
                layout = inflater.inflate(R.layout.litem_null, parent, false);
            }
        }
        else
        {
            if(showRow) // Show row
            {
                holder = (OrdHolderV2) layout.getTag();
            }
            else if (layout.getTag() != null) // hide
            {
                layout = inflater.inflate(R.layout.litem_null, parent, false);
            }
        }


        if(data.size()>position)
        {
            // holder is null for hidden rows, so they skip binding entirely.
            if (holder!=null)
            if (ord.nSEQ > 0) {
                String p1 = Global.CrCfg.HideSharePx ? "":"(타)";

                holder.layer1.setVisibility( View.VISIBLE);
                holder.layer2.setVisibility( View.VISIBLE);
                holder.txtNewAddr.setVisibility( View.VISIBLE);

                boolean pay = ord.CHARGE == payState.req || ord.CHARGE == payState.reqFail;

                String sss = "";
                
                if (Global.Login.OfcSeq!=null && !Global.Login.OfcSeq.equals(ord.mOfcSeq))
                    holder.txtStore.setText(p1 + ord.FROM);
                else
                    holder.txtStore.setText( ord.FROM );


                holder.txtReg.setText( Global.util.listDate( ord.REG));
                holder.txtAddr.setText( ord.TO + (ord.PACK?"(묶음)":""));
                holder.txtNewAddr.setText( "신주소:") ;

                // mOnPay takes precedence over CARD; an order that is neither shows the cash
                // label.
                String ps = ord.mOnPay ? "선결제" : (ord.CARD ? "카드" : "현금");
                holder.txtPayType.setText( ps );


                ord.WAIT = Global.util.srvTimeDiff( ord );
                holder.txtWait.setText( (ord.WAIT>0?String.valueOf(timeUtil.toMin( ord.WAIT )):"" ));

                // The expected time is derived from REG by Global.OfcCfg.calcWillTime and
                // formatted like the registration time.
                String will = Global.util.listDate( Global.OfcCfg.calcWillTime( ord.REG) ) ;
                holder.txtWill.setText(will);

                // The requested time is REG advanced by the value Global.Data.wantTime derives
                // from CNT. It is followed in parentheses by the text that wantTimeString gives
                // for the same CNT.
                int thh = Global.Data.wantTime( ord.CNT ) ;
                String want = Global.util.listDate( Global.util.timeAdd( ord.REG, thh )) + "(" + Global.Data.wantTimeString( ord.CNT ) + ")";
                holder.txtWant.setText( want );

                holder.txtPrice.setText( Global.util.toMoney( ord.PRICE ));

                holder.txtPay.setText( Global.util.toMoney( ord.PAY ));
                holder.txtPay.setVisibility(Global.CrCfg.HidePay?View.GONE:View.VISIBLE);

                holder.txtNewAddr.setText(ord.mNewAddr != null ? ord.mNewAddr : sss);

                // Even positions get dark grey 0x393939 and odd ones transparent; for example,
                // position 4 is grey and position 5 is transparent.
                if ((position % 2) == 0)
                    layout.setBackgroundColor( Color.rgb( 0x39, 0x39, 0x39));
                else
                    layout.setBackgroundColor( 0);

                holder.txtAddr.setBackgroundColor( Global.List.packBack( ord));
                holder.txtNewAddr.setBackgroundColor( Global.List.packBack( ord));
                holder.txtStore.setBackgroundColor( Global.List.storeBack( ord));
            }
            else {
                    // Non-order rows collapse both layers and the new-address line, show FROM and
                    // CNT in the address cell, and blank every other text.
                    if (holder.layer1 != null) holder.layer1.setVisibility( View.GONE);
                    if (holder.layer2 != null) holder.layer2.setVisibility( View.GONE);
                    if (holder.txtNewAddr != null) holder.txtNewAddr.setVisibility( View.GONE);

                if (holder.txtReg != null) holder.txtReg.setText("");
                if (holder.txtAddr != null) holder.txtAddr.setText( ord.FROM + " " + ord.CNT);

                if (holder.txtNewAddr != null)  holder.txtNewAddr.setText("");
                if (holder.txtPayType != null)  holder.txtPayType.setText("");
                if (holder.txtWait != null)     holder.txtWait.setText("");
                if (holder.txtWant != null)     holder.txtWant.setText("");
                if (holder.txtPrice != null)    holder.txtPrice.setText("");
                if (holder.txtPay != null)      holder.txtPay.setText("");
                if (holder.txtWill !=null )     holder.txtWill.setText("");
                if (holder.txtWant !=null )     holder.txtWant.setText("");

                if ( layout != null )
                    layout.setBackgroundColor(ord.ADDRSEQ);
            }
        }
        return layout ;
    }

    /**
     * Binds a row for the gps version. It uses the same show-or-placeholder decision and recycling
     * rule as v1_view, but hands the view lookups and the filling to an orderViewHolder, so this
     * method only chooses the layout and the holder type. Out-of-range positions return null.
     */
    private View gps_view( View layout, int position, ViewGroup parent )
    {
        if ( position < 0 || position >= data.size())
            return null;

        LayoutInflater inflater = ((Activity)context).getLayoutInflater();

        orderViewHolder holder = null;

        Ord ord = data.get(position) ;
        boolean showRow = Global.Data.isNewOrdShowable( position) ;
        if(ord!=null)
        {
            if (ord.nSEQ < 0 )
                showRow = true ;
            ord.mHide = !showRow ;
        }

        if(layout == null || (layout.getTag() == null && showRow))
        {
            if(showRow) // Show row
            {
                // UseOldStyle selects the constructor's layout with orderHolder2; otherwise
                // litem_ordv3 is used with orderHolder3. The holder is created once per inflated
                // row and kept as its tag.
                if ( Global.pref.UseOldStyle) {
                    layout = inflater.inflate(layoutResourceId, parent, false);
                    holder = new orderHolder2(layout);
                }
                else
                {
                    layout = inflater.inflate(R.layout.litem_ordv3, parent, false);
                    holder = new orderHolder3(layout);
                }
                layout.setTag(holder);
            }
            else // Hide Row
            {
                layout = inflater.inflate(R.layout.litem_null, parent, false);
            }
        }
        else
        {
            if(showRow) // Show row
            {
                // The tag is cast to the shared orderViewHolder type, so both holder types are
                // served by the same show call.
                holder = (orderViewHolder) layout.getTag();
            }
            else if (layout.getTag() != null) // hide
            {
                if ( Global.pref.UseOldStyle)
                    layout = inflater.inflate(R.layout.litem_null, parent, false);
                else
                    layout = inflater.inflate(R.layout.litem_null, parent, false);
            }
        }


        // Only shown rows have a holder at this point; the last argument passed to show is always
        // false in this adapter.
        if(data.size()>position && holder!=null )
        {
                holder.show(layout, ord, position, false);
        }
        return layout ;
    }
}
