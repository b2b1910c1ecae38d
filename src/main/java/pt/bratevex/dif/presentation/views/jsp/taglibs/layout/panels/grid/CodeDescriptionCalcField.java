/*
 * Grid calculated field that shows a record's code and description together as "[code]
 * description", and sorts by the code attribute.
 */
package pt.bratevex.dif.presentation.views.jsp.taglibs.layout.panels.grid;

import pt.bratevex.utils.common.IBeanAttributes;
import pt.bratevex.utils.config.ConfigurationException;

public class CodeDescriptionCalcField extends AbstractCalcField {

	private String codeField;
	private String descriptionField;

	public CodeDescriptionCalcField(String codeField, String descriptionField) {
		
		this.codeField 		   = codeField;
		this.descriptionField  = descriptionField;
		
	}

	/**
	 * Plain concatenation keeps nulls as text, so code "A1" with a null description gives "[A1]
	 * null".
	 */
	public static String getCodeAndDesriptioncFormated(String code, String description){
		return "[" + code + "] " + description;
	}

	@Override
	public String getOrderByField() {

		return codeField;

	}

	@Override
	public String getValue(Object record, String calcFieldID)	throws ConfigurationException {

		// The record is cast without a check, so it must implement IBeanAttributes.
		IBeanAttributes bean 	 = (IBeanAttributes) record;
		String description 		 = ((IBeanAttributes)record).getAttributeAsString(descriptionField);
		
		return getCodeAndDesriptioncFormated(bean.getAttributeAsString(codeField), description);

	}

}
