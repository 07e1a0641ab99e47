/*
 * Interface that fetches a URI's body as a string, given connect and read timeouts.
 */
package com.obsarel.weather.request.requester;

import com.obsarel.weather.request.RequestOptions;

public interface HttpClient {
    String fetch(String uri, int connectTimeout, int readTimeout, RequestOptions options);
}
