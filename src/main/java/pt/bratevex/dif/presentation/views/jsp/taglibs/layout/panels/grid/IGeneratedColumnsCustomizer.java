package pt.bratevex.dif.presentation.views.jsp.taglibs.layout.panels.grid;

/**
 * Hook that adjusts the automatically generated default column list.
 */
public interface IGeneratedColumnsCustomizer {

	/**
	 * This function is called when default columns are set to the grid.
	 * @param list the generated columns
	 * @return the customized columns
	 */
	public ColumnsDefinitionList customizeColumnList(ColumnsDefinitionList list);

}
