/*
 * Holds a picked file's content URI, MIME type and name, and flattens them into a Parcel and back.
 * writeToParcel and CREATOR must use the same order (URI, then MIME type, then name), or a
 * restored attachment gets its fields swapped.
 */
package com.pelnonix.schoolinfocore.model.local.chat;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * A file the user picked to send, before it is uploaded. Parcelable, so that the screens showing it
 * keep it when the system recreates them.
 */
public class ChatAttachment implements Parcelable {
    public static final Creator<ChatAttachment> CREATOR = new Creator<ChatAttachment>() {
        @Override
        public ChatAttachment createFromParcel(Parcel in) {
            // Uri's class loader lets readParcelable rebuild the Uri subclass that was written.
            return new ChatAttachment(in.readParcelable(Uri.class.getClassLoader()), in.readString(), in.readString());
        }

        @Override
        public ChatAttachment[] newArray(int size) {
            return new ChatAttachment[size];
        }
    };

    private final Uri fileUri;
    private final String mimeType;
    private final String fileName;

    public ChatAttachment(Uri fileUri, String mimeType, String fileName) {
        this.fileUri = fileUri;
        this.mimeType = mimeType;
        this.fileName = fileName;
    }

    public boolean isImage() {
        // Unlike AttachmentModel.isImage, this is null-safe: an unknown MIME type counts as not an
        // image, so ConversationMessageModel.setUploading stores it as a file.
        return mimeType != null && mimeType.startsWith("image/");
    }

    public Uri getFileUri() {
        return fileUri;
    }

    public String getMimeType() {
        return mimeType;
    }

    public String getFileName() {
        return fileName;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeParcelable(fileUri, flags);
        out.writeString(mimeType);
        out.writeString(fileName);
    }
}
