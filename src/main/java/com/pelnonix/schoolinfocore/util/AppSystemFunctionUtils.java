package com.pelnonix.schoolinfocore.util;

import com.pelnonix.schoolinfocore.model.local.AppSystemFunction;

public final class AppSystemFunctionUtils {
    private AppSystemFunctionUtils() {
    }

    /**
     * Functions whose screen works without the network.
     */
    public static boolean isOfflineFunction(AppSystemFunction function) {
        return function == AppSystemFunction.Home;
    }
}
