/*
 * Edit form for a City, wired to the grid stage "formscrud" through its id with the "Form" suffix.
 * It feeds AbstractCRUDForm with the city data set and two hooks that copy values between the
 * form's parameters and a record. setParameterValuesFromRecord fills the fields when a record is
 * shown, and setRecordWithParametersValues writes them back before the record is saved.
 */
package pt.bratevex.dif.presentation.views.jsp.entities.crud;

import pt.bratevex.dif.dem.annotations.entities.StageDefinition;
import pt.bratevex.dif.dem.annotations.parameter.Parameter;
import pt.bratevex.dif.dem.annotations.stage.View;
import pt.bratevex.dif.dem.objects.ViewObject;
import pt.bratevex.dif.model.dataset.IDataSet;
import pt.bratevex.dif.presentation.model.City;

/** The CRUD form of a city: its name and district. */
@StageDefinition(id = "formscrudForm", name = "City", service = "testservice")
public class CityFormStage extends AbstractCRUDForm<City> {

	/**
	 * Bound only to submits of form "crudform"; the required constraint stops a save with an empty
	 * name.
	 */
	@Parameter(linkToForm = "crudform", constraints = "required")
	protected String name;

	@Parameter(linkToForm = "crudform")
	protected String district;

	@View(target = "/forms/cityForm.jsp")
	protected ViewObject view;

	@Override
	public IDataSet<City> getDataSet() {
		return new City().getDataSet();
	}

	@Override
	protected void setParameterValuesFromRecord(City record) {
		name = record.getAttributeAsString("name");
		district = record.getAttributeAsString("district");
	}

	@Override
	protected City setRecordWithParametersValues(City record) {
		// The record passed in is changed and returned as the same object.
		record.setAttribute("name", name);
		record.setAttribute("district", district);
		return record;
	}
}
