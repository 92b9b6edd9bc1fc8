package com.game.earnmoney.scratchforcash.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * The EditText that the app's layouts and screens use for their input fields.
 */
public class EditTextCustom extends EditText {

    public EditTextCustom(Context context) {
        super(context);
    }

    /**
     * Layout inflation calls this two-argument constructor, so views declared in layout XML need
     * it to stay public with this signature.
     */
    public EditTextCustom(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EditTextCustom(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
