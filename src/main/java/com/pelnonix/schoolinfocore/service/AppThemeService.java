/*
 * Each method asks OrganizationManager for the theme at the moment of the call, so nothing is
 * cached here. The remaining methods paint a shadow layout background, a floating button
 * (navbar-coloured fill with a text-coloured icon) and a refresh spinner. The injected fields are
 * filled in by AppThemeService_.init_, so an instance built any other way has them null.
 */
package com.pelnonix.schoolinfocore.service;

import android.content.Context;
import android.content.res.ColorStateList;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.pelnonix.schoolinfocore.model.dto.v2.AppTheme;
import com.pelnonix.schoolinfocore.view.SiaShadowLayout;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;

/**
 * Applies the organization's colours. Sent chat bubbles take the navbar colour with the theme's
 * text colour.
 */
@EBean(scope = EBean.Scope.Singleton)
public class AppThemeService {
    @RootContext
    protected Context context;

    @Bean
    protected OrganizationManager organizationManager;

    public AppTheme getCurrentAppTheme() {
        return organizationManager.getAppTheme();
    }

    public int getChatTextColor() {
        return getCurrentAppTheme().getTextColor();
    }

    public int getChatMainBackgroundColor() {
        return getCurrentAppTheme().getNavbarColor();
    }

    public void setTheme(SiaShadowLayout layout) {
        layout.setBackgroundColor(getCurrentAppTheme().getContentBackgroundColor());
    }

    public void setThemeForFloatingButton(FloatingActionButton button) {
        button.setBackgroundTintList(ColorStateList.valueOf(getCurrentAppTheme().getNavbarColor()));
        button.setColorFilter(getCurrentAppTheme().getTextColor());
    }

    public void setRefreshLayoutTheme(SwipeRefreshLayout layout) {
        layout.setColorSchemeColors(getCurrentAppTheme().getNavbarColor());
    }
}
