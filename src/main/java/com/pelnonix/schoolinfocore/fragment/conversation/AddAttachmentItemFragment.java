/*
 * Shows one attachment as a single page, either as an image loaded with Glide or as a tinted file
 * icon with the file name, plus an "index of count" label when there are several attachments. Each
 * setter writes its value to a field and also to the fragment arguments, so the arguments must
 * already exist when it is called. afterViewsAddAttachmentItemFragment reads the values back from
 * the arguments, picks image or file mode and sets the counter. It needs the context from
 * onAttach, the theme service and the view fields to be set first.
 */
package com.pelnonix.schoolinfocore.fragment.conversation;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.pelnonix.schoolinfocore.glide.GlideApp;
import com.pelnonix.schoolinfocore.model.local.chat.ChatAttachment;
import com.pelnonix.schoolinfocore.service.AppThemeService;
import com.pelnonix.schoolinfocore.util.FileUtils;
import com.pelnonix.schoolinfocore.util.ImageUtils;

public class AddAttachmentItemFragment extends Fragment {

    protected AppThemeService appThemeService;
    private ChatAttachment attachment;
    private int attachmentsCount;
    private int attachmentIndex;
    private Context context;

    protected ImageView image;

    protected LinearLayout fileView;

    protected ImageView fileIcon;

    protected TextView fileName;

    protected TextView counter;

    /**
     * requireArguments throws IllegalStateException when no arguments are set, so this works only
     * on an instance built with arguments, as the builder in the subclass does.
     */
    public void setAttachment(ChatAttachment attachment) {
        this.attachment = attachment;
        requireArguments().putParcelable("attachment", attachment);
    }

    public void setAttachmentsCount(int attachmentsCount) {
        this.attachmentsCount = attachmentsCount;
        requireArguments().putInt("attachmentsCount", attachmentsCount);
    }

    public void setAttachmentIndex(int attachmentIndex) {
        this.attachmentIndex = attachmentIndex;
        requireArguments().putInt("attachmentIndex", attachmentIndex);
    }

    public void afterViewsAddAttachmentItemFragment() {
        // A page that the system recreates gets its values back from its arguments.
        attachment = requireArguments().getParcelable("attachment");
        attachmentsCount = requireArguments().getInt("attachmentsCount");
        attachmentIndex = requireArguments().getInt("attachmentIndex");
        // The attachment restored from the arguments must be non-null here; any attachment that is
        // not an image shows in file mode with its file name.
        if (attachment.isImage()) {
            imageMode();
        } else {
            fileMode(attachment.getFileName());
        }
        setupCounterText();
    }

    /**
     * The counter is hidden for zero or one attachment. With index 2 and count 3 it reads "2 of
     * 3", and the index is printed exactly as stored, so the caller decides whether it starts at 0
     * or 1.
     */
    private void setupCounterText() {
        if (attachmentsCount > 1) {
            String counterText = String.format("%d of %d", attachmentIndex, attachmentsCount);
            counter.setText(counterText);
            counter.setVisibility(View.VISIBLE);
        } else {
            counter.setVisibility(View.GONE);
        }
    }

    private Drawable getFileIcon(String mimeType) {
        // The icon is chosen from the MIME type and tinted with the current theme's navbar colour,
        // using the context kept by onAttach.
        Drawable drawable = ContextCompat.getDrawable(context, FileUtils.getFileIconResId(mimeType));
        ImageUtils.setColorFilter(drawable, appThemeService.getCurrentAppTheme().getNavbarColor());
        return drawable;
    }

    private void imageMode() {
        image.setVisibility(View.VISIBLE);
        fileView.setVisibility(View.GONE);

        GlideApp
                .with(context)
                .load(attachment.getFileUri())
                .into(image);
    }

    private void fileMode(String name) {
        image.setVisibility(View.GONE);
        fileView.setVisibility(View.VISIBLE);

        fileIcon.setImageDrawable(getFileIcon(attachment.getMimeType()));
        fileName.setText(name);
    }

    /**
     * The context is kept for the Glide load and the drawable lookup, which run later once the
     * views are bound.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }
}
