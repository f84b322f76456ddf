/*
 * Wires AddAttachmentItemFragment into the fragment lifecycle by binding its views and injecting
 * its theme service. onCreate installs this instance's notifier, registers the fragment as a
 * listener and looks up the theme service before super.onCreate, then restores the previous
 * notifier. onCreateView inflates fragment_attachment_item, and onViewCreated fires the notifier,
 * which calls onViewChanged to find the views and run afterViewsAddAttachmentItemFragment.
 * onDestroyView drops the view references, and the nested builder creates this subclass with its
 * collected arguments.
 */
package com.pelnonix.schoolinfocore.fragment.conversation;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pelnonix.schoolinfocore.R;
import com.pelnonix.schoolinfocore.service.AppThemeService_;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class AddAttachmentItemFragment_
    extends AddAttachmentItemFragment
    implements BeanHolder, HasViews, OnViewChangedListener
{

    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private final Map<Class<?> , Object> beans_ = new HashMap<Class<?> , Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // registerOnViewChangedListener in init_ adds to whichever notifier is current, so this
        // swap must come before it and the restore after, or the listener would land on another
        // notifier and the views would never be bound.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // There is no view before onCreateView or after onDestroyView, so lookups then return
        // null.
        if (contentView_ == null) {
            return null;
        }
        return contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated only when the superclass supplies no view. attachToRoot is false
        // because the fragment manager adds the view to the container itself.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_attachment_item, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        // Dropping the references lets the destroyed view hierarchy be collected while the
        // fragment instance lives on. The fields are bound again on the next onViewChanged.
        super.onDestroyView();
        contentView_ = null;
        this.image = null;
        this.fileView = null;
        this.fileIcon = null;
        this.fileName = null;
        this.counter = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        appThemeService = AppThemeService_.getInstance_(getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // This runs onViewChanged with this fragment as the view source, after the view has been
        // stored in contentView_.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static AddAttachmentItemFragment_ .FragmentBuilder_ builder() {
        return new AddAttachmentItemFragment_ .FragmentBuilder_();
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> T getBean(Class<T> beanClass) {
        // Returns null for any class that was never put.
        return ((T) beans_.get(beanClass));
    }

    @Override
    public <T> void putBean(Class<T> beanClass, T bean) {
        beans_.put(beanClass, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // An id missing from the layout leaves its field null, and
        // afterViewsAddAttachmentItemFragment would then fail when it uses it.
        image = hasViews.internalFindViewById(R.id.addAttachmentImage);
        fileView = hasViews.internalFindViewById(R.id.addAttachmentFile);
        fileIcon = hasViews.internalFindViewById(R.id.addAttachmentFileIcon);
        fileName = hasViews.internalFindViewById(R.id.addAttachmentFileName);
        counter = hasViews.internalFindViewById(R.id.addAttachmentCounter);
        afterViewsAddAttachmentItemFragment();
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<AddAttachmentItemFragment_ .FragmentBuilder_, AddAttachmentItemFragment>
    {


        @Override
        public AddAttachmentItemFragment build() {
            // The builder's args become the fragment arguments, which the setters and
            // afterViewsAddAttachmentItemFragment read with requireArguments.
            AddAttachmentItemFragment_ fragment_ = new AddAttachmentItemFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
