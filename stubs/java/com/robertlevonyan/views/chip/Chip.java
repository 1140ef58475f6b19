/*
 * Stand-in for MaterialChipView's Chip (not served by any registry here): a small working widget,
 * a text on a rounded background of the given colour.
 */
package com.robertlevonyan.views.chip;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.TextView;

public class Chip extends TextView {

    public Chip(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setChipText(String text) {
        setText(text);
    }

    public void changeBackgroundColor(int color) {
        GradientDrawable background = new GradientDrawable();
        background.setCornerRadius(16 * getResources().getDisplayMetrics().density);
        background.setColor(color);
        setBackground(background);
    }
}
