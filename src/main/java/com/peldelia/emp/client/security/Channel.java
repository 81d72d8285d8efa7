/*
 * Sends HTTP POST requests whose parameters may first be compressed and encrypted, and keeps the
 * shared static settings for this: the crypto flag, algorithm name, key, zip flag and a done flag.
 * post builds a new parameter list in which each non-empty value becomes UTF-8 bytes, is zipped if
 * enabled, and, for the "data" parameter only, is encrypted with AES256 or DES chosen by algorithm
 * name, then Base64 encoded. The zip and crypto flags actually used go into a ChannelCallBack,
 * which reverses the same steps on the response. The algorithm and key must be set through the
 * setters before any encrypted request.
 */
package com.peldelia.emp.client.security;

import android.content.Context;

import com.peldelia.emp.client.core.Constants;
import com.peldelia.emp.client.core.component.net.PostParams;
import com.peldelia.emp.client.core.component.net.imple.HttpTask;
import com.peldelia.emp.client.manager.ConfigManager;
import com.peldelia.emp.client.uitl.Base64Utils;
import com.peldelia.emp.client.uitl.Compress;
import com.peldelia.emp.client.uitl.Tools;
import com.peldelia.emp.client.uitl.crypto.AES256;
import com.peldelia.emp.client.uitl.crypto.DES;
import com.peldelia.emp.client.uitl.crypto.SymmetricEncryption;

import org.apache.http.NameValuePair;

/**
 * 安全通道
 */
public class Channel {
	/** 是否进行AES和DES加密 */
	private static boolean crypto;

	/** 加密算法 */
	private static String algorithm;

	/** 加密密钥 */
	private static String cryptoKey;

	/** 是否采用ZIP压缩 */
	private static boolean zip;

	/** 安全通道加载is完成 */
	private static boolean done;

	/**
	 * 安全通道注册请求
	 * 
	 * @param url
	 * @param params
	 * @param zip
	 * @param crypto
	 * @param context
	 * @param rs
	 */
	public static void post(String url, PostParams params, Constants.BOOLEAN zip,
			Constants.BOOLEAN crypto, Context context, ChannelResultProcessor rs) throws Throwable {
		// 压缩加密后的参数
		PostParams pp = PostParams.create();

		// 判断是否压缩加密
		boolean _zip = false;
		// Per-call flags; they stay false when params is null, so the callback then does no
		// decryption or unzipping.
		boolean _crypto = false;
		/** 参数压缩加密处理 */
		if (params != null) {
			// A null override falls back to the static default, e.g. zip null with Channel.zip
			// true gives _zip true.
			if (zip == null) {
				_zip = Channel.zip;
			} else {
				_zip = zip.value();
			}

			if (crypto == null) {
				_crypto = Channel.crypto;
			} else {
				_crypto = crypto.value();
			}

			// When both flags are false the caller's params are sent unchanged.
			if (_zip || _crypto) {
				for (int i = 0; i < params.getParams().size(); i++) {
					// 获取Key和Value
					NameValuePair nvp = (NameValuePair) params.getParams().get(i);
					String name = nvp.getName();
					String value = nvp.getValue();
					// Values that Tools.isStrEmpty reports as empty are copied as they are, with
					// no zip, encryption or Base64.
					if (Tools.isStrEmpty(value)) {
						pp.addParams(name, value);
						continue;
					}

					// getBytes with a charset name can throw UnsupportedEncodingException, which
					// passes out through throws Throwable.
					byte[] bValue = value
							.getBytes("UTF8");
					if (_zip) {
						// Compression comes before encryption, so the callback must decrypt first
						// and unzip second.
						bValue = Compress.zipBytesToBytes(bValue);
					}

					// 只有data参数进行加密处理，其余参数仅在压缩时进行编码
					if (nvp.getName().equals("data")) {
						// 加密功能
						if (_crypto) {

							SymmetricEncryption cryption = null;
							// The name is compared ignoring case, so "aes" also selects AES256;
							// any other name, including null, throws.
							if ("AES".equalsIgnoreCase(Channel.getAlgorithm())) { // 采用AES加密
								cryption = new AES256();
							} else if ("DES".equalsIgnoreCase(Channel
									.getAlgorithm())) { // 采用DES加密
								cryption = new DES();
							} else{
								throw new RuntimeException("不支持加密算法：" + Channel.getAlgorithm());
							}
							bValue = cryption.encryptByteToByte(bValue,
									Channel.getCryptoKey());
							// A null result from encryptByteToByte is treated as a failed
							// encryption.
							if (bValue == null) {
								throw new RuntimeException("加密发送异常：" + Channel.getAlgorithm());
							}
						}
						// The data value is always Base64 encoded here, since at least one of zip
						// or crypto is on in this branch.
						String base64Value = Base64Utils.encode(bValue);
						pp.addParams(name, base64Value);
					} else {
						// Other parameters are never encrypted; they are Base64 encoded only when
						// zipped, else sent as the original text.
						if (_zip) {
							String base64Value = Base64Utils.encode(bValue);
							pp.addParams(name, base64Value);
						} else {
							pp.addParams(name, value);
						}
					}
				}
				// 将压缩加密后的数据放入到参数中
				params = pp;
			}
		} else {
			// A null params is replaced by the empty list so params.getParams() below does not
			// fail.
			params = pp;
		}

		HttpTask task = new HttpTask(context, url);
		task.setParams(params.getParams());
		task.request(new ChannelCallBack(rs, _zip, _crypto));
	}

	/**
	 * POST方式请求服务端
	 * 
	 * @param path
	 * @param params
	 * @param zip
	 * @param crypto
	 * @param context
	 * @param rs
	 */
	public static void appPost(String path, PostParams params, Constants.BOOLEAN zip,
			Constants.BOOLEAN crypto, Context context, ChannelResultProcessor rs) throws Throwable {
		// The path is appended directly to the configured app URL with no separator added.
		String url = ConfigManager.getClientConfig().getAppUrl() + path;
		post(url, params, zip, crypto, context, rs);
	}

	public static void appPost(String path, PostParams params,
			Context context, ChannelResultProcessor rs) throws Throwable {
		// Null flags make post use the static zip and crypto defaults.
		appPost(path, params, null, null, context, rs);
	}

	/**
	 * Sends params with no compression or encryption; unlike post, params must not be null here.
	 */
	public static void appPostunSafely(String path, PostParams params,
			Context context, ChannelResultProcessor rs) throws Throwable {
		String url = ConfigManager.getClientConfig().getAppUrl() + path;
		HttpTask task = new HttpTask(context, url);
		task.setParams(params.getParams());
		task.request(new ChannelCallBack(rs, false, false));

	}


	public static boolean isCrypto() {
		return crypto;
	}

	public static void setCrypto(boolean crypto) {
		Channel.crypto = crypto;
	}

	public static String getCryptoKey() {
		return cryptoKey;
	}

	public static void setCryptoKey(String cryptoKey) {
		Channel.cryptoKey = cryptoKey;
	}

	public static String getAlgorithm() {
		return algorithm;
	}

	public static void setAlgorithm(String algorithm) {
		Channel.algorithm = algorithm;
	}

	public static boolean isZip() {
		return zip;
	}

	public static void setZip(boolean zip) {
		Channel.zip = zip;
	}

	/**
	 * The done flag is only stored and returned in this class; nothing here sets it automatically.
	 */
	public static boolean isDone() {
		return done;
	}

	public static void setDone(boolean done) {
		Channel.done = done;
	}

}
