// Stands in for the Facebook SDK's LoginManager: nobody is signed in; a login attempt ends in the callback's onError.
package com.facebook.login;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;

public class LoginManager {
	private static final LoginManager instance = new LoginManager();
	private FacebookCallback<LoginResult> callback;

	public static LoginManager getInstance() {
		return instance;
	}

	public void logOut() {
	}

	public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
		this.callback = callback;
	}

	/** A login attempt (the LoginButton's click). */
	public void logIn() {
		if (callback != null)
			callback.onError(new FacebookException("Facebook sign-in is not available here"));
	}
}
