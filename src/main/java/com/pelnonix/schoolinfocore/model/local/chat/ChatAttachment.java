package com.pelnonix.schoolinfocore.model.local.chat;

import android.net.Uri;

/**
 * A file the user picked to send, before it is uploaded.
 */
public class ChatAttachment {
    private final Uri fileUri;
    private final String mimeType;
    private final String fileName;

    public ChatAttachment(Uri fileUri, String mimeType, String fileName) {
        this.fileUri = fileUri;
        this.mimeType = mimeType;
        this.fileName = fileName;
    }

    public boolean isImage() {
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
}
