package pt.bratevex.dif.presentation.views.jsp.taglibs.form;

import pt.bratevex.dif.dem.annotations.entities.StageDefinition;
import pt.bratevex.dif.dem.annotations.parameter.Parameter;
import pt.bratevex.dif.dem.annotations.presentation.OnAJAX;
import pt.bratevex.dif.dem.annotations.stage.View;
import pt.bratevex.dif.dem.objects.ViewObject;
import pt.bratevex.dif.presentation.ajax.IJSONResponse;
import pt.bratevex.dif.presentation.model.City;
import pt.bratevex.dif.presentation.model.Colour;
import pt.bratevex.dif.presentation.views.jsp.objects.ajax.JSONResponseDataSetGrid;

/**
 * A form whose fields, and a grid whose columns, are generated from the City model bean; "cityname" gives the
 * generated name field a value. The Colour bean's name (a String of no max size) gets an HTML editor, which
 * "colourname" fills.
 */
@StageDefinition(id = "formsauto", name = "Generated fields", service = "testservice")
public class FieldsAutoStage {

	@Parameter(linkToForm = "city")
	protected String cityname;

	@Parameter(linkToForm = "colour")
	protected String colourname;

	@View(target = "/forms/fieldsAuto.jsp")
	protected ViewObject view;

	@OnAJAX("cities")
	public IJSONResponse cities() {
		return new JSONResponseDataSetGrid<City>(new City().getDataSet());
	}

	public Class<City> getCityClass() {
		return City.class;
	}

	public Class<Colour> getColourClass() {
		return Colour.class;
	}
}
