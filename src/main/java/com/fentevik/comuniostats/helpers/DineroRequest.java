package com.fentevik.comuniostats.helpers;

import com.android.volley.Response;

import java.util.Map;

/**
 * The money screen's name for the same JSON GET request.
 */
public class DineroRequest<T> extends PartidosRequest<T> {

	public DineroRequest(String url, Class<T> clazz, Map<String, String> headers,
			Response.Listener<T> listener, Response.ErrorListener errorListener) {
		super(url, clazz, headers, listener, errorListener);
	}
}
