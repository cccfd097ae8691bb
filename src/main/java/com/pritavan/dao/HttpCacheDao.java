/*
 * Stores cached HTTP responses: insert, look up by URL, list one type as a map, delete all.
 */
package com.pritavan.dao;

import com.pritavan.network.HttpResponse;

import java.util.Map;

public interface HttpCacheDao {
	 public long insertHttpResponse(HttpResponse httpResponse);
	 public HttpResponse getHttpResponse(String url);
	 public Map<String, HttpResponse> getHttpResponsesByType(int type);
	 public int deleteAllHttpResponse();
}
