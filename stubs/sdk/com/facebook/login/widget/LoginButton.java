// Stands in for the Facebook Android SDK's login.widget.LoginButton.
// Local stand-in, not the real SDK: a plain Button whose own click runs the click listener the
// app set, then LoginManager.logInWithReadPermissions with the permissions the app set.
package com.facebook.login.widget;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

import com.facebook.login.LoginManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Installs its own handler through super.setOnClickListener. Unlike the real button, a click
 * always logs in, even with a current token, and the label never changes to log out.
 */
public class LoginButton extends Button {

    private List<String> readPermissions = new ArrayList<>();
    private View.OnClickListener externalListener;

    public LoginButton(Context context) {
        super(context);
        init();
    }

    public LoginButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public LoginButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        if (getText() == null || getText().length() == 0) {
            setText("Log in with Facebook");
        }
        super.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (externalListener != null) {
                    externalListener.onClick(v);
                }
                // With no Activity anywhere in the wrapper chain, a click runs only the app's
                // listener.
                Activity activity = findActivity(getContext());
                if (activity != null) {
                    LoginManager.getInstance().logInWithReadPermissions(activity, readPermissions);
                }
            }
        });
    }

    public void setReadPermissions(List<String> permissions) {
        readPermissions = permissions != null ? new ArrayList<>(permissions) : new ArrayList<String>();
    }

    @Override
    public void setOnClickListener(View.OnClickListener listener) {
        externalListener = listener;
    }

    private static Activity findActivity(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }
}
