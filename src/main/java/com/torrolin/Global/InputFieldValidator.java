package com.torrolin.Global;

import android.util.Patterns;

/**
 * Checks the text of input fields.
 */
public class InputFieldValidator {

    /**
     * True when the whole text is an email address, e.g. "a.b@mail.com".
     */
    public boolean validateEmail(String email) {
        return Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }
}
