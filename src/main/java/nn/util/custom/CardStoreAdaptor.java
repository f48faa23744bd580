/*
 * Shows a list of storeInf entries as rows that hold the store name, reusing each row's TextView
 * through a cardStoreHolder tag. Errors during binding are logged, and the row is returned as it
 * stands.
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

import java.util.ArrayList;

import nn.com.storeInf;
import nn.util.logUtil;

import ttt.bedalo.gs.R;

public class CardStoreAdaptor extends ArrayAdapter<storeInf> {

    ArrayList<storeInf> mData = null;
    Context context;
    int layoutResourceId;

    public CardStoreAdaptor(Context context, int layoutResourceId, ArrayList<storeInf> data) {
        super(context, layoutResourceId, data);
        this.layoutResourceId = layoutResourceId;
        this.context = context;
        this.mData = data;
    }

    public int getResourceId() {
        return layoutResourceId;
    }

    static class cardStoreHolder {
        TextView txtName;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View row = convertView;
        cardStoreHolder holder = null;

        try {
            // Only a null convertView is inflated. A recycled row is assumed to carry a
            // cardStoreHolder tag.
            if (row == null) {
                LayoutInflater inflater = ((Activity) context).getLayoutInflater();
                row = inflater.inflate(layoutResourceId, parent, false);

                holder = new cardStoreHolder();
                holder.txtName = (TextView) row.findViewById(R.id.lcardstore_name);

                row.setTag(holder);
            } else {
                holder = (cardStoreHolder) row.getTag();
            }

            // A position past the end leaves the row's old text in place. A null item or a null
            // name shows as empty text.
            if (mData.size() > position) {
                storeInf item = mData.get(position);
                holder.txtName.setText((item == null || item.mName == null) ? "" : item.mName);
            }

        } catch (Exception e) {
            logUtil.w(e);
            Log.e("", "", e);
        }
        return (row);
    }

}
