package com.pelnonix.schoolinfocore.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * A panel raised above the content by a shadow.
 */
public class SiaShadowLayout extends FrameLayout {
    public SiaShadowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setElevation(getResources().getDisplayMetrics().density * 4);
    }
}
