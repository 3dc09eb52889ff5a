// Stands in for the Facebook Android SDK's CallbackManager.
// Local stand-in, not the real SDK: the stand-in login never starts an activity, so no activity
// result belongs to it and onActivityResult always answers false.
package com.facebook;

import android.content.Intent;

public interface CallbackManager {

    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    class Factory {

        public static CallbackManager create() {
            return new CallbackManager() {
                @Override
                public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
                    return false;
                }
            };
        }
    }
}
