package com.pelnonix.schoolinfocore.glide;

import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.module.AppGlideModule;

/**
 * Makes Glide's processor write GlideApp and GlideRequest in this package.
 */
@GlideModule
public final class SiaGlideModule extends AppGlideModule {
}
