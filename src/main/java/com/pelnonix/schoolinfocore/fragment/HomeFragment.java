/*
 * Shows the home screen and fills its slider header from the organization's app settings.
 * onViewCreated finds the header, registers with Bus and binds; onDestroyView unregisters, tying
 * bus delivery to the view's lifetime. Handlers that touch views route through runOnUiThread,
 * which skips the work when the activity or view is gone.
 */
package com.pelnonix.schoolinfocore.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.pelnonix.schoolinfocore.R;
import com.pelnonix.schoolinfocore.event.AppIconChangedEvent;
import com.pelnonix.schoolinfocore.event.ContentRefreshCompletedEvent;
import com.pelnonix.schoolinfocore.event.ContentUpToDateEvent;
import com.pelnonix.schoolinfocore.event.NavigationDrawerOpenedEvent;
import com.pelnonix.schoolinfocore.event.NewsfeedSlidesChangedEvent;
import com.pelnonix.schoolinfocore.event.NoHomeHeaderAvailableEvent;
import com.pelnonix.schoolinfocore.event.content.AbDaysChangedEvent;
import com.pelnonix.schoolinfocore.event.content.NewsChangedEvent;
import com.pelnonix.schoolinfocore.model.dto.v2.AppSettings;
import com.pelnonix.schoolinfocore.service.Bus;
import com.pelnonix.schoolinfocore.service.OrganizationManager_;
import com.pelnonix.schoolinfocore.view.NewsfeedSliderHeader;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The home screen: the organization's slides in the header.
 */
public class HomeFragment extends Fragment {
    /**
     * Null until onViewCreated runs; bindSlides checks it before use.
     */
    private NewsfeedSliderHeader sliderHeader;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_home, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        sliderHeader = view.findViewById(R.id.homeSliderHeader);
        // Registered before the first bind, so slides that arrive in between are not missed.
        Bus.register(this);
        bindSlides();
    }

    @Override
    public void onResume() {
        super.onResume();
        requireActivity().setTitle(R.string.home);
    }

    @Override
    public void onDestroyView() {
        // Unregistered with the view rather than the fragment, so a fragment kept on the back
        // stack without a view receives no events; a new view registers again.
        Bus.unregister(this);
        super.onDestroyView();
    }

    private void bindSlides() {
        // If getAppSettings returns null, nothing is bound until a later
        // NewsfeedSlidesChangedEvent triggers another attempt.
        AppSettings settings = OrganizationManager_.getInstance_(requireContext()).getAppSettings();
        if (settings != null && sliderHeader != null)
            sliderHeader.bind(settings.getSlides());
    }

    // The view may be gone by the time the action runs.
    private void runOnUiThread(Runnable action) {
        // A fragment no longer attached to an activity silently drops the action.
        if (getActivity() != null)
            getActivity().runOnUiThread(() -> {
                if (getView() != null) action.run();
            });
    }

    @Subscribe
    public void onAbDaysChanged(AbDaysChangedEvent event) {
    }

    /**
     * With sticky set, registering delivers the latest sticky-posted AppIconChangedEvent at once,
     * if one exists, on the main thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onAppIconChanged(AppIconChangedEvent event) {
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNavigationDrawerOpened(NavigationDrawerOpenedEvent event) {
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onContentRefreshCompleted(ContentRefreshCompletedEvent event) {
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onContentUpToDate(ContentUpToDateEvent event) {
    }

    @Subscribe
    public void onNoHomeHeaderAvailable(NoHomeHeaderAvailableEvent event) {
        // The default thread mode delivers on the posting thread, which may not be the main
        // thread, hence the hop before touching the view.
        runOnUiThread(() -> sliderHeader.setVisibility(View.GONE));
    }

    @Subscribe
    public void onNewsfeedSlidesChanged(NewsfeedSlidesChangedEvent event) {
        // Rereads settings on the main thread instead of using the event, which carries no slides.
        runOnUiThread(this::bindSlides);
    }

    @Subscribe
    public void onNewsChanged(NewsChangedEvent event) {
    }
}
