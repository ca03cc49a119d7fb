/*
 * Builds its whole content in code: a vertical column holding a preview strip and three sliders
 * from 0 to 255, one per channel. All of them share the rgb array. Each slider move writes its
 * channel and repaints the preview, and OK reads the same array, so the listener gets exactly the
 * colour shown.
 */
package x;

import android.app.AlertDialog;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import util.CollectionUtil;

/**
 * A small colour picker: red, green and blue sliders over a preview of the colour; OK hands the
 * (opaque) colour to the listener.
 */
public class ColorPickerDialog extends AlertDialog {

    public interface OnColorSelectedListener {
        void onColorSelected(int color);
    }

    /**
     * Red, green and blue in that order, each from 0 to 255. The alpha of the starting colour is
     * dropped.
     */
    private final int[] rgb;
    private final View preview;

    public ColorPickerDialog(Context context, final OnColorSelectedListener listener, int color) {
        super(context);
        // Example: 0x80FF8000 gives {255, 128, 0}, and its 0x80 alpha is lost.
        rgb = new int[] {Color.red(color), Color.green(color), Color.blue(color)};
        int padding = CollectionUtil.dpToPx(16, context);
        LinearLayout column = new LinearLayout(context);
        column.setOrientation(LinearLayout.VERTICAL);
        column.setPadding(padding, padding, padding, padding);
        preview = new View(context);
        column.addView(preview, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, CollectionUtil.dpToPx(48, context)));
        int[] tints = {Color.RED, Color.GREEN, Color.BLUE};
        for (int i = 0; i < tints.length; i++) {
            // Copied into a final local so each anonymous listener captures its own channel index,
            // not the loop variable.
            final int channel = i;
            SeekBar slider = new SeekBar(context);
            slider.setMax(255);
            // A change here fires onProgressChanged, which calls showColor. This is why preview is
            // created before the sliders.
            slider.setProgress(rgb[i]);
            slider.setProgressTintList(ColorStateList.valueOf(tints[i]));
            slider.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    rgb[channel] = progress;
                    showColor();
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                }
            });
            column.addView(slider, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, CollectionUtil.dpToPx(48, context)));
        }
        // Paints the preview for the case where no slider changed value, such as black, where
        // setProgress(0) fires no callback.
        showColor();
        setView(column);
        setButton(BUTTON_POSITIVE, context.getText(android.R.string.ok), (dialog, which) -> listener.onColorSelected(currentColor()));
        // The cast picks the listener overload over the Message one. With a null listener, Cancel
        // just dismisses the dialog.
        setButton(BUTTON_NEGATIVE, context.getText(android.R.string.cancel), (OnClickListener) null);
    }

    private int currentColor() {
        // Color.rgb sets alpha to 0xFF, so the result is always opaque: {255, 128, 0} gives
        // 0xFFFF8000.
        return Color.rgb(rgb[0], rgb[1], rgb[2]);
    }

    private void showColor() {
        preview.setBackgroundColor(currentColor());
    }
}
