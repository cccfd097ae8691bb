package com.pritavan.network;

/**
 * A cached HTTP response, the record type of {@link com.pritavan.dao.HttpCacheDao}. The DAO has no
 * implementation and no caller reads a member, so the record holds none yet.
 */
public class HttpResponse {
}
