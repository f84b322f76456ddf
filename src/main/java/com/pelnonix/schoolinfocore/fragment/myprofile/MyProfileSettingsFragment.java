// Listed in SiaEventBusIndex; its screen lies outside this project.
package com.pelnonix.schoolinfocore.fragment.myprofile;

import androidx.fragment.app.Fragment;

import com.pelnonix.schoolinfocore.event.DaysSelectionChanged;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MyProfileSettingsFragment extends Fragment {
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDaySelectionChanged(DaysSelectionChanged event) {
    }
}
