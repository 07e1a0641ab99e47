package com.cmcm.osvideo.sdk.cache;

public class FollowRequest extends BaseRequest {
	FollowRequest(int method, String url, com.android.volley.v listener) {
		super(method, url, listener);
	}

	@Override
	protected com.android.volley.u a(com.android.volley.n response) {
		com.android.volley.u volleyResult;
		// A response.a value outside 200 to 299 becomes an error whose message ends with that
		// value, e.g. "statusCode 404".
		if (response.a < 200 || response.a > 299) {
			volleyResult = com.android.volley.u.a(new com.android.volley.ab(
					"Error while request, statusCode "
							+ response.a));
		} else {
			FollowResponse fr = new FollowResponse(
					this, new String(response.b));

			// Only ret 0 is success. Any other value, including -1 from unparseable JSON, becomes
			// an error.
			if (fr.ret == 0) {
				volleyResult = com.android.volley.u.a(fr,
						null);
			} else {
				volleyResult = com.android.volley.u
						.a(new com.android.volley.ab("msg"));
			}
		}
		return volleyResult;
	}
}
