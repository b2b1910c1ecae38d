/*
 * Holds one data store's settings as a plain bean: an id set at construction, field and data
 * strings, a sort list, grouping, paging size, request parameters, user filters, and remote
 * sorting, remote grouping and restfull flags. Accessors store and return values with no checks.
 * The only derived value is whether paging applies, which depends on recordsPerPage alone.
 */
package pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions;

import java.util.ArrayList;
import java.util.List;

import pt.bratevex.dif.model.dataset.Sort;

public class StoreDefinition {

	private String afterRemove;
	private String ajaxloader;
	private String baseParams;
	private String data;
	private String fields;
	/**
	 * Null until set; unlike parameters, no empty list is created by default.
	 */
	private List<Sort> fieldSorts;
	private String fieldsToSendIfUnmodified;
	private String groupDir;
	/**
	 * groupField and groupDir are stored independently, and nothing here checks that both are set
	 * together.
	 */
	private String groupField;
	private String id;
	private String idField;
	/**
	 * modelClass and order start null explicitly, the same as the other unset object fields.
	 */
	private String modelClass = null;
	private String onLoad;
	private Integer order = null;
	/**
	 * Starts as an empty list so it can be read without a null check; setParameters replaces the
	 * whole list, null included.
	 */
	private List<RequestParameterDefinition> parameters = new ArrayList<RequestParameterDefinition>();
	/**
	 * Null means no paging, which isPaging reports.
	 */
	private Integer recordsPerPage;
	/**
	 * The three flags start false as primitive defaults.
	 */
	private boolean remoteGroup;
	private boolean remoteSorting;
	private boolean restfull;
	private String userFilters;

	/**
	 * The id is the only value required at construction; every other field keeps its default until
	 * set.
	 */
	public StoreDefinition(String id) {
		this.id = id;
	}

	public String getAfterRemove() {
		return afterRemove;
	}

	public void setAfterRemove(String afterRemove) {
		this.afterRemove = afterRemove;
	}

	public String getAjaxloader() {
		return ajaxloader;
	}

	public void setAjaxloader(String ajaxloader) {
		this.ajaxloader = ajaxloader;
	}

	public String getBaseParams() {
		return baseParams;
	}

	public void setBaseParams(String baseParams) {
		this.baseParams = baseParams;
	}

	public String getData() {
		return data;
	}

	public void setData(String data) {
		this.data = data;
	}

	public List<Sort> getFieldSorts() {
		return fieldSorts;
	}

	public void setFieldSorts(List<Sort> fieldSorts) {
		this.fieldSorts = fieldSorts;
	}

	public String getFields() {
		return fields;
	}

	public void setFields(String fields) {
		this.fields = fields;
	}

	public String getFieldsToSendIfUnmodified() {
		return fieldsToSendIfUnmodified;
	}

	public void setFieldsToSendIfUnmodified(String fieldsToSendIfUnmodified) {
		this.fieldsToSendIfUnmodified = fieldsToSendIfUnmodified;
	}

	public String getGroupDir() {
		return groupDir;
	}

	public void setGroupDir(String groupDir) {
		this.groupDir = groupDir;
	}

	public String getGroupField() {
		return groupField;
	}

	public void setGroupField(String groupField) {
		this.groupField = groupField;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getIdField() {
		return idField;
	}

	public void setIdField(String idField) {
		this.idField = idField;
	}

	public String getModelClass() {
		return modelClass;
	}

	public void setModelClass(String modelClass) {
		this.modelClass = modelClass;
	}

	public String getOnLoad() {
		return onLoad;
	}

	public void setOnLoad(String onLoad) {
		this.onLoad = onLoad;
	}

	public Integer getOrder() {
		return order;
	}

	public void setOrder(Integer order) {
		this.order = order;
	}

	public Integer getRecordsPerPage() {
		return recordsPerPage;
	}

	public void setRecordsPerPage(Integer recordsPerPage) {
		this.recordsPerPage = recordsPerPage;
	}

	public boolean isPaging(){
		// Paging is on whenever recordsPerPage is set, even to 0, and setRecordsPerPage(null)
		// turns it off.
		return getRecordsPerPage() != null;
	}

	public boolean isRemoteGroup() {
		return remoteGroup;
	}

	public void setRemoteGroup(boolean remoteGroup) {
		this.remoteGroup = remoteGroup;
	}

	public boolean isRemoteSorting() {
		return remoteSorting;
	}

	public void setRemoteSorting(boolean remoteSorting) {
		this.remoteSorting = remoteSorting;
	}

	public boolean isRestfull() {
		return restfull;
	}

	public void setRestfull(boolean restfull) {
		this.restfull = restfull;
	}

	/**
	 * @return the request parameters sent when the store loads
	 */
	public List<RequestParameterDefinition> getParameters() {
		return parameters;
	}

	public void setParameters(List<RequestParameterDefinition> parameters) {
		this.parameters = parameters;
	}

	/**
	 * @return the user's filters for the store's data, sent as "_userFilters"
	 */
	public String getUserFilters() {
		return userFilters;
	}

	public void setUserFilters(String userFilters) {
		this.userFilters = userFilters;
	}
}
