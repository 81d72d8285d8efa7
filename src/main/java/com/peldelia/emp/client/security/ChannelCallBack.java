/*
 * Handles the HTTP result of a Channel request and passes the outcome to a ChannelResultProcessor.
 * A null result or any status other than 200 is reported through pushError and stops processing.
 * Otherwise the body bytes are decrypted if crypto is set, then unzipped if zip is set, the
 * reverse of the order Channel used when sending, and the final bytes go to complete.
 */
package com.peldelia.emp.client.security;

import com.peldelia.emp.client.core.component.net.imple.NetCallBack;
import com.peldelia.emp.client.core.component.net.imple.NetResult;
import com.peldelia.emp.client.uitl.Compress;
import com.peldelia.emp.client.uitl.crypto.AES256;
import com.peldelia.emp.client.uitl.crypto.DES;
import com.peldelia.emp.client.uitl.crypto.SymmetricEncryption;

public class ChannelCallBack implements NetCallBack {
	private boolean zip = false;
	private boolean crypto = false;
	private ChannelResultProcessor processor;

	/**
	 * The flags should be the ones used to encode the request, so the response is decoded the same
	 * way.
	 */
	public ChannelCallBack(ChannelResultProcessor crpr, boolean zip,
			boolean crypto) {
		this.processor = crpr;
		this.zip = zip;
		this.crypto = crypto;
	}

	@Override
	public void callBack(NetResult rslt) {
		// 判断返回值
		if (rslt == null) {
			processor.pushError("", "通讯异常，返回空值", null);
			return;
		}

		// 判断服务端处理是否异常（非200）
		if (200 != rslt.getCode()) {
			// For example a 404 status is reported as "通讯异常：404".
			processor.pushError("", "通讯异常：" + rslt.getCode(), null);
			return;
		}

		byte[] rbt = rslt.getBytes();
		// 进行解密
		if (crypto) {
			SymmetricEncryption cryption = null;
			if ("AES".equalsIgnoreCase(Channel.getAlgorithm())) { // 采用AES算法
				cryption = new AES256();
			} else if ("DES".equalsIgnoreCase(Channel.getAlgorithm())) { // 采用DES算法
				cryption = new DES();
			} else {
				processor.pushError("", "处理服务器响应异常：不支持加密算法："
						+ Channel.getAlgorithm(), null);
				return;
			}
			rbt = cryption.decryptByteToByte(rbt, Channel.getCryptoKey());
			// A null result from decryptByteToByte is reported as a decryption failure instead of
			// being passed on.
			if (rbt == null) {
				processor.pushError("", "处理服务器响应异常：解密失败："
						+ Channel.getAlgorithm(), null);
				return;
			}
		}
		
		// 进行解压
		if (zip) {
			rbt = Compress.unzipByteToByte(rbt);
		}
		
		processor.complete(rbt);
	}
}
