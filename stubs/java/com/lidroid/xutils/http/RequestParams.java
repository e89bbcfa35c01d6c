// Stand-in for xUtils 2: headers and body of a request (a body entity wins over form parameters).
package com.lidroid.xutils.http;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;

public class RequestParams {

	private final List<NameValuePair> mHeaders = new ArrayList<NameValuePair>();
	private final List<NameValuePair> mBodyParams = new ArrayList<NameValuePair>();
	private HttpEntity mBodyEntity;

	public void addHeader(String name, String value) {
		mHeaders.add(new BasicNameValuePair(name, value));
	}

	public void addBodyParameter(String name, String value) {
		mBodyParams.add(new BasicNameValuePair(name, value));
	}

	public void addBodyParameter(NameValuePair nameValuePair) {
		mBodyParams.add(nameValuePair);
	}

	public void addBodyParameter(List<NameValuePair> nameValuePairs) {
		mBodyParams.addAll(nameValuePairs);
	}

	public void setBodyEntity(HttpEntity bodyEntity) {
		mBodyEntity = bodyEntity;
	}

	public List<NameValuePair> getHeaders() {
		return mHeaders;
	}

	/** The body to send: the entity if set, else the parameters form-urlencoded in UTF-8, else null. */
	public HttpEntity getEntity() {
		if (mBodyEntity != null || mBodyParams.isEmpty()) {
			return mBodyEntity;
		}
		try {
			return new UrlEncodedFormEntity(mBodyParams, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}
}
