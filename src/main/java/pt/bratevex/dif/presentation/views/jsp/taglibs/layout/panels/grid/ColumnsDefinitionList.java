/*
 * Wraps a list of grid column definitions, which is handed to column customizers, and adds lookup
 * by attribute. The index map is built lazily on the first getColumn call and is then kept in step
 * by add and remove. The list is held by reference, not copied, so changes show in the caller's
 * list.
 */
package pt.bratevex.dif.presentation.views.jsp.taglibs.layout.panels.grid;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.beans.GridColumn;
import pt.bratevex.utils.common.StringUtils;

public class ColumnsDefinitionList {
	
	/**
	 * Stays null until the first lookup. Keys are column attributes, so when two columns share an
	 * attribute, only the last one indexed is kept.
	 */
	private Map<String, GridColumn> indexMap;
	private List<GridColumn> list;

	public ColumnsDefinitionList(List<GridColumn> list) {
		this.list = list;
	}
	
	public void addColumn(GridColumn column) {
		this.list.add(column);
		if (this.indexMap != null) {
			this.indexMap.put(column.getAttribute(), column);
		}
	}
	
	public GridColumn getColumn(String columnID) {
		if (this.indexMap == null) {
			this.indexMap = new HashMap<String, GridColumn>();
			for(GridColumn column : this.list) {
				this.indexMap.put(column.getAttribute(), column);
			}
		}
		return this.indexMap.get(columnID);
	}
	
	public List<GridColumn> getList() {
		return this.list;
	}
	
	public void removeColumn(String columnID) {
		if (StringUtils.isNotBlank(columnID)) {
			// A blank ID is ignored, and an unknown ID finds null and removes nothing.
			this.removeColumn(this.getColumn(columnID));
		}
	}
	
	public void removeColumn(GridColumn column) {
		if (column != null) {
			this.list.remove(column);
			if (this.indexMap != null) {
				this.indexMap.remove(column.getAttribute());
			}
		}
	}
	

}
