package com.facebook;

import android.content.Intent;

import com.facebook.login.LoginManager;

/**
 * Stand-in for the Facebook SDK's callback manager (see FacebookSdk): hands the result of the
 * sign-in screen, which comes back to the activity's onActivityResult, to the registered callback.
 */
public interface CallbackManager {

    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    class Factory {
        public static CallbackManager create() {
            return new LoginManager.Callbacks();
        }
    }
}
