/*
 * Styles the header of a preference category: the title is drawn in primaryDarkColor, and the icon
 * and its frame are hidden so the header leaves no space for an icon.
 */
package com.cydero.util;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.preference.PreferenceCategory;
import androidx.preference.PreferenceViewHolder;

import com.cydero.R;

public class CustomV7PreferenceCategory extends PreferenceCategory {
    public CustomV7PreferenceCategory(Context context) {
        super(context);
    }

    public CustomV7PreferenceCategory(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomV7PreferenceCategory(Context context, AttributeSet attrs,
                                      int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);
        TextView headline = (TextView) holder.findViewById(android.R.id.title);
        headline.setTextColor(getContext().getResources().getColor(R.color.primaryDarkColor));


        ImageView headIcon = (ImageView) holder.findViewById(android.R.id.icon);
        // GONE removes the icon from layout as well as hiding it.
        headIcon.setVisibility(View.GONE);

        // The frame may carry either the app's icon_frame id or the platform's, depending on the
        // layout in use, so the app id is tried first and the platform id is the fallback.
        View iconFrame = holder.findViewById(R.id.icon_frame);
        if (iconFrame == null) {
            iconFrame = holder.findViewById(android.R.id.icon_frame);
        }
        iconFrame.setVisibility(View.GONE);
    }
}
