/*
 * Calculated grid column that shows an attribute of one element taken from a set-valued relation
 * on the record.
 */
package pt.bratevex.dif.presentation.views.jsp.taglibs.layout.panels.grid;

import java.util.Set;

import pt.bratevex.utils.common.IBeanAttributes;
import pt.bratevex.utils.config.ConfigurationException;

/**
 * Obtains the value from the first record of a relation
 * 
 */
public class ValueOfFirstRecord extends AbstractCalcField {

	private String relationPath;
	private String attributePath;

	public ValueOfFirstRecord(String relationPath, String attributePath) {
		this.relationPath = relationPath;
		this.attributePath = attributePath;
	}

	@Override
	public String getOrderByField() {

		// Gives no field to order by, unlike the other calculated fields here.
		return null;
	}

	@SuppressWarnings("unchecked")
	@Override
	public String getValue(Object record, String calcFieldID) throws ConfigurationException {

		if (record == null) {
			return null;
		} else {
			IBeanAttributes bean = (IBeanAttributes) record;
			// The record must implement IBeanAttributes, and the relation attribute must hold a
			// Set of IBeanAttributes.
			Set<IBeanAttributes> setOfElements = (Set<IBeanAttributes>) bean.getAttribute(this.relationPath);
			// A missing or empty relation gives null.
			if (setOfElements == null || setOfElements.isEmpty()) {
				return null;
			}
			
			// The element that counts as first depends on the iteration order of the Set
			// implementation.
			IBeanAttributes innerBean = setOfElements.iterator().next(); 
			return innerBean.getAttributeAsString(this.attributePath);
		}
	}

}
