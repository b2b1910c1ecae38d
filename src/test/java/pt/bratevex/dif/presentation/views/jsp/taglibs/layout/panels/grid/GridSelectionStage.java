/*
 * Serves a grid of the cities over 100 inhabitants with a selected flag per row, plus AJAX events
 * that change a selection kept in the session under SELECTION_ID. Each event fetches the handler
 * afresh from the session, changes it and answers with a total count. The grid event and the
 * selection events therefore see the same state across requests.
 */
package pt.bratevex.dif.presentation.views.jsp.taglibs.layout.panels.grid;

import pt.bratevex.dif.controller.interfaces.IDIFContext;
import pt.bratevex.dif.dem.annotations.entities.StageDefinition;
import pt.bratevex.dif.dem.annotations.parameter.Parameter;
import pt.bratevex.dif.dem.annotations.presentation.OnAJAX;
import pt.bratevex.dif.dem.annotations.stage.Context;
import pt.bratevex.dif.dem.annotations.stage.View;
import pt.bratevex.dif.dem.objects.ViewObject;
import pt.bratevex.dif.model.dataset.Filter;
import pt.bratevex.dif.model.dataset.FilterType;
import pt.bratevex.dif.model.dataset.ListDataSet;
import pt.bratevex.dif.model.sql.GenericBeanAttributes;
import pt.bratevex.dif.presentation.ajax.IJSONResponse;
import pt.bratevex.dif.presentation.views.jsp.objects.ajax.JSONResponseDataSetGrid;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.JSONResponse;

/**
 * A multi-select grid of the cities over 100 inhabitants (Lisboa, Porto, Braga), whose selection is kept in the
 * session under the id the page gives the grid; events change it as the client's selection calls would.
 */
@StageDefinition(id = "gridsselect", name = "Grid selection", service = "testservice")
public class GridSelectionStage {

	/**
	 * Must equal the id the grid page writes, which the test checks.
	 */
	static final String SELECTION_ID = "GridSelectionHandler|gridsselect:cities";

	@Context
	protected IDIFContext context;

	@Parameter
	protected String city;

	@Parameter
	protected String state;

	@View(target = "/grids/gridSelection.jsp")
	protected ViewObject view;

	private GridSelectionHandler selection() {
		return GridSelectionHandler.getSelectionHandler(context.getSession(), SELECTION_ID);
	}

	@OnAJAX("cities")
	public IJSONResponse cities() {
		JSONResponseDataSetGrid<GenericBeanAttributes> response = new JSONResponseDataSetGrid<GenericBeanAttributes>(
				new ListDataSet<GenericBeanAttributes>(GenericBeanAttributes.class, "id", GridPagingStage.cities(), null));
		// Keeps Lisboa, Porto and Braga. Aveiro and Faro fall out.
		response.addFilter(new Filter("population", FilterType.GRATER_THAN, "100"));
		response.addCalculatedField("selected", new RowSelectedCalcField(context, "id"));
		return response;
	}

	@OnAJAX("toggle")
	public JSONResponse toggle() {
		// Boolean.valueOf gives false for a missing state or for anything but true, ignoring case.
		selection().updateSelectionState(city, Boolean.valueOf(state));
		// Counts every selected id, whether it is a grid row or not: toggling Faro first gives 1.
		return new JSONResponse(true).addItem("total", selection().getTotalCount());
	}

	@OnAJAX("selectAll")
	public JSONResponse selectAll() throws Exception {
		// The test shows the grid's rows being added to ids already held. Faro plus three rows
		// gives 4, and unselectAll then leaves Faro, giving 1.
		return new JSONResponse(true).addItem("total", selection().selectAll(context).getTotalSelected());
	}

	@OnAJAX("unselectAll")
	public JSONResponse unselectAll() throws Exception {
		return new JSONResponse(true).addItem("total", selection().unselectAll(context).getTotalSelected());
	}
}
