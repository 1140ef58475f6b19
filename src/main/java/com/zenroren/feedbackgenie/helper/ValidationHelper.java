package com.zenroren.feedbackgenie.helper;

import android.app.Activity;
import android.content.Context;
import android.support.design.widget.TextInputLayout;
import android.util.Patterns;
import android.widget.EditText;

/**
 * Form checks. Each returns whether the text passes, and shows the message as the layout's error
 * or clears it.
 */
public class ValidationHelper {

    public ValidationHelper(Context context, Activity activity) {
    }

    public boolean isEditTextFilled(EditText editText, TextInputLayout layout, String message) {
        return check(!editText.getText().toString().trim().isEmpty(), layout, message);
    }

    public boolean isEditTextEmail(EditText editText, TextInputLayout layout, String message) {
        return check(Patterns.EMAIL_ADDRESS.matcher(editText.getText().toString().trim()).matches(), layout, message);
    }

    /**
     * A mobile number is 10 digits.
     */
    public boolean isEditTextMobileNumber(EditText editText, TextInputLayout layout, String message) {
        return check(editText.getText().toString().trim().matches("\\d{10}"), layout, message);
    }

    private boolean check(boolean valid, TextInputLayout layout, String message) {
        layout.setError(valid ? null : message);
        return valid;
    }
}
