// Stand-in for the framework core's attribute definition: the name, type, labels, database mapping,
// constraints and list of values of one attribute of an attribute bean. Setters chain.
package pt.bratevex.utils.common;

import java.util.List;

public class AttributeDefinition {

	private String name;
	private Class<?> type;
	private String description;
	private String title;
	private String databaseId;
	private String databaseTable;
	private boolean mandatory;
	private Integer maxSize;
	private boolean treatAsBoolean;
	private String booleanTrueValue;
	private String booleanFalseValue;
	private List<Object> listOfValues;
	private List<String> lovFixedList;
	private Class<?> lovDataClass;
	private String lovDataClassDescription;

	public AttributeDefinition(String name, Class<?> type) {
		this.name = name;
		this.type = type;
	}

	public String getName() {
		return name;
	}

	@SuppressWarnings("rawtypes")
	public Class getType() {
		return type;
	}

	public String getDescription() {
		return description;
	}

	public AttributeDefinition setDescription(String description) {
		this.description = description;
		return this;
	}

	public String getTitle() {
		return title;
	}

	public AttributeDefinition setTitle(String title) {
		this.title = title;
		return this;
	}

	public String getDatabaseId() {
		return databaseId;
	}

	public AttributeDefinition setDatabaseId(String databaseId) {
		this.databaseId = databaseId;
		return this;
	}

	public String getDatabaseTable() {
		return databaseTable;
	}

	public AttributeDefinition setDatabaseTable(String databaseTable) {
		this.databaseTable = databaseTable;
		return this;
	}

	public boolean isMandatory() {
		return mandatory;
	}

	public AttributeDefinition setMandatory(boolean mandatory) {
		this.mandatory = mandatory;
		return this;
	}

	public Integer getMaxSize() {
		return maxSize;
	}

	public AttributeDefinition setMaxSize(Integer maxSize) {
		this.maxSize = maxSize;
		return this;
	}

	public boolean isTreatAsBoolean() {
		return treatAsBoolean;
	}

	/** Marks the attribute as a boolean stored as the given true and false values. */
	public AttributeDefinition setTreatAsBoolean(String booleanTrueValue, String booleanFalseValue) {
		this.treatAsBoolean = true;
		this.booleanTrueValue = booleanTrueValue;
		this.booleanFalseValue = booleanFalseValue;
		return this;
	}

	public String getBooleanTrueValue() {
		return booleanTrueValue;
	}

	public String getBooleanFalseValue() {
		return booleanFalseValue;
	}

	public List<Object> getListOfValues() {
		return listOfValues;
	}

	public AttributeDefinition setListOfValues(List<Object> listOfValues) {
		this.listOfValues = listOfValues;
		return this;
	}

	public List<String> getLovFixedList() {
		return lovFixedList;
	}

	public AttributeDefinition setLovFixedList(List<String> lovFixedList) {
		this.lovFixedList = lovFixedList;
		return this;
	}

	/** The class of the referenced beans (typed as the caller needs it), or null. */
	@SuppressWarnings("unchecked")
	public <T> Class<T> getLovDataClass() {
		return (Class<T>) lovDataClass;
	}

	/** Makes the attribute a reference to beans of the given class, described by the given attribute. */
	public AttributeDefinition setLovDataClass(Class<?> lovDataClass, String lovDataClassDescription) {
		this.lovDataClass = lovDataClass;
		this.lovDataClassDescription = lovDataClassDescription;
		return this;
	}

	public String getLovDataClassDescription() {
		return lovDataClassDescription;
	}
}
