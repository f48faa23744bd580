/*
 * Declares the single call that binds an Ord, its position and selection state into a row view.
 */
package nn.util.custom;

import android.view.View;

import nn.srv.Ord;

interface orderViewHolder {
    void show(View convertView, Ord ord, int position, boolean selected);
}
