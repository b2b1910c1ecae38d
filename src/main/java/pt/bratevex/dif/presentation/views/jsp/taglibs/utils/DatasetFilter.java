/*
 * Keeps dataset field filters as attribute-to-value pairs in two forms. On the tag side they are a
 * DataSetFiltersRequestParameterDefinition, kept in the scratch pad of the nearest
 * request-parameter receiver tag and registered on it as a request parameter. On the request side
 * they are a JSON object stored under the datasetfilter_by_fields parameter. customDoEndTag drives
 * the tag form with the tag's own attribute and value. getFilters, addFilter, removeFilter and
 * setFilters read, change and write back the request form as a whole.
 */
package pt.bratevex.dif.presentation.views.jsp.taglibs.utils;

import java.util.HashMap;
import java.util.Map;

import javax.servlet.jsp.JspException;

import org.json.JSONObject;

import pt.bratevex.dif.controller.interfaces.IDIFRequest;
import pt.bratevex.dif.presentation.views.jsp.taglibs.AbstractInnerDIFTag;
import pt.bratevex.dif.presentation.views.jsp.taglibs.interfaces.IDIF2TagExecutionContext;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.DataSetFiltersRequestParameterDefinition;
import pt.bratevex.dif.utils.http.JSONUtils;
import pt.bratevex.utils.common.StringUtils;

public class DatasetFilter extends AbstractInnerDIFTag {
  /**
   * Name of the request parameter that holds the JSON filters, and the suffix of the scratch-pad
   * key; for example, a receiver with id "grid1" uses the key "grid1_datasetfilter_by_fields".
   */
  public static final String DATA_SET_FILTER_BY_FIELDS = "datasetfilter_by_fields";

  private static final long serialVersionUID = 594571267302440649L;

  /**
   * Uses the tag itself when it is a receiver, otherwise its nearest receiver ancestor; when there
   * is neither, the filter is silently dropped.
   */
  public static void addFilter(AbstractInnerDIFTag tag, String attribute, String value) {
    IRequestParameterReceiver requestParameterReceiverTag = null;

    if (tag instanceof IRequestParameterReceiver) {
      requestParameterReceiverTag = (IRequestParameterReceiver) tag;
    } else {
      requestParameterReceiverTag = tag.findAncestorWithClass(IRequestParameterReceiver.class);
    }

    if (requestParameterReceiverTag != null) {
      // The key is per receiver id, so filters from several inner tags of one receiver accumulate
      // in one definition.
      String sessionId = ((IDIF2TagExecutionContext) requestParameterReceiverTag).getId() + "_" + DATA_SET_FILTER_BY_FIELDS;

      DataSetFiltersRequestParameterDefinition filters = (DataSetFiltersRequestParameterDefinition) ((IDIF2TagExecutionContext) requestParameterReceiverTag)
          .getScratchPad().get(sessionId);

      if (filters == null) {
        filters = new DataSetFiltersRequestParameterDefinition(DATA_SET_FILTER_BY_FIELDS);
      }

      filters.addFilter(attribute, value);

      ((IDIF2TagExecutionContext) requestParameterReceiverTag).getScratchPad().put(sessionId, filters);
      requestParameterReceiverTag.addRequestParameter(filters);
    }
  }

  /**
   * Read-modify-write: the whole map is decoded, changed and re-encoded, so a value for an
   * attribute already present is overwritten.
   */
  public static void addFilter(IDIFRequest request, String attribute, String value) {
    Map<String, String> filters = getFilters(request);

    if (filters == null) {
      filters = new HashMap<String, String>();
    }

    filters.put(attribute, value);

    setFilters(request, filters);
  }

  @SuppressWarnings("unchecked")
  public static void setFilters(IDIFRequest request, Map<String, String> filters) {
    request.getParameters().put(DATA_SET_FILTER_BY_FIELDS, JSONUtils.mapToJson(filters));
  }

  public static void removeFilter(IDIFRequest request, String attribute) {
    Map<String, String> filters = getFilters(request);

    if (filters != null) {
      filters.remove(attribute);

      setFilters(request, filters);
    }
  }

  /**
   * Returns null rather than an empty map when the parameter is absent or blank, and a malformed
   * JSON string makes the JSONObject constructor throw. Values are turned into strings, so
   * {"state":"open"} gives state -> "open".
   */
  public static Map<String, String> getFilters(IDIFRequest request) {
    String filtersParam = StringUtils.toStringOrNull(request.getParameters().get(DATA_SET_FILTER_BY_FIELDS));

    if (StringUtils.isNotBlank(filtersParam)) {
      Map<String, Object> fieldValues = JSONUtils.toMap(new JSONObject(filtersParam));

      Map<String, String> result = new HashMap<String, String>();

      for (Map.Entry<String, Object> entry : fieldValues.entrySet()) {
        result.put(entry.getKey(), StringUtils.toStringOrNull(entry.getValue()));
      }

      return result;
    }

    return null;
  }

  private String attribute;
  private String value;

  @Override
  protected void cleanUp() {

    this.attribute = null;
    this.value = null;
  }

  @Override
  protected void customDoEndTag() throws JspException {
    addFilter(this, this.getAttribute(), this.getValue());
  }

  public String getAttribute() {
    return attribute;
  }

  public void setAttribute(String attribute) {
    this.attribute = attribute;
  }

  public String getValue() {
    return value;
  }

  public void setValue(String value) {
    this.value = value;
  }

}
