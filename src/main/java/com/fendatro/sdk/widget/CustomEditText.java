/*
 * EditText with no added behaviour. Its two constructors cover creation in code and from layout
 * XML.
 */
package com.fendatro.sdk.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * The SDK's input field.
 */
public class CustomEditText extends EditText {

    public CustomEditText(Context context) {
        super(context);
    }

    /**
     * Inflating from a layout uses this constructor.
     */
    public CustomEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
