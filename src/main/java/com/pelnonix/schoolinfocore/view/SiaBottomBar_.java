package com.pelnonix.schoolinfocore.view;

import android.content.Context;
import android.util.AttributeSet;

import com.pelnonix.schoolinfocore.service.ReachUrlService_;

/**
 * Generated subclass that injects the reach url service. Use it in layouts in place of
 * SiaBottomBar.
 */
public final class SiaBottomBar_
    extends SiaBottomBar
{

    public SiaBottomBar_(Context context) {
        super(context);
        init_();
    }

    public SiaBottomBar_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    private void init_() {
        reachUrlService = ReachUrlService_.getInstance_(getContext());
    }
}
