/*
 * Marks which AppSystemFunction values count as offline: only Home does; any other value, null
 * included, does not.
 */
package com.pelnonix.schoolinfocore.util;

import com.pelnonix.schoolinfocore.model.local.AppSystemFunction;

public final class AppSystemFunctionUtils {
    private AppSystemFunctionUtils() {
    }

    public static boolean isOfflineFunction(AppSystemFunction function) {
        return function == AppSystemFunction.Home;
    }
}
