/*
 * Holds grid settings as plain properties: calculated fields keyed by string, plus read-only
 * options for the grid, a named column and the data source.
 */
package pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.forstage;

import java.util.HashMap;
import java.util.Map;

import pt.bratevex.dif.presentation.views.jsp.taglibs.layout.panels.grid.ICalcField;

public class GridDefinitionForStage {
	
	/**
	 * Starts as an empty HashMap. setCalcFields replaces the map reference instead of merging into
	 * it.
	 */
	private Map<String, ICalcField> calcFields = new HashMap<String, ICalcField>();
	
	/**
	 * These are Boolean objects, so null (unset) is distinct from false. Callers that unbox them
	 * must handle null first.
	 */
	private Boolean readonly;
	
	private String readonlyColumn;
	
	private Boolean readonlyDatasource;

	public Map<String, ICalcField> getCalcFields() {
        return calcFields;
    }

	public void setCalcFields(Map<String, ICalcField> calcFields) {
        this.calcFields = calcFields;
    }

	public Boolean getReadonly() {
        return readonly;
    }

	public void setReadonly(Boolean readonly) {
        this.readonly = readonly;
    }

	public String getReadonlyColumn() {
        return readonlyColumn;
    }

	public void setReadonlyColumn(String readonlyColumn) {
        this.readonlyColumn = readonlyColumn;
    }

	public Boolean getReadonlyDatasource() {
        return readonlyDatasource;
    }

	public void setReadonlyDatasource(Boolean readonlyDatasource) {
        this.readonlyDatasource = readonlyDatasource;
    }

}
