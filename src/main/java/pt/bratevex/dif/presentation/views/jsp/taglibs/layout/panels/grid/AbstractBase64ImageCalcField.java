/*
 * Base for grid columns that show an image: subclasses return the row's raw bytes via
 * getImageBytes, and getValue returns them Base64-encoded as one string, or null for a null row.
 */
package pt.bratevex.dif.presentation.views.jsp.taglibs.layout.panels.grid;

import org.apache.commons.codec.binary.Base64;

public abstract class AbstractBase64ImageCalcField extends AbstractCalcField {

	private final String	attributeName;

	public AbstractBase64ImageCalcField(String attributeName) {
		this.attributeName = attributeName;
	}

	protected String getAttributeName() {
		return attributeName;
	}

	protected abstract byte[] getImageBytes(Object rowData);

	@Override
	public String getOrderByField() {
		return null;
	}

	@Override
	public String getValue(Object rowData, String calcFieldID){
		if(rowData == null){
			return null;
		} else {
			return Base64.encodeBase64String(getImageBytes(rowData));
		}
	}
}
