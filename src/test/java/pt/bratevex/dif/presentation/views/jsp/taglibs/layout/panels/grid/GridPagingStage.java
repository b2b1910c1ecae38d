/*
 * Serves five fixed city rows to a grid page as JSON, narrowed by name when the request carries
 * namefilter. The response is given the whole list. Paging, sorting and any dataset filter are
 * then applied from the request, as GridPagingTest shows.
 */
package pt.bratevex.dif.presentation.views.jsp.taglibs.layout.panels.grid;

import java.util.ArrayList;
import java.util.List;

import pt.bratevex.dif.dem.annotations.entities.StageDefinition;
import pt.bratevex.dif.dem.annotations.parameter.Parameter;
import pt.bratevex.dif.dem.annotations.presentation.OnAJAX;
import pt.bratevex.dif.dem.annotations.stage.View;
import pt.bratevex.dif.dem.objects.ViewObject;
import pt.bratevex.dif.model.dataset.Filter;
import pt.bratevex.dif.model.dataset.FilterType;
import pt.bratevex.dif.model.dataset.ListDataSet;
import pt.bratevex.dif.model.sql.GenericBeanAttributes;
import pt.bratevex.dif.presentation.ajax.IJSONResponse;
import pt.bratevex.dif.presentation.views.jsp.objects.ajax.JSONResponseDataSetGrid;

/**
 * A grid of five cities, paged and sorted on the server and filtered by its filter form's field; its datasetFilter keeps
 * the cities of population 232.
 */
@StageDefinition(id = "gridspaging", name = "Grid paging", service = "testservice")
public class GridPagingStage {

	/**
	 * Bound from the request, and null when the request has no namefilter.
	 */
	@Parameter
	protected String namefilter;

	@View(target = "/grids/gridPaging.jsp")
	protected ViewObject view;

	/** Lisboa 545, Porto 232, Braga 193, Aveiro 80, Faro 64 (ids 1 to 5). */
	public static List<GenericBeanAttributes> cities() {
		// Creates a new list and new records on each call, so callers such as CalcFieldsStage may
		// change them freely.
		List<GenericBeanAttributes> cities = new ArrayList<GenericBeanAttributes>();
		Object[][] rows = {{1L, "Lisboa", 545L}, {2L, "Porto", 232L}, {3L, "Braga", 193L}, {4L, "Aveiro", 80L}, {5L, "Faro", 64L}};
		for (Object[] row : rows) {
			GenericBeanAttributes city = new GenericBeanAttributes();
			city.setAttribute("id", row[0]);
			city.setAttribute("name", row[1]);
			city.setAttribute("population", row[2]);
			cities.add(city);
		}
		return cities;
	}

	@OnAJAX("cities")
	public IJSONResponse loadCities() {
		// id is the key column of the dataset.
		JSONResponseDataSetGrid<GenericBeanAttributes> response = new JSONResponseDataSetGrid<GenericBeanAttributes>(
				new ListDataSet<GenericBeanAttributes>(GenericBeanAttributes.class, "id", cities(), null));
		// This is a LIKE match on name: a namefilter of or keeps Porto alone.
		if (namefilter != null)
			response.addFilter(new Filter("name", FilterType.LIKE, namefilter));
		return response;
	}
}
