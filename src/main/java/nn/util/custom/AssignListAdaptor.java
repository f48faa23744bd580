/*
 * Shows a list of Ord orders, one row per position, with the origin, destination, a GS name and
 * the wait time. getView hands the work to bindView. bindView inflates the layout when needed,
 * caches the four TextViews in an AsHolder tag, and then fills them from the list. If binding
 * throws, the error is logged and the litem_null placeholder row is returned, so one bad item does
 * not break the whole list.
 */
package nn.util.custom;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

import nn.srv.Ord;
import nn.util.logUtil;
import nn.util.timeUtil;

import ttt.bedalo.gs.R;
import ttt.htong.gs.Global;

public class AssignListAdaptor extends ArrayAdapter<Ord> {
    Context context;
    int layoutResourceId;
    /**
     * The list that bindView reads items from by position.
     */
    private List<Ord> data = null;

    public AssignListAdaptor(Context context, int layoutResourceId, List<Ord> data) {
        super(context, layoutResourceId, data);
        this.layoutResourceId = layoutResourceId;
        this.context = context;
        this.data = data;
    }

    public int getResourceId() {
        return layoutResourceId;
    }

    static class AsHolder {
        TextView txtFrom;
        TextView txtTo;
        TextView txtTime;
        TextView txtGs;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = null;
        try {

            view = bindView(convertView, position, parent);
        } catch (Exception e) {
            logUtil.w(e);
            Log.e("", "", e);
            view = LayoutInflater.from(context).inflate(R.layout.litem_null, parent, false);
        }
        return view;
    }

    private View bindView(View row, int position, ViewGroup parent) throws Exception{

        AsHolder holder = null;
        // A recycled row with no holder tag, such as the litem_null fallback row that is never
        // tagged, cannot be reused, so a fresh row is inflated instead.
        if (row == null || row.getTag() == null) {
            // This cast requires the context to be an Activity. Any other context throws here, and
            // getView turns that into the placeholder row.
            LayoutInflater inflater = ((Activity) context).getLayoutInflater();
            row = inflater.inflate(layoutResourceId, parent, false);
            holder = new AsHolder();
            holder.txtTime = (TextView) row.findViewById(R.id.las_txtTime);
            holder.txtFrom = (TextView) row.findViewById(R.id.las_txtFrom);

            // The state colour is applied only once, when the row is inflated, and recycled rows
            // keep it. txtTime gets no colour.
            holder.txtFrom.setTextColor(Global.pref.stateTextColor);
            holder.txtTo   = (TextView) row.findViewById(R.id.las_txtTo);
            holder.txtTo.setTextColor(Global.pref.stateTextColor);
            holder.txtGs   = (TextView) row.findViewById(R.id.las_txtGs);
            holder.txtGs.setTextColor(Global.pref.stateTextColor);

            row.setTag(holder);
        } else {
            holder = (AsHolder) row.getTag();
        }
        // A position past the end of the list leaves a recycled row showing its previous texts.
        if (data.size() > position) {
            String mSharedTag = Global.CrCfg.HideSharePx ? "" : "(Ÿ)";
            Ord item = data.get(position);
            String mFrom = item.FROM;

            // An order whose office differs from the logged-in office gets the shared tag in front
            // of FROM. When HideSharePx is set, the tag is empty and FROM shows as is. A null
            // login office never adds the tag.
            if (Global.Login.OfcSeq != null && !Global.Login.OfcSeq.equals(item.mOfcSeq)) {
                mFrom = mSharedTag + item.FROM;
            }
            holder.txtFrom.setText(mFrom);

            holder.txtTo.setText(item.TO != null ? item.TO : "");
            holder.txtGs.setText(item.CRNAME != null ? item.CRNAME : "");
            // A WAIT of 0 or less shows a blank field. Any larger value is converted by
            // timeUtil.toMin.
            holder.txtTime.setText(item.WAIT > 0? String.valueOf(timeUtil.toMin(item.WAIT)): "");
        }

        return (row);
    }

}
