// Stand-in for the framework core's encryptor access: one EncryptorBase64Impl (AES) seeded from the setting
// DIFEncryptator.seed of dif-core.properties (a random seed per run when it is absent).
package pt.bratevex.dif.utils.encryption;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.UUID;

import pt.bratevex.dif.startup.DIFCoreProperties;
import pt.bratevex.utils.crypto.IEncryptor;
import pt.bratevex.utils.crypto.exeption.CryptoException;
import pt.bratevex.utils.crypto.impl.EncryptorBase64Impl;

public class DIFEncryptator {

	private static final IEncryptor ENCRYPTOR = new EncryptorBase64Impl();

	static {
		ENCRYPTOR.setSeed(DIFCoreProperties.get("DIFEncryptator.seed", UUID.randomUUID().toString()));
	}

	public static IEncryptor getEncryptator() {
		return ENCRYPTOR;
	}

	/** The value encrypted and URL encoded, ready for a request parameter. */
	public static String encode(String value) throws UnsupportedEncodingException, CryptoException {
		return URLEncoder.encode(ENCRYPTOR.encrypt(value), "utf8");
	}
}
