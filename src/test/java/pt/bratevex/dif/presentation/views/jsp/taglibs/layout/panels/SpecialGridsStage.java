/*
 * Serves the AJAX events behind a multi-select of cities and a properties editor, keeping every
 * value in static collections, so the data outlives any one request and the tests call reset to
 * restore the start state. The events "available" and "selected" answer a grid of one list each,
 * "add" and "del" move a city by its id from one list to the other, and "settings" answers the
 * editor, first merging the changed values when the request is an update. getSections gives the
 * editor's tree its one section.
 */
package pt.bratevex.dif.presentation.views.jsp.taglibs.layout.panels;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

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
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.JSONResponse;
import pt.bratevex.dif.presentation.views.jsp.objects.ajax.JSONResponseDataSetGrid;
import pt.bratevex.dif.presentation.views.jsp.objects.ajax.JSONResponsePropertyEditor;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.beans.PropertiesEditorItem;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.panels.TreeItemDefinition;

/** A multi-select of cities (available / selected lists in memory) and a properties editor of settings. */
@StageDefinition(id = "gridsspecial", name = "Specialised grids", service = "testservice")
public class SpecialGridsStage {

	/**
	 * List order is grid order, and move appends at the end: moving Porto to SELECTED and back
	 * leaves Lisboa, Braga, Porto here.
	 */
	static final List<GenericBeanAttributes> AVAILABLE = new ArrayList<GenericBeanAttributes>();
	static final List<GenericBeanAttributes> SELECTED = new ArrayList<GenericBeanAttributes>();
	/**
	 * A TreeMap keeps its keys sorted, so the editor lists "mode" before "timeout" whatever the
	 * order of insertion.
	 */
	static final Map<String, String> SETTINGS = new TreeMap<String, String>();

	@Context
	protected IDIFContext context;

	@Parameter
	protected String idtoadd;

	@Parameter
	protected String idtodelete;

	@View(target = "/grids/specialGrids.jsp")
	protected ViewObject view;

	/** Lisboa, Porto, Braga available (ids 1 to 3), none selected; settings timeout 30, mode "fast". */
	static void reset() {
		// Both lists are cleared before refilling, so calling reset again never duplicates cities.
		AVAILABLE.clear();
		SELECTED.clear();
		String[] names = {"Lisboa", "Porto", "Braga"};
		for (int i = 0; i < names.length; i++) {
			GenericBeanAttributes city = new GenericBeanAttributes();
			// Ids are stored as the strings "1" to "3", which is how move compares them with
			// equals.
			city.setAttribute("id", String.valueOf(i + 1));
			city.setAttribute("name", names[i]);
			AVAILABLE.add(city);
		}
		// Clearing also drops any key an earlier update added beyond the two defaults.
		SETTINGS.clear();
		SETTINGS.put("timeout", "30");
		SETTINGS.put("mode", "fast");
	}

	/** The one section of the properties editor's tree. */
	public List<TreeItemDefinition> getSections() {
		// Copying into an ArrayList gives a modifiable list, which List.of on its own would not
		// be.
		return new ArrayList<TreeItemDefinition>(List.of(new TreeItemDefinition("general", "General")));
	}

	private static IJSONResponse grid(List<GenericBeanAttributes> cities) {
		// Wraps the given list in a data set keyed on "id" and answers it as a grid.
		return new JSONResponseDataSetGrid<GenericBeanAttributes>(new ListDataSet<GenericBeanAttributes>(GenericBeanAttributes.class, "id", cities, null));
	}

	private static void move(String id, List<GenericBeanAttributes> from, List<GenericBeanAttributes> to) {
		// Loops over a copy because removing from the list being iterated would throw
		// ConcurrentModificationException; every city with a matching id moves, and an unknown or
		// null id leaves both lists unchanged.
		for (GenericBeanAttributes city : new ArrayList<GenericBeanAttributes>(from))
			if (city.getAttributeAsString("id").equals(id)) {
				from.remove(city);
				to.add(city);
			}
	}

	@OnAJAX("available")
	public IJSONResponse available() {
		// Both grid events read the live static lists, so they reflect every earlier add or del.
		return grid(AVAILABLE);
	}

	@OnAJAX("selected")
	public IJSONResponse selected() {
		return grid(SELECTED);
	}

	@OnAJAX("add")
	public JSONResponse add() {
		// idtoadd comes from the request's parameter of that name.
		move(idtoadd, AVAILABLE, SELECTED);
		// Answers success with an empty "result" item, which the tests read back.
		return new JSONResponse(true).addItem("result", "");
	}

	@OnAJAX("del")
	public JSONResponse del() {
		// idtodelete comes from the request's parameter of that name.
		move(idtodelete, SELECTED, AVAILABLE);
		return new JSONResponse(true).addItem("result", "");
	}

	@OnAJAX("settings")
	public IJSONResponse settings() {
		JSONResponsePropertyEditor response = new JSONResponsePropertyEditor(context);
		// Only an update request changes the settings; putAll replaces existing keys and adds any
		// new ones.
		if (response.isUpdate())
			SETTINGS.putAll(response.getChangedPropertiesMap());
		// The answer lists every setting after the merge, so an update returns the saved values.
		for (Map.Entry<String, String> setting : SETTINGS.entrySet()) {
			PropertiesEditorItem item = new PropertiesEditorItem();
			item.setName(setting.getKey());
			item.setLabel(setting.getKey());
			// Every property is typed as a String, whatever its value looks like.
			item.setItemType(String.class);
			item.setValue(setting.getValue());
			response.getProperties().add(item);
		}
		return response;
	}
}
