/*
 * Signs a text with a Base64-encoded PKCS#8 RSA private key using SHA1withRSA and returns the
 * signature as Base64. Any failure in decoding, key parsing or signing is printed and gives null.
 */
package com.welrara.org.base.util;

import android.util.Base64;

import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;

/**
 * 支付宝订单签名：RSA（SHA1withRSA）
 */
public class SignUtils {

	private static final String ALGORITHM = "RSA";
	private static final String SIGN_ALGORITHMS = "SHA1WithRSA";
	private static final String DEFAULT_CHARSET = "UTF-8";

	/**
	 * 用商户私钥签名订单信息
	 * @param content    待签名的订单信息
	 * @param privateKey PKCS8格式、Base64编码的私钥
	 * @return Base64编码的签名，失败时为null
	 */
	public static String sign(String content, String privateKey) {
		try {
			// A key string in any other encoding makes generatePrivate throw, which leads to the
			// null result.
			PKCS8EncodedKeySpec keySpec = new PKCS8EncodedKeySpec(Base64.decode(privateKey, Base64.DEFAULT));
			PrivateKey key = KeyFactory.getInstance(ALGORITHM).generatePrivate(keySpec);
			Signature signature = Signature.getInstance(SIGN_ALGORITHMS);
			signature.initSign(key);
			signature.update(content.getBytes(DEFAULT_CHARSET));
			// NO_WRAP keeps the whole signature on one line with no line breaks.
			return Base64.encodeToString(signature.sign(), Base64.NO_WRAP);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
