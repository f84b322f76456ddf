/*
 * Builds the drawer's content as a vertical list of DrawerItemView rows inside a ScrollView, one
 * row per menu item, and opens or closes the activity's drawer on request. bind may be called
 * before the view exists: it stores the list, and onCreateView replays it.
 */
package com.pelnonix.schoolinfocore.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import com.pelnonix.schoolinfocore.R;
import com.pelnonix.schoolinfocore.model.dto.v2.MenuItem;
import com.pelnonix.schoolinfocore.view.DrawerItemView;

import java.util.ArrayList;
import java.util.List;

/**
 * The navigation drawer: a row for each of the organization's menu items.
 */
public class NavigationDrawerFragment extends Fragment {
    private LinearLayout rows;
    /**
     * Starts empty so the replay in onCreateView works when bind was never called.
     */
    private List<MenuItem> items = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ScrollView view = new ScrollView(requireContext());
        rows = new LinearLayout(requireContext());
        rows.setOrientation(LinearLayout.VERTICAL);
        view.addView(rows);
        bind(items);
        return view;
    }

    public void bind(List<MenuItem> items) {
        this.items = items;
        if (rows == null) return;
        // Rebuilds from scratch on each call, so repeated binds never duplicate rows; a null list
        // throws in the loop below.
        rows.removeAllViews();
        for (MenuItem item : items)
            rows.addView(new DrawerItemView(requireContext(), item));
    }

    private DrawerLayout getDrawerLayout() {
        // Looked up on each call; requireActivity throws once the fragment is detached.
        return requireActivity().findViewById(R.id.mainDrawerLayout);
    }

    public void toggleDrawer() {
        if (getDrawerLayout().isDrawerOpen(GravityCompat.START))
            closeDrawer();
        else
            getDrawerLayout().openDrawer(GravityCompat.START);
    }

    public void closeDrawer() {
        getDrawerLayout().closeDrawer(GravityCompat.START);
    }
}
