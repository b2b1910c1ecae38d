/*
 * Serves the combo page: "cities" answers with a key-to-name map, "people" with a data set of
 * three-attribute rows, and getCityClass names the bean that feeds the picker. All four parameters
 * are linked to form "order" and filled from the request.
 */
package pt.bratevex.dif.presentation.views.jsp.taglibs.form;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import pt.bratevex.dif.controller.interfaces.IDIFContext;
import pt.bratevex.dif.dem.annotations.entities.StageDefinition;
import pt.bratevex.dif.dem.annotations.parameter.Parameter;
import pt.bratevex.dif.dem.annotations.presentation.OnAJAX;
import pt.bratevex.dif.dem.annotations.stage.Context;
import pt.bratevex.dif.dem.annotations.stage.View;
import pt.bratevex.dif.dem.objects.ViewObject;
import pt.bratevex.dif.model.dataset.ListDataSet;
import pt.bratevex.dif.model.sql.GenericBeanAttributes;
import pt.bratevex.dif.presentation.model.City;
import pt.bratevex.dif.presentation.ajax.IJSONResponse;
import pt.bratevex.dif.presentation.views.jsp.objects.ajax.JSONResponseComboBox;
import pt.bratevex.dif.presentation.views.jsp.objects.ajax.JSONResponseDataSetComboBox;

/** A form with combos fed by two AJAX events (a list of options, a data set of people) and a picker of cities. */
@StageDefinition(id = "formscombo", name = "Combos", service = "testservice")
public class ComboStage {

	/**
	 * Injected context that cities() hands to JSONResponseComboBox.
	 */
	@Context
	protected IDIFContext context;

	@Parameter(linkToForm = "order")
	protected String city;

	@Parameter(linkToForm = "order")
	protected String person;

	@Parameter(linkToForm = "order")
	protected String people;

	/**
	 * Typed as Long, so the picker's value such as "2" arrives as a number.
	 */
	@Parameter(linkToForm = "order")
	protected Long place;

	@View(target = "/forms/combo.jsp")
	protected ViewObject view;

	/** The model bean of the picker fed by its own data set. */
	public Class<City> getCityClass() {
		return City.class;
	}

	@OnAJAX("cities")
	public IJSONResponse cities() {
		// LinkedHashMap keeps insertion order, so the options stay in the order written. Keys are
		// first three letters in upper case ("Lisboa" → "LIS", "Beja" → "BEJ"), and a repeated key
		// would overwrite the earlier city.
		Map<String, String> cities = new LinkedHashMap<String, String>();
		for (String city : new String[] {"Lisboa", "Porto", "Braga", "Beja", "Faro"})
			cities.put(city.substring(0, 3).toUpperCase(), city);
		JSONResponseComboBox response = new JSONResponseComboBox("cities", context);
		response.setRecords(cities);
		return response;
	}

	@OnAJAX("people")
	public IJSONResponse people() {
		List<GenericBeanAttributes> people = new ArrayList<GenericBeanAttributes>();
		// Each row holds id, name and city, in that order.
		String[][] rows = {{"1", "Carla", "Braga"}, {"2", "Ana", "Lisboa"}, {"3", "Bruno", "Porto"}, {"4", "Anabela", "Faro"}};
		for (String[] row : rows) {
			GenericBeanAttributes person = new GenericBeanAttributes();
			person.setAttribute("id", row[0]);
			person.setAttribute("name", row[1]);
			person.setAttribute("city", row[2]);
			people.add(person);
		}
		// Keyed by "id". The extra "name" and "city" arguments go to the combo response, and the
		// test expects the name of id 3 as its description.
		return new JSONResponseDataSetComboBox<GenericBeanAttributes>(
				new ListDataSet<GenericBeanAttributes>(GenericBeanAttributes.class, "id", people, null), "name", "city");
	}
}
