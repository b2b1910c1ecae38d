/*
 * Renders the list picker page as stage "gridspicker" and answers its AJAX event "cities", which
 * the picker grids on that page load. The event wraps the five city records of
 * GridPagingStage.cities() in a list data set keyed by "id", then in a grid JSON response.
 * ListPickerTest relies on that response paging and sorting by the start, limit and sort request
 * parameters.
 */
package pt.bratevex.dif.presentation.views.jsp.taglibs.layout;

import pt.bratevex.dif.dem.annotations.entities.StageDefinition;
import pt.bratevex.dif.dem.annotations.presentation.OnAJAX;
import pt.bratevex.dif.dem.annotations.stage.View;
import pt.bratevex.dif.dem.objects.ViewObject;
import pt.bratevex.dif.model.dataset.ListDataSet;
import pt.bratevex.dif.model.sql.GenericBeanAttributes;
import pt.bratevex.dif.presentation.ajax.IJSONResponse;
import pt.bratevex.dif.presentation.views.jsp.objects.ajax.JSONResponseDataSetGrid;
import pt.bratevex.dif.presentation.views.jsp.taglibs.layout.panels.grid.GridPagingStage;

/** List pickers of the five cities of GridPagingStage. */
@StageDefinition(id = "gridspicker", name = "List pickers", service = "testservice")
public class ListPickerStage {

	@View(target = "/grids/listPicker.jsp")
	protected ViewObject view;

	@OnAJAX("cities")
	public IJSONResponse cities() {
		// A new data set is built on every call, so each AJAX request reads the city list as
		// GridPagingStage.cities() returns it at that moment.
		return new JSONResponseDataSetGrid<GenericBeanAttributes>(
				new ListDataSet<GenericBeanAttributes>(GenericBeanAttributes.class, "id", GridPagingStage.cities(), null));
	}
}
