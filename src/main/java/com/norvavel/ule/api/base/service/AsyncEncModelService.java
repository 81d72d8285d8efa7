/*
 * Serializes the request object with Gson, encrypts that JSON through AES256CbcEncry with the
 * aesKey and iv given at construction, and posts it as field p beside user_token; the inherited
 * initPostParams then adds the channel fields unencrypted, and the subclass parses the reply.
 */
package com.norvavel.ule.api.base.service;

import com.google.gson.Gson;
import com.norvavel.ule.api.base.util.AES256CbcEncry;
import com.norvavel.ule.common.base.domain.AppInfo;
import com.norvavel.ule.common.base.domain.DeviceInfo;
import com.norvavel.ule.common.base.domain.UserInfo;

import java.util.Map;

/**
 * A model service whose request object goes encrypted under the session key aesKey and iv (field p),
 * with user_token.
 */
public abstract class AsyncEncModelService<M> extends AsyncModelService<M> {
	private String aesKey;
	private byte[] iv;
	private String user_token;
	private Object request;

	public AsyncEncModelService(String Url, String Server, AppInfo app, UserInfo user, DeviceInfo device,
			String clm_id, String market_id, String base_info, String aesKey, byte[] iv, String user_token,
			Object request) {
		super(Url, Server, app, user, device, clm_id, market_id, base_info);
		this.aesKey = aesKey;
		this.iv = iv;
		this.user_token = user_token;
		this.request = request;
	}

	@Override
	protected Map<String, String> initPostParamsMap() {
		// The request is serialized when the form is built, not when the service is constructed.
		return fields("p", AES256CbcEncry.encode(aesKey, iv, new Gson().toJson(request)), "user_token", user_token);
	}
}
