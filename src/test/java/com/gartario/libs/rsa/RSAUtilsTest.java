package com.gartario.libs.rsa;

import static org.junit.Assert.assertEquals;

import android.util.Base64;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.security.KeyPair;
import java.security.KeyPairGenerator;

import javax.crypto.Cipher;

@RunWith(RobolectricTestRunner.class)
public class RSAUtilsTest {

	@Test
	public void encryptedBodyDecryptsChunkWise() throws Exception {
		KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
		// With a 1024-bit key every ciphertext block is 128 bytes, so the whole output is a
		// multiple of 128.
		generator.initialize(1024);
		KeyPair pair = generator.generateKeyPair();
		StringBuilder sb = new StringBuilder("{");
		// The body runs past 2048 chars and includes multi-byte UTF-8 text, so it spans many
		// blocks.
		while (sb.length() < 2048) {
			sb.append("\"name").append(sb.length()).append("\":\"张三 abc\",");
		}
		String body = sb.append("\"end\":1}").toString();

		String encrypted = RSAUtils.encrypt(Base64.encodeToString(pair.getPublic().getEncoded(), Base64.NO_WRAP), body);

		byte[] data = Base64.decode(encrypted, Base64.NO_WRAP);
		assertEquals(0, data.length % 128);
		Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
		cipher.init(Cipher.DECRYPT_MODE, pair.getPrivate());
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// Each block is decrypted on its own and the plaintexts are joined before one UTF-8
		// decode. A character split across blocks therefore still decodes.
		for (int i = 0; i < data.length; i += 128) {
			out.write(cipher.doFinal(data, i, 128));
		}
		assertEquals(body, new String(out.toByteArray(), "UTF-8"));
	}
}
