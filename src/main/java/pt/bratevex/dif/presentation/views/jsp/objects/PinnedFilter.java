/*
 * Describes a filter pinned to one grid field: its name, filter type, optional default value and
 * title, an optional list of values taken from fixed options or from an AJAX event, and optional
 * hooks that customize the query and that list's data set. The chaining setters each return this,
 * so a definition can be built in one expression. getDefinitionAsString turns the definition into
 * one colon-separated string, finding a display label for the default value in the fixed options
 * first and otherwise in the AJAX event's grid data set.
 */
package pt.bratevex.dif.presentation.views.jsp.objects;

import java.util.List;

import pt.bratevex.dif.model.dataset.DataSetException;
import pt.bratevex.dif.model.dataset.FilterType;
import pt.bratevex.dif.model.utils.IBeanAttributesDataSet;
import pt.bratevex.dif.presentation.ajax.IJSONResponse;
import pt.bratevex.dif.presentation.views.jsp.objects.ajax.JSONResponseDataSetGrid;
import pt.bratevex.dif.presentation.views.jsp.taglibs.EventExecutionUtils;
import pt.bratevex.dif.presentation.views.jsp.taglibs.interfaces.IDIF2TagExecutionContext;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.beans.Option;
import pt.bratevex.utils.common.IBeanAttributes;
import pt.bratevex.utils.common.StringUtils;

public class PinnedFilter {

	private final String fieldName;
	private IPinnedFilterDataSetFilter customDataSetFilter;
	private String defaultValue;
	private String fieldTitle;
	private FilterType filterType = FilterType.EQUALS;
	private String lovAjaxEvent;
	private IPinnedFilterLOVDataSetFilter lovDataSetFilter;
	private List<Option<String>> lovOptions;
	/**
	 * Set only through lov(options, value); the one-argument lov(options) resets it to null.
	 */
	private String valueToConsiderAsNoFilter;

	public PinnedFilter(String fieldName, FilterType filterType) {
		super();
		this.fieldName = fieldName;
		this.filterType = filterType;
	}

	public PinnedFilter(String fieldName) {
		this(fieldName, FilterType.EQUALS);
	}

	/**
	 * Replaces the filter type given to the constructor as well as setting the default value.
	 */
	public PinnedFilter defaultValue(FilterType filterType, String value) {
		this.filterType = filterType;
		this.defaultValue = value;
		return this;
	}

	public PinnedFilter filterCustomLogic(IPinnedFilterDataSetFilter filter) {
		this.customDataSetFilter = filter;
		return this;
	}

	public PinnedFilter filterLOVBy(IPinnedFilterLOVDataSetFilter filter) {
		this.lovDataSetFilter = filter;
		return this;
	}

	public IPinnedFilterDataSetFilter getCustomDataSetFilter() {
		return customDataSetFilter;
	}

	public String getDefaultValue() {
		return defaultValue;
	}

	/**
	 * Joins field, operation, no-filter value and default value with colons and a trailing colon,
	 * writing the text null for unset values; a label is appended only when the default is not
	 * blank. For example, default A with options holding key A labelled Active ends in :A:Active,
	 * while no default ends in :null: with nothing after it.
	 */
	public String getDefinitionAsString(IDIF2TagExecutionContext tag) {

		String value = getFieldName() + ":" + getFilterType().toFilterOperation().toDB() + ":" + StringUtils.nvl(valueToConsiderAsNoFilter, "null") + ":" + StringUtils.nvl(defaultValue, "null") + ":";
		
		if (StringUtils.isNotBlank(defaultValue)) {
			// Stays the text null when no option key matches or no description can be found.
			String defaultValueLabel = "null";
			
			// A non-null option list wins even when it is empty, so the AJAX event is then never
			// consulted; the first option whose key equals the default gives the label.
			if (lovOptions != null) {
				for (Option<String> option : lovOptions) {
					if (option.getKey().equals(defaultValue)) {
						defaultValueLabel = option.getValue();
						break;
					}
				}
			} else if (StringUtils.isNotBlank(lovAjaxEvent) && tag != null && tag.getStageInstance() != null) {
				IJSONResponse response = EventExecutionUtils.getAJAXResponse(lovAjaxEvent, tag.getStageInstance().getContext());
				
				if (response instanceof JSONResponseDataSetGrid) {
					JSONResponseDataSetGrid responseGrid = (JSONResponseDataSetGrid) response;
					IBeanAttributes instance = responseGrid.getDataSet().newDataInstance();

					// Only a bean exposing a non-blank description field yields a label; the
					// record is fetched by using the default value as its ID.
					if (instance instanceof IBeanAttributesDataSet) {
						String descriptionField = ((IBeanAttributesDataSet) instance).getDescriptionField();
						if (StringUtils.isNotBlank(descriptionField)) {
							try {
								IBeanAttributes record = responseGrid.getDataSet().get(defaultValue);
								if (record != null) {
									defaultValueLabel = record.getAttributeAsString(descriptionField);
								}
							} catch (DataSetException e) {
								// Wraps the checked data set error so this method needs no throws
								// clause.
								throw new RuntimeException(e);
							}
						}
					}
				}
			}
			
			value += defaultValueLabel;
			
		}

		return value;
	}

	public String getFieldName() {
		return fieldName;
	}

	public String getFieldTitle() {
		return fieldTitle;
	}

	public FilterType getFilterType() {
		return filterType;
	}

	public String getLovAjaxEvent() {
		return lovAjaxEvent;
	}

	public IPinnedFilterLOVDataSetFilter getLovDataSetFilter() {
		return lovDataSetFilter;
	}

	public List<Option<String>> getLovOptions() {
		return lovOptions;
	}

	public String getValueToConsiderAsNoFilter() {
		return valueToConsiderAsNoFilter;
	}

	/**
	 * An empty option list does not count as a list of values here, unlike in
	 * getDefinitionAsString.
	 */
	public boolean hasLOV() {
		return (lovOptions != null && !lovOptions.isEmpty()) || StringUtils.isNotBlank(lovAjaxEvent);
	}

	public PinnedFilter lov(List<Option<String>> options) {
		return lov(options, null);
	}

	public PinnedFilter lov(List<Option<String>> options, String valueToConsiderAsNoFilter) {
		this.lovOptions = options;
		this.valueToConsiderAsNoFilter = valueToConsiderAsNoFilter;
		return this;
	}

	/**
	 * Leaves any fixed options in place, and those still take precedence for the default label.
	 */
	public PinnedFilter lov(String ajaxEventID) {
		this.lovAjaxEvent = ajaxEventID;
		return this;
	}

	public PinnedFilter named(String title) {
		this.fieldTitle = title;
		return this;
	}

}
