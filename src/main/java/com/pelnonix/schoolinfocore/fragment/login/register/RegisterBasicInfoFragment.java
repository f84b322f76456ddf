// Listed in SiaEventBusIndex; its screen lies outside this project.
package com.pelnonix.schoolinfocore.fragment.login.register;

import androidx.fragment.app.Fragment;

import com.pelnonix.schoolinfocore.event.LocationProviderChangedEvent;
import com.pelnonix.schoolinfocore.event.RegistrationStartedEvent;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class RegisterBasicInfoFragment extends Fragment {
    /**
     * sticky = true: on registration, EventBus also hands over the last event of this type that
     * was posted as sticky, so a change made before registering still arrives.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onLocationProviderChanged(LocationProviderChangedEvent event) {
    }

    @Subscribe
    public void onRegisterButtonClicked(RegistrationStartedEvent event) {
    }
}
