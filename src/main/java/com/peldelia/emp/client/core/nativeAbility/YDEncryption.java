/*
 * Gives JSON-string callers access to a native encryption library. Each method parses its params,
 * makes one JNI call and returns the result as a String. EDCodeInstance returns the native status
 * code as text. The encrypt and decrypt methods return the output data when the native call
 * returns 0, and otherwise return the nonzero code as decimal text.
 */
package com.peldelia.emp.client.core.nativeAbility;

import com.alibaba.fastjson.JSONObject;
import com.peldelia.emp.client.core.nativemodel.AbilityNativeModel;
import com.yunda.crypt.EDOutputData;
import com.yunda.crypt.NativeEncryption;

/**
 * 原生加解密
 */
public class YDEncryption extends AbilityNativeModel {
	private static final long serialVersionUID = 1L;

	public String EDCodeInstance(String params) {
		JSONObject param = JSONObject.parseObject(params);
		String serverIP = param.getString("strServerIPDN");
		// fastjson's getIntValue gives 0 when nServerPort is missing, instead of throwing.
		int serverPort  = param.getIntValue("nServerPort");
		String token    = param.getString("strToken");
		String version  = param.getString("strAppVersion");
		String rsaKey   = param.getString("strRSAKey");
		int jni_EDCodeInstance = NativeEncryption.JNI_EDCodeInstance(serverIP, serverPort, token, version, rsaKey);
		return String.valueOf(jni_EDCodeInstance);
	}

	public String IDES3Encrypt(String params) {
		JSONObject param = JSONObject.parseObject(params);
		String strDataToEncrypt = param.getString("strDataToEncrypt");
		EDOutputData output = new EDOutputData();
		// The native call fills output and signals success with a return value of 0.
		int jni_IEncrypt = NativeEncryption.JNI_IEncrypt(strDataToEncrypt, output);
		String result = null;
		if (jni_IEncrypt == 0) {
			result = output.GetData();
		} else {
			// A nonzero code is returned as its decimal text, for example -1 becomes "-1".
			result = String.valueOf(jni_IEncrypt);
		}
		return result;
	}

	public String IDES3Decrypt(String params) {
		JSONObject param = JSONObject.parseObject(params);
		String strDataToDecrypt = param.getString("strDataToDecrypt");
		EDOutputData output = new EDOutputData();
		String result = null;
		// Same contract as encryption: 0 means output holds the decrypted data.
		int jni_Decrypt = NativeEncryption.JNI_IDecrypt(strDataToDecrypt, output);
		if (jni_Decrypt == 0) {
			result = output.GetData();
		} else {
			result = String.valueOf(jni_Decrypt);
		}
		return result;
	}
}
