// Stands in for the Facebook SDK's GraphRequest: without a signed-in user no Graph API request is sent.
package com.facebook;

import org.json.JSONObject;

import android.os.Bundle;

public class GraphRequest {
	public interface GraphJSONObjectCallback {
		void onCompleted(JSONObject object, GraphResponse response);
	}

	public static GraphRequest newMeRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
		return new GraphRequest();
	}

	public void setParameters(Bundle parameters) {
	}

	public void executeAsync() {
	}
}
