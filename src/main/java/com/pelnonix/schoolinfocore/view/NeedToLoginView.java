package com.pelnonix.schoolinfocore.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatTextView;

import com.pelnonix.schoolinfocore.R;

/**
 * Tells the user that the screen needs a signed-in user.
 */
public class NeedToLoginView extends AppCompatTextView {
    public NeedToLoginView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setText(R.string.need_to_login);
        setGravity(Gravity.CENTER);
    }
}
