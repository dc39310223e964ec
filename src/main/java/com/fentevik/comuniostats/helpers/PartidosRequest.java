/*
 * Volley GET request that turns the response body into an object of a class the caller gives,
 * using Gson. Volley calls parseNetworkResponse on its network thread. The parsed object, or a
 * ParseError, then reaches the listener through deliverResponse, or reaches the error listener.
 * Headers the caller gives replace Volley's defaults when they are not null.
 */
package com.fentevik.comuniostats.helpers;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.google.gson.Gson;

import java.util.Map;

/**
 * GET request whose JSON body is parsed into the given class. Gson is used because it builds the
 * non-static inner classes of Partido.
 */
public class PartidosRequest<T> extends Request<T> {

	private final Gson gson = new Gson();
	private final Class<T> clazz;
	private final Map<String, String> headers;
	private final Response.Listener<T> listener;

	public PartidosRequest(String url, Class<T> clazz, Map<String, String> headers,
			Response.Listener<T> listener, Response.ErrorListener errorListener) {
		super(Method.GET, url, errorListener);
		this.clazz = clazz;
		this.headers = headers;
		this.listener = listener;
	}

	@Override
	public Map<String, String> getHeaders() throws AuthFailureError {
		// When the map is null, Volley's own headers are used, so callers that need no headers may
		// pass null.
		return headers != null ? headers : super.getHeaders();
	}

	@Override
	protected void deliverResponse(T response) {
		listener.onResponse(response);
	}

	@Override
	protected Response<T> parseNetworkResponse(NetworkResponse response) {
		try {
			// The charset comes from the Content-Type header, and UTF-8 is used when that header
			// names none.
			String json = new String(response.data, HttpHeaderParser.parseCharset(response.headers, "UTF-8"));
			// The response's cache headers are kept, so the queue's cache can answer repeat
			// requests by its own rules.
			return Response.success(gson.fromJson(json, clazz), HttpHeaderParser.parseCacheHeaders(response));
		} catch (Exception e) {
			return Response.error(new ParseError(e));
		}
	}
}
