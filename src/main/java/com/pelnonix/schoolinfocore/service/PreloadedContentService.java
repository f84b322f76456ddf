package com.pelnonix.schoolinfocore.service;

/**
 * Content shipped in the app's assets, under preloaded/.
 */
public final class PreloadedContentService {
    private PreloadedContentService() {
    }

    public static String getPreloadedImageAssetUri(String fileId) {
        return "file:///android_asset/preloaded/" + fileId + ".png";
    }
}
