// Stands in for the Facebook SDK's AccessToken: nobody is ever signed in.
package com.facebook;

public class AccessToken {
	public static AccessToken getCurrentAccessToken() {
		return null;
	}
}
