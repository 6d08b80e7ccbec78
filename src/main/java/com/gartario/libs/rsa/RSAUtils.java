package com.gartario.libs.rsa;

import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.security.KeyFactory;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

public class RSAUtils {

	/**
	 * 用 Base64 编码的 X.509 公钥加密：RSA/ECB/PKCS1Padding，明文按（密钥字节数 - 11）分段，
	 * 密文块依次拼接后 Base64 输出。
	 */
	public static String encrypt(String publicKey, String plainText) throws Exception {
		RSAPublicKey key = (RSAPublicKey) KeyFactory.getInstance("RSA")
				.generatePublic(new X509EncodedKeySpec(Base64.decode(publicKey, Base64.DEFAULT)));
		Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
		cipher.init(Cipher.ENCRYPT_MODE, key);
		// Key length in bytes minus 11 bytes of PKCS#1 padding, e.g. a 1024-bit key gives 128 - 11
		// = 117 bytes per block.
		int block = (key.getModulus().bitLength() + 7) / 8 - 11;
		byte[] data = plainText.getBytes("UTF-8");
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// Empty text makes no blocks and returns an empty string.
		for (int i = 0; i < data.length; i += block) {
			// Each block encrypts to one full key-length block, so the output length is block
			// count times key bytes.
			out.write(cipher.doFinal(data, i, Math.min(block, data.length - i)));
		}
		// NO_WRAP keeps the Base64 output on one line.
		return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
	}
}
