package pt.bratevex.dif.presentation.views.jsp.taglibs.layout.panels.grid;

import java.util.List;

import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.beans.IGridColumnElement;

/**
 * 
 * Interface for grid tags that can have columns (grid, tree-grid, etc.)
 * 
 */

public interface IGridColumnGroup {

  /**
   * Receives inner column elements. Grid stores them on its grid definition, not in the list
   * returned below.
   */
  public void addInnerElement(IGridColumnElement element);

  public List<IGridColumnElement> getInnerElements();
}
