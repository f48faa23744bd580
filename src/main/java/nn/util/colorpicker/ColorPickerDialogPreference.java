/*
 * Builds its layout in code in onCreate: a preview strip, then one SeekBar per colour channel,
 * then an OK button. mColor starts as the initial colour. Each bar edits only its own 8-bit
 * channel of mColor and repaints the preview. OK passes the preference and mColor to the listener,
 * then dismisses. Closing the dialog any other way reports nothing.
 */
package nn.util.colorpicker;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.preference.Preference;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import nn.util.osUtil;

/**
 * Colour picker dialog for a colour preference: a preview and red/green/blue bars. OK hands the
 * colour (alpha kept from the initial colour) to the listener; storing it is the listener's job.
 */
public class ColorPickerDialogPreference extends Dialog {
    public interface OnPreferenceColorChangedListener {
        void colorChanged(Preference preference, int color);
    }

    private OnPreferenceColorChangedListener mListener;
    private Preference mPreference;
    private int mColor;
    private View mPreview;

    public ColorPickerDialogPreference(Context ctx, OnPreferenceColorChangedListener listener, Preference preference, int initialColor) {
        super(ctx);
        mListener = listener;
        mPreference = preference;
        mColor = initialColor;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Context ctx = getContext();
        setTitle(mPreference.getTitle());

        LinearLayout root = new LinearLayout(ctx);
        root.setOrientation(LinearLayout.VERTICAL);
        int pad = osUtil.dipToPixel(ctx, 12);
        root.setPadding(pad, pad, pad, pad);

        mPreview = new View(ctx);
        mPreview.setBackgroundColor(mColor);
        root.addView(mPreview, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, osUtil.dipToPixel(ctx, 48)));

        int[] tints = {Color.RED, Color.GREEN, Color.BLUE};
        for (int i = 0; i < 3; i++) {
            // The shift picks the channel's byte in an ARGB int: 16 for red, 8 for green and 0 for
            // blue.
            final int shift = 16 - 8 * i;
            SeekBar sb = new SeekBar(ctx);
            sb.setMax(255);
            // Example: for mColor 0xFF3366CC the green bar (shift 8) starts at 0x66, which is 102.
            sb.setProgress((mColor >> shift) & 0xff);
            // Each bar's track is tinted with its channel colour so the three bars can be told
            // apart.
            sb.getProgressDrawable().setColorFilter(tints[i], PorterDuff.Mode.SRC_IN);
            sb.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    // Clears this channel's byte and puts progress in its place, leaving alpha and
                    // the other channels unchanged; e.g. red at 255 turns 0xFF3366CC into
                    // 0xFFFF66CC.
                    mColor = (mColor & ~(0xff << shift)) | (progress << shift);
                    mPreview.setBackgroundColor(mColor);
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                }
            });
            root.addView(sb, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        }

        Button ok = new Button(ctx);
        ok.setText("확인");
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener must not be null; this is the only path that reports the chosen
                // colour.
                mListener.colorChanged(mPreference, mColor);
                dismiss();
            }
        });
        root.addView(ok);

        setContentView(root);
    }
}
