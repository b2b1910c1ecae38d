/*
 * Defines the "gridsrest" stage. Its AJAX events wrap the static CITIES list in a
 * JSONResponseDataSetGrid and switch on different REST handling: full editing with a default
 * country, read-only access, population-only changes and encoded ids. A further pair of events
 * reads and writes a per-city note kept in the session. GridRESTTest resets CITIES before each
 * test, and REST edits change that list itself, so each call sees the edits of the ones before it.
 * takeNote and notes reach the same GridRAMColumnsHandler under the name "notes".
 */
package pt.bratevex.dif.presentation.views.jsp.objects.ajax;

import java.util.ArrayList;
import java.util.List;

import pt.bratevex.dif.controller.interfaces.IDIFContext;
import pt.bratevex.dif.dem.annotations.entities.StageDefinition;
import pt.bratevex.dif.dem.annotations.parameter.Parameter;
import pt.bratevex.dif.dem.annotations.presentation.OnAJAX;
import pt.bratevex.dif.dem.annotations.stage.Context;
import pt.bratevex.dif.dem.annotations.stage.View;
import pt.bratevex.dif.dem.objects.ViewObject;
import pt.bratevex.dif.model.dataset.ListDataSet;
import pt.bratevex.dif.model.sql.GenericBeanAttributes;
import pt.bratevex.dif.presentation.ajax.IJSONResponse;
import pt.bratevex.dif.presentation.views.jsp.taglibs.layout.panels.grid.ConstantValue;
import pt.bratevex.dif.presentation.views.jsp.taglibs.layout.panels.grid.GridRAMColumnsHandler;
import pt.bratevex.dif.presentation.views.jsp.taglibs.layout.panels.grid.GridRAMFieldValueCalcField;

/** A grid of cities held in memory, edited over REST through its AJAX events; each event allows other changes. */
@StageDefinition(id = "gridsrest", name = "Grid REST", service = "testservice")
public class GridRESTStage {

	/**
	 * The list is shared by every stage instance and request, and REST calls edit it, so reset
	 * must run before each test.
	 */
	static final List<GenericBeanAttributes> CITIES = new ArrayList<GenericBeanAttributes>();

	@Context
	protected IDIFContext context;

	/**
	 * Filled from the request's parameters; only takeNote reads city and note.
	 */
	@Parameter
	protected String city;

	@Parameter
	protected String note;

	@View(target = "/grids/gridREST.jsp")
	protected ViewObject view;

	/** Back to Lisboa (id 1, 545) and Porto (id 2, 232). */
	static void reset() {
		// Clearing first drops rows from earlier tests. Values are strings, like those REST bodies
		// send, and the country "PT" lets a test tell a stored value from the "ES" default.
		CITIES.clear();
		Object[][] rows = {{"1", "Lisboa", "545"}, {"2", "Porto", "232"}};
		for (Object[] row : rows) {
			GenericBeanAttributes city = new GenericBeanAttributes();
			city.setAttribute("id", row[0]);
			city.setAttribute("name", row[1]);
			city.setAttribute("population", row[2]);
			city.setAttribute("country", "PT");
			CITIES.add(city);
		}
	}

	private static JSONResponseDataSetGrid<GenericBeanAttributes> grid() {
		return new JSONResponseDataSetGrid<GenericBeanAttributes>(new ListDataSet<GenericBeanAttributes>(GenericBeanAttributes.class, "id", CITIES, null));
	}

	@OnAJAX("cities")
	public IJSONResponse cities() {
		// All four actions are enabled. With only the first flag on, as in readonlyCities, a GET
		// by id still works while POST, PUT and DELETE are refused.
		JSONResponseDataSetGrid<GenericBeanAttributes> response = grid().setHandleRESTActions(true, true, true, true);
		// "ES" fills only new records that lack a country; a POST that sends "PT" keeps it.
		response.addDefaultValueForNewRecords("country", "ES");
		return response;
	}

	@OnAJAX("readonlyCities")
	public IJSONResponse readonlyCities() {
		return grid().setHandleRESTActions(true, false, false, false);
	}

	@OnAJAX("populationOnly")
	public IJSONResponse populationOnly() {
		// Only "population" may change, so a PUT that sets "name" is refused.
		return grid().setHandleRESTActions(true, true, true, true, new String[] {"population"});
	}

	@OnAJAX("encoded")
	public IJSONResponse encoded() {
		JSONResponseDataSetGrid<GenericBeanAttributes> response = grid().setHandleRESTActions(true, true, true, true);
		// Ids go out encoded, and the encoded id sent back in a PUT is decoded to the row's id, as
		// DataSetRESTfulExecutor.decodeValue shows in the test.
		response.setEncodeID(true);
		return response;
	}

	/** A "note" column kept in the session (RAM) per city, "-" until one is noted. */
	@OnAJAX("notes")
	public IJSONResponse notes() {
		JSONResponseDataSetGrid<GenericBeanAttributes> response = grid();
		// The note column is looked up per row by "id" and shows "-" until a value is stored for
		// that id.
		response.addCalculatedField("note", new GridRAMFieldValueCalcField(GridRAMColumnsHandler.getHandler(context, "notes"), "id", new ConstantValue("-")));
		return response;
	}

	@OnAJAX("takeNote")
	public IJSONResponse takeNote() throws Exception {
		// city holds the row id; the event returns null and the test ignores its answer.
		GridRAMColumnsHandler.getHandler(context, "notes").updateValue(city, "note", note);
		return null;
	}
}
