/*
 * Volley request for the follow endpoint; its parser turns the HTTP reply into a FollowResponse.
 */
package com.cmcm.osvideo.sdk.cache;

public class FollowRequest extends BaseRequest {
	FollowRequest(int method, String url, com.android.volley.Response.ErrorListener listener) {
		super(method, url, listener);
	}

	@Override
	protected com.android.volley.Response parseNetworkResponse(com.android.volley.NetworkResponse response) {
		com.android.volley.Response volleyResult;
		// A response.statusCode value outside 200 to 299 becomes an error whose message ends with that
		// value, e.g. "statusCode 404".
		if (response.statusCode < 200 || response.statusCode > 299) {
			volleyResult = com.android.volley.Response.error(new com.android.volley.VolleyError(
					"Error while request, statusCode "
							+ response.statusCode));
		} else {
			// Decodes the body with the platform default charset. A ret of 0 succeeds with no
			// cache entry. Any other ret, including -1 from unparsable JSON, fails with the fixed
			// message "msg" rather than the server's text.
			FollowResponse fr = new FollowResponse(
					this, new String(response.data));

			if (fr.ret == 0) {
				volleyResult = com.android.volley.Response.success(fr,
						null);
			} else {
				volleyResult = com.android.volley.Response
						.error(new com.android.volley.VolleyError("msg"));
			}
		}
		return volleyResult;
	}
}
