// Stands in for the Facebook SDK's LoginButton: a click is a login attempt, which ends in the callback's onError.
package com.facebook.login.widget;

import com.facebook.login.LoginManager;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

public class LoginButton extends Button {
	public LoginButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		if (getText().length() == 0)
			setText("Entrar con Facebook");
		setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				LoginManager.getInstance().logIn();
			}
		});
	}

	public void setReadPermissions(String... permissions) {
	}

	public void setFragment(Fragment fragment) {
	}
}
