/*
 * Completes NewsfeedSliderHeader in a fixed order: the constructor's init_ fills the manager
 * fields from their singleton getters and registers this view for a view-changed callback,
 * onFinishInflate inflates the layout and fires that callback, and onViewChanged looks up the
 * child views and routes arrow taps to the base class's handlers.
 */
package com.pelnonix.schoolinfocore.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.pelnonix.schoolinfocore.R;
import com.pelnonix.schoolinfocore.service.NetworkCheckerService_;
import com.pelnonix.schoolinfocore.service.OrganizationManager_;
import com.pelnonix.schoolinfocore.service.PreferencesManager_;
import com.pelnonix.schoolinfocore.service.Toaster_;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Generated subclass that inflates the header's layout, binds its views, wires the arrows and
 * injects the managers. Use it in layouts in place of NewsfeedSliderHeader.
 */
public final class NewsfeedSliderHeader_
    extends NewsfeedSliderHeader
    implements HasViews, OnViewChangedListener
{

    /**
     * Keeps the layout from being inflated twice should onFinishInflate run again.
     */
    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public NewsfeedSliderHeader_(Context context) {
        super(context);
        init_();
    }

    public NewsfeedSliderHeader_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.view_newsfeed_slider_header, this);
            // This runs onViewChanged, so the view fields are set by the time
            // super.onFinishInflate runs.
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // The notifier is swapped in only while registering and injecting, then the previous one
        // is restored, so this registration lands on this view's own notifier rather than on one
        // an enclosing component set.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        organizationManager = OrganizationManager_.getInstance_(getContext());
        networkCheckerService = NetworkCheckerService_.getInstance_(getContext());
        preferencesManager = PreferencesManager_.getInstance_(getContext());
        toaster = Toaster_.getInstance_(getContext());
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Lets the notifier look up children through plain findViewById.
        return findViewById(id);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // An id missing from the layout leaves its field null; the arrow listeners are attached
        // only when the arrow exists.
        sliderText = hasViews.internalFindViewById(R.id.sliderText);
        sliderTextContainer = hasViews.internalFindViewById(R.id.sliderTextContainer);
        leftArrow = hasViews.internalFindViewById(R.id.leftArrow);
        rightArrow = hasViews.internalFindViewById(R.id.rightArrow);
        sliderImage = hasViews.internalFindViewById(R.id.sliderImage);
        loadingSpinner = hasViews.internalFindViewById(R.id.loadingSpinner);
        if (leftArrow != null) {
            leftArrow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    NewsfeedSliderHeader_.this.onLeftArrowClick();
                }
            });
        }
        if (rightArrow != null) {
            rightArrow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    NewsfeedSliderHeader_.this.onRightArrowClick();
                }
            });
        }
    }
}
