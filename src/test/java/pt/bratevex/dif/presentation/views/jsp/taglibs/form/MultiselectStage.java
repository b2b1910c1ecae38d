/*
 * Registers a stage whose multiselect field colours has an AJAX event. The event builds three
 * records with code and name and returns them as a grid response over a list dataset keyed by
 * code; the multiselect grids split these records by the field's value.
 */
package pt.bratevex.dif.presentation.views.jsp.taglibs.form;

import java.util.ArrayList;
import java.util.List;

import pt.bratevex.dif.dem.annotations.entities.StageDefinition;
import pt.bratevex.dif.dem.annotations.parameter.Parameter;
import pt.bratevex.dif.dem.annotations.presentation.OnAJAX;
import pt.bratevex.dif.dem.annotations.stage.View;
import pt.bratevex.dif.dem.objects.ViewObject;
import pt.bratevex.dif.model.dataset.ListDataSet;
import pt.bratevex.dif.model.sql.GenericBeanAttributes;
import pt.bratevex.dif.presentation.ajax.IJSONResponse;
import pt.bratevex.dif.presentation.views.jsp.objects.ajax.JSONResponseDataSetGrid;

/** A multiselect field of colours; its event lists every colour (code, name). */
@StageDefinition(id = "uploadsmultiselect", name = "Multiselect", service = "testservice")
public class MultiselectStage {

	@Parameter(linkToForm = "prefs")
	protected String colours;

	@View(target = "/uploads/multiselect.jsp")
	protected ViewObject view;

	/**
	 * Bound to the field colours; the test finds this event under the response id
	 * "uploadsmultiselect:colours".
	 */
	@OnAJAX("colours")
	public IJSONResponse colours() {
		List<GenericBeanAttributes> records = new ArrayList<GenericBeanAttributes>();
		// Rows are built in the order R, G, B, which is the order the grids' codes keep.
		for (String[] row : new String[][] {{"R", "Red"}, {"G", "Green"}, {"B", "Blue"}}) {
			GenericBeanAttributes record = new GenericBeanAttributes();
			record.setAttribute("code", row[0]);
			record.setAttribute("name", row[1]);
			records.add(record);
		}
		// "code" is given as the dataset's key attribute, and the last argument is passed as null.
		return new JSONResponseDataSetGrid<GenericBeanAttributes>(new ListDataSet<GenericBeanAttributes>(GenericBeanAttributes.class, "code", records, null));
	}
}
