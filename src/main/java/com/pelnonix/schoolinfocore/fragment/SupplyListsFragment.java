// Listed in SiaEventBusIndex; its screen lies outside this project.
package com.pelnonix.schoolinfocore.fragment;

import androidx.fragment.app.Fragment;

import com.pelnonix.schoolinfocore.event.ShoppingCartClickedEvent;

import org.greenrobot.eventbus.Subscribe;

public class SupplyListsFragment extends Fragment {
    @Subscribe
    public void onShoppingCartClicked(ShoppingCartClickedEvent event) {
    }
}
