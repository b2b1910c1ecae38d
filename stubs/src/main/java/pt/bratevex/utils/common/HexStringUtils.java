// Stand-in for the framework core's hexadecimal text converter: text (UTF-8) to hexadecimal digits and back.
package pt.bratevex.utils.common;

import java.nio.charset.StandardCharsets;

import org.apache.commons.codec.DecoderException;
import org.apache.commons.codec.binary.Hex;

public class HexStringUtils {

	private static final HexStringUtils INSTANCE = new HexStringUtils();

	public static HexStringUtils getHexStringConverterInstance() {
		return INSTANCE;
	}

	public String stringToHex(String text) {
		return text == null ? null : Hex.encodeHexString(text.getBytes(StandardCharsets.UTF_8));
	}

	public String hexToString(String hex) {
		if (hex == null)
			return null;
		try {
			return new String(Hex.decodeHex(hex.toCharArray()), StandardCharsets.UTF_8);
		} catch (DecoderException e) {
			throw new IllegalArgumentException("Not hexadecimal text: " + hex, e);
		}
	}
}
