package pt.bratevex.dif.presentation.views.jsp.taglibs.layout.panels.grid;

/**
 * Result of a grid selection action, holding the total of selected records.
 */
public class GridSelectionActionResult {
	
	/**
	 * Holds the size of the whole stored selection after an action, not the number of rows it
	 * changed.
	 */
	private int totalSelected;
	
	public GridSelectionActionResult(int totalSelected) {
		this.totalSelected = totalSelected;
	}

	public int getTotalSelected() {
		return totalSelected;
	}

	public void setTotalSelected(int totalSelected) {
		this.totalSelected = totalSelected;
	}
}
