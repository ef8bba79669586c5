// Stands in for the Facebook SDK's LoginResult (never produced: sign-in is not available here).
package com.facebook.login;

import com.facebook.AccessToken;

public class LoginResult {
	public AccessToken getAccessToken() {
		return null;
	}
}
