/*
 * Defines the "gridsrules" stage, whose AJAX events each build the same five-city
 * JSONResponseDataSetGrid through cities() and add one rule: a calculated field, a capped total, a
 * mandatory or default sort, or a filter tree. GridJSONRulesTest calls these events and checks the
 * rows and totals they answer. Every call builds new beans and a new data set, so no event carries
 * another's rules.
 */
package pt.bratevex.dif.presentation.views.jsp.objects.ajax;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import pt.bratevex.dif.dem.annotations.entities.StageDefinition;
import pt.bratevex.dif.dem.annotations.presentation.OnAJAX;
import pt.bratevex.dif.model.dataset.ConditionOperator;
import pt.bratevex.dif.model.dataset.DataSetException;
import pt.bratevex.dif.model.dataset.Filter;
import pt.bratevex.dif.model.dataset.FilterType;
import pt.bratevex.dif.model.dataset.ListDataSet;
import pt.bratevex.dif.model.dataset.Sort;
import pt.bratevex.dif.model.dataset.SortMode;
import pt.bratevex.dif.model.sql.GenericBeanAttributes;
import pt.bratevex.dif.presentation.ajax.IJSONResponse;
import pt.bratevex.dif.presentation.views.jsp.taglibs.layout.panels.grid.Prefix;

/** Grid JSON events over five cities, each set up with one of the grid response's paging, sort or filter rules. */
@StageDefinition(id = "gridsrules", name = "Grid JSON rules", service = "testservice")
public class GridJSONRulesStage {

	/** Lisboa 545, Porto 232, Braga 193 (Portugal), Vigo 296 (Spain), Faro 64 (Portugal); ids 1 to 5. */
	static JSONResponseDataSetGrid<GenericBeanAttributes> cities() {
		// Countries are nested beans, which lets "country.name" be sorted and filtered as a
		// relation path.
		GenericBeanAttributes portugal = new GenericBeanAttributes();
		portugal.setAttribute("name", "Portugal");
		GenericBeanAttributes spain = new GenericBeanAttributes();
		spain.setAttribute("name", "Spain");
		List<GenericBeanAttributes> cities = new ArrayList<GenericBeanAttributes>();
		Object[][] rows = {{1L, "Lisboa", 545L, portugal}, {2L, "Porto", 232L, portugal}, {3L, "Braga", 193L, portugal},
				{4L, "Vigo", 296L, spain}, {5L, "Faro", 64L, portugal}};
		for (Object[] row : rows) {
			GenericBeanAttributes city = new GenericBeanAttributes();
			city.setAttribute("id", row[0]);
			city.setAttribute("name", row[1]);
			city.setAttribute("population", row[2]);
			city.setAttribute("country", row[3]);
			cities.add(city);
		}
		return new JSONResponseDataSetGrid<GenericBeanAttributes>(new ListDataSet<GenericBeanAttributes>(GenericBeanAttributes.class, "id", cities, null));
	}

	@OnAJAX("cities")
	public IJSONResponse plain() {
		JSONResponseDataSetGrid<GenericBeanAttributes> response = cities();
		// The "label" column prefixes "City " to the name; GridJSONRulesTest sorts by "label" and
		// gets the rows in name order.
		response.addCalculatedField("label", new Prefix("name", "City "));
		return response;
	}

	@OnAJAX("capped")
	public IJSONResponse capped() {
		JSONResponseDataSetGrid<GenericBeanAttributes> response = cities();
		// GridJSONRulesTest asks for ten rows and gets only Lisboa and Porto, while the reported
		// total stays 5.
		response.setTotalRecords(2);
		return response;
	}

	@OnAJAX("mandatory")
	public IJSONResponse mandatory() {
		JSONResponseDataSetGrid<GenericBeanAttributes> response = cities();
		// Country is sorted before any client sort. With sort=population&dir=DESC this gives the
		// Portuguese cities by population (Lisboa 545, Porto 232, Braga 193, Faro 64) and then
		// Vigo.
		response.addMandatorySort(new Sort(SortMode.ASCENDING, "country.name"));
		return response;
	}

	@OnAJAX("defaultSort")
	public IJSONResponse defaultSort() {
		JSONResponseDataSetGrid<GenericBeanAttributes> response = cities();
		// This sort is used only when the request sends none; a client sort replaces it.
		response.addDefaultSort(new Sort(SortMode.DESCENDING, "population"));
		return response;
	}

	/** Population over 100 and (Porto, or a name like "isb", or (Spain and under 300)). */
	@OnAJAX("filtered")
	public IJSONResponse filtered() throws DataSetException {
		JSONResponseDataSetGrid<GenericBeanAttributes> response = cities();
		// Population above 100 drops Faro (64). Of the rest, Porto matches by name, Lisboa by
		// "isb" and Vigo by the nested set, while Braga (193) matches no branch, leaving Lisboa,
		// Porto and Vigo.
		response.addFilter(new Filter("population", FilterType.GRATER_THAN, "100"));
		FilterSetList<GenericBeanAttributes> either = response.addFilterSet(ConditionOperator.OR);
		either.equals("name", "Porto").like("name", "isb");
		// The nested set is built over the same data set and then attached to the OR set. Its two
		// conditions must both hold, since Braga (193, under 300) is not in the result.
		FilterSetList<GenericBeanAttributes> both = new FilterSetList<GenericBeanAttributes>(response.getDataSet());
		both.equals("country.name", "Spain").lesserThan("population", "300");
		either.addFilterSet(both);
		return response;
	}

	/** Population between 100 and 300, not Vigo, and not like "ag". */
	@OnAJAX("filterTypes")
	public IJSONResponse filterTypes() throws DataSetException {
		JSONResponseDataSetGrid<GenericBeanAttributes> response = cities();
		FilterSetList<GenericBeanAttributes> filters = response.addFilterSet(ConditionOperator.AND);
		// Between 100 and 300 keeps Porto 232, Braga 193 and Vigo 296; notIn removes Vigo and
		// notLike "ag" removes Braga, leaving Porto alone.
		filters.between("population", "100", "300").notIn("name", Arrays.asList("Vigo")).notLike("name", "ag");
		return response;
	}
}
