// Stands in for the Facebook SDK's FacebookSdk: there is nothing to set up, as sign-in is not available here.
package com.facebook;

import android.content.Context;

public class FacebookSdk {
	public static void sdkInitialize(Context context) {
	}
}
