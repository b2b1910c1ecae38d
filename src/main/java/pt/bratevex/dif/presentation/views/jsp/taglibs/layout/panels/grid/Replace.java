/*
 * Grid calc field that rewrites an attribute's text by applying an ordered list of literal
 * search-and-replace pairs in turn, while sorting uses the raw attribute.
 */
package pt.bratevex.dif.presentation.views.jsp.taglibs.layout.panels.grid;

import java.util.LinkedHashMap;
import java.util.Map;

import pt.bratevex.utils.common.BeanInspector;
import pt.bratevex.utils.common.IBeanAttributes;

/**
 * This calc field iterates over the map entries and, for each one, executes String.replace(k,v) on the
 * value. Each replacement is applied to the result of the previous ones.
 */
public class Replace extends AbstractCalcField {
	
	private final String				attributeName;
	private final Map<String, String>	valuesMap;
	
	public Replace(String attributeName, Map<String, String> valuesMap) {
		this.valuesMap = valuesMap;
		this.attributeName = attributeName;
	}
	
	/**
	 * values holds search and replacement texts in alternation, separated by commas, so neither
	 * side can itself contain a comma.
	 */
	public Replace(String attributeName, String values) {
		// LinkedHashMap keeps the pairs in the given order, which matters because each replacement
		// works on the output of the one before.
		valuesMap = new LinkedHashMap<String, String>();
		String[] valuesArray = values.split(",");
		// An odd trailing element has no partner and is dropped, so "a,b,c" yields only the pair
		// a→b. A repeated key keeps its first position but takes its last replacement.
		for (int i = 0; i < (valuesArray.length - 1); i += 2) {
			valuesMap.put(valuesArray[i], valuesArray[i + 1]);
		}
		this.attributeName = attributeName;
	}
	
	@Override
	public String getOrderByField() {
		return attributeName;
	}
	
	@Override
	public String getValue(Object record, String calcFieldID) {
		
		if (record == null) {
			return null;
		}
		
		String value = null;
		
		if (record instanceof IBeanAttributes) {
			value = ((IBeanAttributes) record).getAttributeAsString(attributeName);
		} else {
			value = BeanInspector.getValueAsString(record, attributeName);
		}
		
		if (value == null) {
			return null;
		}
		
		for (Map.Entry<String, String> valuePair : valuesMap.entrySet()) {
			value = value.replace(valuePair.getKey(), valuePair.getValue());
		}
		
		return value;
	}
	
}
