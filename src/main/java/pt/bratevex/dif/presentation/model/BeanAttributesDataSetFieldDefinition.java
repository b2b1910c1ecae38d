package pt.bratevex.dif.presentation.model;

import pt.bratevex.utils.common.AttributeDefinition;
import pt.bratevex.utils.common.IBeanAttributes;

/**
 * One field that a bean class offers to the generated forms and grids: its id and name (a relation path such as
 * "parent.id" for fields taken from a related bean), type, definition, and the relation it comes through.
 */
public class BeanAttributesDataSetFieldDefinition {

	private AttributeDefinition              attributeDefinition;
	private String                           attributeID;
	private String                           attributeName;
	private Class<?>                         attributeType;
	private Class<? extends IBeanAttributes> beanClass;
	private String                           parentAttributeID;
	private AttributeDefinition              parentRelationAttributeDefinition;
	private Boolean                          readonly = null;
	private boolean                          required = false;

	/**
	 * @param beanClass the bean class the field belongs to
	 */
	public BeanAttributesDataSetFieldDefinition(Class<? extends IBeanAttributes> beanClass) {
		this.beanClass = beanClass;
	}

	public AttributeDefinition getAttributeDefinition() {
		return attributeDefinition;
	}

	public void setAttributeDefinition(AttributeDefinition attributeDefinition) {
		this.attributeDefinition = attributeDefinition;
	}

	public String getAttributeID() {
		return attributeID;
	}

	public void setAttributeID(String attributeID) {
		this.attributeID = attributeID;
	}

	public String getAttributeName() {
		return attributeName;
	}

	public void setAttributeName(String attributeName) {
		this.attributeName = attributeName;
	}

	public Class<?> getAttributeType() {
		return attributeType;
	}

	public void setAttributeType(Class<?> attributeType) {
		this.attributeType = attributeType;
	}

	public Class<? extends IBeanAttributes> getBeanClass() {
		return beanClass;
	}

	/**
	 * The attribute of the main bean that holds the relation this field comes through.
	 */
	public void setParentAttributeID(String parentAttributeID) {
		this.parentAttributeID = parentAttributeID;
	}

	/**
	 * The definition of the relation this field comes through, or null for a field of the bean itself.
	 */
	public AttributeDefinition getParentRelationAttributeDefinition() {
		return parentRelationAttributeDefinition;
	}

	public void setParentRelationAttributeDefinition(AttributeDefinition parentRelationAttributeDefinition) {
		this.parentRelationAttributeDefinition = parentRelationAttributeDefinition;
	}

	/**
	 * True when the field must be shown read-only; null when not set.
	 */
	public Boolean getReadonly() {
		return readonly;
	}

	public void setReadonly(boolean readonly) {
		this.readonly = readonly;
	}

	public boolean isRequired() {
		return required;
	}

	public void setRequired(boolean required) {
		this.required = required;
	}
}
