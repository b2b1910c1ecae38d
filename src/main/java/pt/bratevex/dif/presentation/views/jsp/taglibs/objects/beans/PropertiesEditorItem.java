package pt.bratevex.dif.presentation.views.jsp.taglibs.objects.beans;

import java.util.Map;

/**
 * Bean that contains the properties editor item attributes.
 *
 */
public class PropertiesEditorItem {

	/** If it is allowed or not to insert multiple values. */
	private boolean allowMultipleValues = false;

	private boolean customValue = false;
	
	/** The item type. */
	private Class<?> itemType = String.class;
	
	/** The label. */
	private String label;
	
	/** The datasource ajax event id. */
	private String lovAjaxEvent;
	
	/** The ajax event request parameters. */
	private Map<String, String> lovAjaxEventParameters;
	
	/** The list of values in case of list of values. */
	private Map<String, String> lovValues;
	
	/** The name. */
	private String name;

	/** The value. */
	private String value;
	
	/**
	 * Gets the item type.
	 *
	 * @return the item type
	 */
	public Class<?> getItemType() {
		// String when unset, and also when an enum type was given.
		return itemType;
	}
	
	/**
	 * Sets the item type.
	 *
	 * @param itemType the new item type
	 */
	public void setItemType(Class<?> itemType) {
		// Enum types are stored as String, so enum-typed properties are held and edited as text.
		if (itemType.isEnum()) {
			this.itemType = String.class;
		} else {
			this.itemType = itemType;
		}
	}
	
	/**
	 * Gets the label.
	 *
	 * @return the label
	 */
	public String getLabel() {
		return label;
	}
	
	/**
	 * Sets the label.
	 *
	 * @param label the new label
	 */
	public void setLabel(String label) {
		this.label = label;
	}
	
	/**
	 * Gets the lov ajax event.
	 *
	 * @return the lov ajax event
	 */
	public String getLovAjaxEvent() {
		return lovAjaxEvent;
	}

	/**
	 * Sets the lov ajax event.
	 *
	 * @param lovAjaxEvent the new lov ajax event
	 */
	public void setLovAjaxEvent(String lovAjaxEvent) {
		this.lovAjaxEvent = lovAjaxEvent;
	}
	
	/**
	 * Gets the lov ajax event parameters.
	 *
	 * @return the lov ajax event parameters
	 */
	public Map<String, String> getLovAjaxEventParameters() {
		return lovAjaxEventParameters;
	}

	/**
	 * Sets the lov ajax event parameters.
	 *
	 * @param lovAjaxEventParameters the new lov ajax event parameters
	 */
	public void setLovAjaxEventParameters(Map<String, String> lovAjaxEventParameters) {
		this.lovAjaxEventParameters = lovAjaxEventParameters;
	}
	
	/**
	 * Gets the lov values.
	 *
	 * @return the lov values
	 */
	public Map<String, String> getLovValues() {
		return lovValues;
	}
	
	/**
	 * Sets the lov values.
	 *
	 * @param lovValues the new lov values
	 */
	public void setLovValues(Map<String, String> lovValues) {
		this.lovValues = lovValues;
	}

	/**
	 * Gets the name.
	 *
	 * @return the name
	 */
	public String getName() {
		return name;
	}
	
	/**
	 * Sets the name.
	 *
	 * @param name the new name
	 */
	public void setName(String name) {
		this.name = name;
	}
	
	/**
	 * Gets the value.
	 *
	 * @return the value
	 */
	public String getValue() {
		return value;
	}

	/**
	 * Sets the value.
	 *
	 * @param value the new value
	 */
	public void setValue(String value) {
		// The literal text "null", which String.valueOf or concatenation yields for a null
		// reference, is stored as empty. An actual null is kept as null.
		this.value = "null".equals(value) ? "" : value;
	}

	/**
	 * Checks if is allow multiple values.
	 *
	 * @return true, if is allow multiple values
	 */
	public boolean isAllowMultipleValues() {
		return allowMultipleValues;
	}
	
	/**
	 * Sets the allow multiple values.
	 *
	 * @param allowMultipleValues the new allow multiple values
	 */
	public void setAllowMultipleValues(boolean allowMultipleValues) {
		this.allowMultipleValues = allowMultipleValues;
	}

	public boolean isCustomValue() {
		return customValue;
	}

	public void setCustomValue(boolean customValue) {
		this.customValue = customValue;
	}	

}
