/*
 * Wires AddAttachmentsDialogFragment into the fragment lifecycle by binding its views, attaching
 * the click handlers and injecting the theme service. onCreate installs this instance's notifier,
 * registers the fragment and looks up the theme service before super.onCreate, then restores the
 * previous notifier. onCreateView inflates fragment_add_attachments_dialog, and onViewCreated
 * fires the notifier so that onViewChanged binds the views, sets the click listeners and calls
 * afterViewAddAttachmentsDialogFragment. onDestroyView clears the view fields, and the builder
 * creates this subclass with its arguments.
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

public final class AddAttachmentsDialogFragment_
    extends AddAttachmentsDialogFragment
    implements BeanHolder, HasViews, OnViewChangedListener
{

    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private final Map<Class<?> , Object> beans_ = new HashMap<Class<?> , Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The registration inside init_ goes to the current notifier, so the swap must come first
        // and the previous notifier must be restored afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        if (contentView_ == null) {
            return null;
        }
        return contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The dialog layout is inflated only when the superclass returns no view.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_add_attachments_dialog, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The view fields are cleared so the old hierarchy is not retained; onViewChanged fills
        // them again when a new view is created.
        contentView_ = null;
        this.viewPager = null;
        this.sendButton = null;
        this.sendButtonCounter = null;
        this.closeButton = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // The theme service is set here, before any view exists, because setupSendButton reads its
        // colours once the views are bound.
        appThemeService = AppThemeService_.getInstance_(getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // This triggers onViewChanged and therefore the button setup, once contentView_ holds the
        // inflated layout.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static AddAttachmentsDialogFragment_ .FragmentBuilder_ builder() {
        return new AddAttachmentsDialogFragment_ .FragmentBuilder_();
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> T getBean(Class<T> beanClass) {
        return ((T) beans_.get(beanClass));
    }

    @Override
    public <T> void putBean(Class<T> beanClass, T bean) {
        beans_.put(beanClass, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        viewPager = hasViews.internalFindViewById(R.id.addAttachmentViewPager);
        sendButton = hasViews.internalFindViewById(R.id.addAttachmentSendButton);
        sendButtonCounter = hasViews.internalFindViewById(R.id.addAttachmentSendButtonCounter);
        closeButton = hasViews.internalFindViewById(R.id.addAttachmentCloseButton);
        // A listener is attached only when the layout actually contains the button, so a missing
        // id simply leaves that action unwired.
        if (sendButton!= null) {
            sendButton.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    // The call goes to the outer fragment, so a subclass override of onSendClick
                    // also applies.
                    AddAttachmentsDialogFragment_.this.onSendClick();
                }

            }
            );
        }
        if (closeButton!= null) {
            closeButton.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    AddAttachmentsDialogFragment_.this.onCloseClick();
                }

            }
            );
        }
        // This runs last because it uses viewPager, sendButton and sendButtonCounter, which are
        // bound just above.
        afterViewAddAttachmentsDialogFragment();
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<AddAttachmentsDialogFragment_ .FragmentBuilder_, AddAttachmentsDialogFragment>
    {


        @Override
        public AddAttachmentsDialogFragment build() {
            AddAttachmentsDialogFragment_ fragment_ = new AddAttachmentsDialogFragment_();
            // The arguments collected by the builder are attached here, so setAttachments and the
            // later read with requireArguments have a bundle to use.
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
