package pt.bratevex.dif.presentation.views.jsp.taglibs.layout.panels.grid;

import pt.bratevex.dif.dem.annotations.entities.StageDefinition;
import pt.bratevex.dif.dem.annotations.presentation.OnAJAX;
import pt.bratevex.dif.model.dataset.ListDataSet;
import pt.bratevex.dif.model.sql.GenericBeanAttributes;
import pt.bratevex.dif.presentation.ajax.IJSONResponse;
import pt.bratevex.dif.presentation.views.jsp.objects.ajax.JSONResponseDataSetGrid;

/** The five cities of GridPagingStage with calc fields, as HTML or as plain text. */
@StageDefinition(id = "gridscalc", name = "Grid calc fields", service = "testservice")
public class CalcFieldsStage {

	private static JSONResponseDataSetGrid<GenericBeanAttributes> cities() {
		JSONResponseDataSetGrid<GenericBeanAttributes> response = new JSONResponseDataSetGrid<GenericBeanAttributes>(
				new ListDataSet<GenericBeanAttributes>(GenericBeanAttributes.class, "id", GridPagingStage.cities(), null));
		response.addCalculatedField("size.label", new Decode("id", "1,big,2,big"));
		response.addCalculatedField("title", new TitleDescriptionCalcField("name", "population"));
		response.addCalculatedField("noted", new Sufix("name", "<sup>1</sup>"));
		return response;
	}

	@OnAJAX("cities")
	public IJSONResponse html() {
		return cities();
	}

	@OnAJAX("plainCities")
	public IJSONResponse plain() {
		JSONResponseDataSetGrid<GenericBeanAttributes> response = cities();
		response.setGeneratePlainTextCalcFields(true);
		return response;
	}
}
