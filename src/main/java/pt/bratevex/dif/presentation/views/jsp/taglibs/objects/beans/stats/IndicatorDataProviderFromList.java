/*
 * Serves an indicator's data from an in-memory list of beans as a JSON grid response. refreshData
 * does nothing, so the records are always those of the list given at construction. The indicator
 * argument is not read.
 */
package pt.bratevex.dif.presentation.views.jsp.taglibs.objects.beans.stats;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import pt.bratevex.dif.controller.interfaces.IDIFContext;
import pt.bratevex.dif.presentation.ajax.IJSONResponse;
import pt.bratevex.dif.presentation.views.jsp.objects.ajax.JSONResponseGrid;
import pt.bratevex.dif.presentation.views.jsp.taglibs.layout.panels.grid.ValueOf;
import pt.bratevex.utils.common.IBeanAttributes;

public class IndicatorDataProviderFromList implements IIndicatorDataProvider {
	
	private List<? extends IBeanAttributes> data;
	private Map<String, String>				fieldMappings;
	
	public IndicatorDataProviderFromList(List<? extends IBeanAttributes> data) {
		this.data = data;
	}
	
	public IndicatorDataProviderFromList(List<? extends IBeanAttributes> data, Map<String, String> fieldMappings) {
		this.data = data;
		this.fieldMappings = fieldMappings;
	}

	@Override
	public IJSONResponse getData(IndicatorData indicator, IDIFContext context, Map<String, Object> parameters) throws Exception {
		JSONResponseGrid response = new JSONResponseGrid(context);
		// These eight field names are always requested, whether or not the beans define them.
		List<String> valueFieldNames = new ArrayList<>();
		valueFieldNames.add("key");
		valueFieldNames.add("desc");
		valueFieldNames.add("value");
		valueFieldNames.add("value2");
		valueFieldNames.add("value3");
		valueFieldNames.add("value4");
		valueFieldNames.add("value5");
		valueFieldNames.add("value6");
		if (fieldMappings != null) {
			// Each mapping key becomes a calculated field whose value comes from the named source
			// attribute. Keys beginning with "value", such as "value7" mapped to "total", are also
			// added to the requested fields. Other keys are only registered as calculated fields.
			for (Map.Entry<String, String> mappingEntry : fieldMappings.entrySet()) {
				response.addCalculatedField(mappingEntry.getKey(), new ValueOf(mappingEntry.getValue()));
				if (mappingEntry.getKey().startsWith("value")) {
					valueFieldNames.add(mappingEntry.getKey());
				}
			}
		}
		// The array is sized to the list, so toArray fills it in place.
		String[] fields = new String[valueFieldNames.size()];
		// With null data no records are set, and an empty response is returned.
		if (data != null) response.setRecordsFromBeans(data, "key", valueFieldNames.toArray(fields));
		return response;
	}

	@Override
	public void refreshData(IndicatorData indicator) throws Exception {}

}
