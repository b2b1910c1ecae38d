/*
 * Builds the event string a page uses to ask a stage for dataset data. The constructor fixes the
 * stage, request type and bean class; the optional fields are set through setters before
 * getAjaxEvent is called. getAjaxEvent packs them into JSON, encrypts it and appends it as a
 * URL-encoded query value.
 */
package model;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONObject;

import pt.bratevex.dif.utils.encryption.DIFEncryptator;
import pt.bratevex.utils.common.StringUtils;
import pt.bratevex.utils.crypto.exeption.CryptoException;

public class DataSetRequestHelper {

  /**
   * Chooses which extra keys getAjaxEvent adds to the payload; Grid adds none beyond the type and
   * bean class.
   */
  public static enum Type {
    ComboBox, ComboBoxFieldOptions, Grid;
  }

  private final String     beanClassCanonicalName;
  private final String     stageID;
  private final Type       requestType;
  /**
   * Only read for ComboBoxFieldOptions requests.
   */
  private String           field;
  /**
   * Only read for ComboBox requests.
   */
  private String           descriptionField;

  private String           descriptionDetailField;

  private String           orderByField;

  public DataSetRequestHelper(String stageID, Type requestType, String beanClassCanonicalName) {

    this.stageID = stageID;
    this.requestType = requestType;
    this.beanClassCanonicalName = beanClassCanonicalName;
  }

  /**
   * Produces "<stageID>:_dataSetAccessEvent?__der=<encoded payload>", reading whatever setter
   * values are present at call time.
   */
  public String getAjaxEvent() throws UnsupportedEncodingException, CryptoException {

    JSONObject params = new JSONObject();
    params.put("__datasetbeanclassResponseType", getRequestType().name());
    params.put("__datasetbeanclass", getBeanClassCanonicalName());
    if (requestType != Type.Grid) {
      if (requestType == Type.ComboBox) {
        // Sent without a blank check, so callers building a ComboBox request set it first.
        params.put("__datasetbeanclassDescriptionField", getDescriptionField());
        // Detail and order-by keys appear only when non-blank, so the receiver must handle their
        // absence.
        if (StringUtils.isNotBlank(getDescriptionDetailField())) {
          params.put("__datasetbeanclassDescriptionDetailField", getDescriptionDetailField());
        }
        if (StringUtils.isNotBlank(getOrderByField())) {
          params.put("__datasetbeanclassOrderByField", getOrderByField());
        }
      }
      else if (requestType == Type.ComboBoxFieldOptions) {
        params.put("__datasetbeanclassField", getField());
      }
    }

    String ajaxEventTemp = stageID + ":";
    // The JSON is encrypted with the shared encryptor, then URL-encoded as UTF-8 so it can travel
    // as a single query parameter value.
    ajaxEventTemp += "_dataSetAccessEvent?__der=" + URLEncoder.encode(DIFEncryptator.getEncryptator().encrypt(params.toString()), "utf8");
    return ajaxEventTemp;
  }

  public String getBeanClassCanonicalName() {
    return beanClassCanonicalName;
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

}
