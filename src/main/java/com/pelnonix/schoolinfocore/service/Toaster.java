/*
 * Shows short toasts by string resource id from any thread.
 */
package com.pelnonix.schoolinfocore.service;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;

@EBean(scope = EBean.Scope.Singleton)
public class Toaster {
    @RootContext
    protected Context context;

    public void showToast(int messageResId) {
        // Posting to the main looper means callers on background threads can use it. The toast is
        // shown later on the main thread, not before the method returns.
        new Handler(Looper.getMainLooper()).post(() -> Toast.makeText(context, messageResId, Toast.LENGTH_SHORT).show());
    }
}
