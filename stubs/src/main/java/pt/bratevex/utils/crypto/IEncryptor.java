// Stand-in for the framework core's symmetric encryptor contract: text in, text out, keyed by a seed.
package pt.bratevex.utils.crypto;

import pt.bratevex.utils.crypto.exeption.CryptoException;

public interface IEncryptor {

	void setSeed(String seed);

	String encrypt(String text) throws CryptoException;

	String decrypt(String encryptedText) throws CryptoException;
}
