/*
 * Serves the five GridPagingStage cities as grid JSON with four calculated fields added, once as
 * HTML and once as plain text. Both AJAX events share one builder and differ only in the plain
 * text switch.
 */
package pt.bratevex.dif.presentation.views.jsp.taglibs.layout.panels.grid;

import java.util.List;

import pt.bratevex.dif.dem.annotations.entities.StageDefinition;
import pt.bratevex.dif.dem.annotations.presentation.OnAJAX;
import pt.bratevex.dif.model.dataset.ListDataSet;
import pt.bratevex.dif.model.sql.GenericBeanAttributes;
import pt.bratevex.dif.presentation.ajax.IJSONResponse;
import pt.bratevex.dif.presentation.views.jsp.objects.ajax.JSONResponseDataSetGrid;

/** The five cities of GridPagingStage (Lisboa's mayor the user admin) with calc fields, as HTML or as plain text. */
@StageDefinition(id = "gridscalc", name = "Grid calc fields", service = "testservice")
public class CalcFieldsStage {

	/**
	 * Builds a new response on each call. GridPagingStage.cities() returns a fresh list, so making
	 * admin Lisboa's mayor changes no rows another stage uses.
	 */
	private static JSONResponseDataSetGrid<GenericBeanAttributes> cities() {
		List<GenericBeanAttributes> cities = GridPagingStage.cities();
		cities.get(0).setAttribute("mayor", "admin");
		JSONResponseDataSetGrid<GenericBeanAttributes> response = new JSONResponseDataSetGrid<GenericBeanAttributes>(
				new ListDataSet<GenericBeanAttributes>(GenericBeanAttributes.class, "id", cities, null));
		// The values come in pairs of value and result. Lisboa's id 1 matches the first pair and
		// gives big, and the test reads the field back as size_label.
		response.addCalculatedField("size.label", new Decode("id", "1,big,2,big"));
		response.addCalculatedField("title", new TitleDescriptionCalcField("name", "population"));
		response.addCalculatedField("noted", new Sufix("name", "<sup>1</sup>"));
		response.addCalculatedField("mayorName", new UserNameCalcField("mayor"));
		return response;
	}

	@OnAJAX("cities")
	public IJSONResponse html() {
		return cities();
	}

	@OnAJAX("plainCities")
	public IJSONResponse plain() {
		JSONResponseDataSetGrid<GenericBeanAttributes> response = cities();
		// With markup left out, the test expects title to be Lisboa545 and noted to be plain
		// Lisboa.
		response.setGeneratePlainTextCalcFields(true);
		return response;
	}
}
