/*
 * Packs the chosen attributes of a record into a JSON object, encrypts its text with the DIF
 * encryptator and URL-encodes the result for use as a cell value. The static decode reverses only
 * the decryption and JSON parsing, so it needs a value that is already URL-decoded.
 */
package pt.bratevex.dif.presentation.views.jsp.taglibs.layout.panels.grid;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONObject;

import pt.bratevex.dif.utils.encryption.DIFEncryptator;
import pt.bratevex.utils.common.IBeanAttributes;
import pt.bratevex.utils.config.ConfigurationException;
import pt.bratevex.utils.crypto.exeption.CryptoException;

public class EncryptDataCalcField extends AbstractCalcField {
	
	private String[] attributeNames;
	
	
	
	public EncryptDataCalcField(String... attributeNames) {
		this.attributeNames 	=	attributeNames;
	}

	public static JSONObject decode(String value) throws CryptoException, UnsupportedEncodingException {
		
		value	=	DIFEncryptator.getEncryptator().decrypt(value);
		
		return	new JSONObject(value);
		
	}

	@Override
	public String getOrderByField() {
		return null;
	}

	@Override
	public String getValue(Object record, String calcFieldID) throws ConfigurationException {
		
		// The record must implement IBeanAttributes. This field has no null check, unlike the
		// other calculated fields.
		IBeanAttributes	bean	=	(IBeanAttributes)record;
		JSONObject		data	=	new JSONObject();
		
		try {
			
			// The JSON keys are the attribute names, and the values are whatever getAttribute
			// returns.
			for (String attributeName : this.attributeNames)
				data.put(attributeName, bean.getAttribute(attributeName));
			
			// Crypto and encoding failures are printed to the error stream and the method returns
			// null instead of throwing.
			return URLEncoder.encode(DIFEncryptator.getEncryptator().encrypt(data.toString()), "utf8");
			
		} catch (CryptoException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		
		return null;

	}

	
	
}
