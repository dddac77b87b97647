package it.galrelin.classes;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.bouncycastle.crypto.BufferedBlockCipher;
import org.bouncycastle.crypto.InvalidCipherTextException;
import org.bouncycastle.crypto.engines.AESEngine;
import org.bouncycastle.crypto.modes.CBCBlockCipher;
import org.bouncycastle.crypto.paddings.PKCS7Padding;
import org.bouncycastle.crypto.paddings.PaddedBufferedBlockCipher;
import org.bouncycastle.crypto.params.KeyParameter;
import org.bouncycastle.crypto.params.ParametersWithIV;

/**
 * AES in CBC mode with PKCS7 padding. The key bytes are used as they are, so 32 bytes give
 * AES-256, and the IV is 16 zero bytes. InitCiphers must run before either CBC method.
 */
public class BouncyCastleAPI_AES_CBC {

	private static final int BUFFER = 2048;

	private byte[] key;
	private byte[] iv = new byte[16];
	private BufferedBlockCipher encryptCipher;
	private BufferedBlockCipher decryptCipher;

	public BouncyCastleAPI_AES_CBC(byte[] key) {
		this.key = key;
	}

	public void InitCiphers() {
		encryptCipher = new PaddedBufferedBlockCipher(CBCBlockCipher.newInstance(AESEngine.newInstance()), new PKCS7Padding());
		encryptCipher.init(true, new ParametersWithIV(new KeyParameter(key), iv));
		decryptCipher = new PaddedBufferedBlockCipher(CBCBlockCipher.newInstance(AESEngine.newInstance()), new PKCS7Padding());
		decryptCipher.init(false, new ParametersWithIV(new KeyParameter(key), iv));
	}

	public void CBCEncrypt(InputStream in, OutputStream out) throws IOException, InvalidCipherTextException {
		process(encryptCipher, in, out);
	}

	/**
	 * Throws InvalidCipherTextException when the data was not encrypted with this key or is cut
	 * short.
	 */
	public void CBCDecrypt(InputStream in, OutputStream out) throws IOException, InvalidCipherTextException {
		process(decryptCipher, in, out);
	}

	private void process(BufferedBlockCipher cipher, InputStream in, OutputStream out)
			throws IOException, InvalidCipherTextException {
		byte[] buf = new byte[BUFFER];
		byte[] obuf = new byte[BUFFER + 32];
		int count;
		while ((count = in.read(buf)) >= 0) {
			int len = cipher.processBytes(buf, 0, count, obuf, 0);
			out.write(obuf, 0, len);
		}
		int len = cipher.doFinal(obuf, 0);
		out.write(obuf, 0, len);
		out.flush();
	}
}
