/*
 * Grid calculated field that replaces an attribute's string value with a label from a lookup map.
 * Sorting uses the raw attribute.
 */
package pt.bratevex.dif.presentation.views.jsp.taglibs.layout.panels.grid;

import java.util.HashMap;
import java.util.Map;

import pt.bratevex.utils.common.BeanInspector;
import pt.bratevex.utils.common.IBeanAttributes;

public class Decode extends AbstractCalcField {
	
	private final String attributeName;
	private final Map<String, String> valuesMap;
	
	public Decode(String attributeName, Map<String, String> valuesMap) {
		super();
		// The given map is kept by reference, so later changes to it change the labels shown.
		this.valuesMap 		= valuesMap;
		this.attributeName 	= attributeName;
	}
	
	public Decode(String attributeName, String values) {
		super();
		this.valuesMap = new HashMap<String, String>();
		String[] valuesArray = values.split(",");
		for (int i = 0; i < valuesArray.length - 1; i = i + 2) {
			valuesMap.put(valuesArray[i], valuesArray[i + 1]);
		}
		this.attributeName 	= attributeName;
	}

	@Override
	public String getOrderByField() {
		return this.attributeName;
	}

	@Override
	public String getValue(Object record, String calcFieldID) {
		if (record == null)
			return null;
		else {
			String value = null;
			if (record instanceof IBeanAttributes)
				value = ((IBeanAttributes) record).getAttributeAsString(this.attributeName);
			else
				value = BeanInspector.getValueAsString(record, this.attributeName);
			if (value == null)
				return null;
			else
				return this.valuesMap.get(value);
		}
	}
	
	

}
