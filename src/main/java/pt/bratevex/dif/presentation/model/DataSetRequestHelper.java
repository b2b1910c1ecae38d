/*
 * Builds the AJAX event string a stage uses to request data for a bean class, in the form
 * stageID:_dataSetAccessEvent?__der=<value>. getAjaxEvent puts the request type, the bean class
 * canonical name, the editable flag and the fields for that type into a JSON object. It then
 * encrypts the JSON with DIFEncryptator and URL-encodes the result as UTF-8. Optional fields are
 * set through setters before getAjaxEvent is called; the stage, type and class names are fixed at
 * construction.
 */
package pt.bratevex.dif.presentation.model;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONObject;

import pt.bratevex.dif.utils.encryption.DIFEncryptator;
import pt.bratevex.utils.common.IBeanAttributes;
import pt.bratevex.utils.common.StringUtils;
import pt.bratevex.utils.crypto.exeption.CryptoException;

public class DataSetRequestHelper {

	/**
	 * Selects which optional fields getAjaxEvent includes.
	 */
	public enum Type {
		ComboBox, ComboBoxFieldOptions, Grid
	}

	private final Class<? extends IBeanAttributes>	beanClass;
	private final String					beanClassCanonicalName;
	private final String					beanClassSimpleName;
	private final Type							requestType;
	private final String						stageID;

	/**
	 * Defaults to false and is always sent, as the string "true" or "false".
	 */
	private boolean dataSetIsEditable = false;
	private String descriptionDetailField;
	private String descriptionField;
	private String field;
	private String orderByField;

	public DataSetRequestHelper(String stageID, Type requestType, Class<? extends IBeanAttributes> beanClass) {

		this.stageID = stageID;
		this.requestType = requestType;
		this.beanClass = beanClass;
		beanClassCanonicalName = beanClass.getCanonicalName();
		beanClassSimpleName = beanClass.getSimpleName();
	}

	public String getAjaxEvent() throws UnsupportedEncodingException, CryptoException {

		JSONObject params = new JSONObject();
		params.put("__datasetbeanclassResponseType", getRequestType().name());
		params.put("__datasetbeanclass", getBeanClassCanonicalName());
		params.put("__datasetbeanclassIsEditable", Boolean.toString(isDataSetIsEditable()));
		// Grid sends the description field only when it is non-blank; ComboBox always sends it,
		// plus the detail and order-by fields when they are non-blank; ComboBoxFieldOptions sends
		// only field.
		if (requestType == Type.Grid) {
			if (StringUtils.isNotBlank(getDescriptionField())) {
				params.put("__datasetbeanclassDescriptionField", getDescriptionField());
			}
		} else if (requestType == Type.ComboBox) {
			params.put("__datasetbeanclassDescriptionField", getDescriptionField());
			if (StringUtils.isNotBlank(getDescriptionDetailField())) {
				params.put("__datasetbeanclassDescriptionDetailField", getDescriptionDetailField());
			}

			if (StringUtils.isNotBlank(getOrderByField())) {
				params.put("__datasetbeanclassOrderByField", getOrderByField());
			}
		} else if (requestType == Type.ComboBoxFieldOptions) {
			params.put("__datasetbeanclassField", getField());
		}

		String ajaxEventTemp = stageID + ":";
		// URL encoding keeps the encrypted text intact as a query string value.
		ajaxEventTemp += "_dataSetAccessEvent?__der=" + URLEncoder.encode(DIFEncryptator.getEncryptator().encrypt(params.toString()), "utf8");

		return ajaxEventTemp;
	}

	public Class<? extends IBeanAttributes> getBeanClass() {
		return beanClass;
	}

	public String getBeanClassCanonicalName() {
		return beanClassCanonicalName;
	}

	public String getBeanClassSimpleName() {
		return beanClassSimpleName;
	}

	public String getDescriptionDetailField() {
		return descriptionDetailField;
	}

	public void setDescriptionDetailField(String descriptionDetailField) {
		this.descriptionDetailField = descriptionDetailField;
	}

	public String getDescriptionField() {
		return descriptionField;
	}

	public void setDescriptionField(String descriptionField) {
		this.descriptionField = descriptionField;
	}

	public String getField() {
		return field;
	}

	public void setField(String field) {
		this.field = field;
	}

	public String getOrderByField() {
		return orderByField;
	}

	public void setOrderByField(String orderByField) {
		this.orderByField = orderByField;
	}

	public Type getRequestType() {
		return requestType;
	}

	public String getStageID() {
		return stageID;
	}

	public boolean isDataSetIsEditable() {
		return dataSetIsEditable;
	}

	public void setDataSetIsEditable(boolean dataSetIsEditable) {
		this.dataSetIsEditable = dataSetIsEditable;
	}

}
