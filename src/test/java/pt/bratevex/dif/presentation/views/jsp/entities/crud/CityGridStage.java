package pt.bratevex.dif.presentation.views.jsp.entities.crud;

import pt.bratevex.dif.dem.annotations.entities.StageDefinition;
import pt.bratevex.dif.dem.annotations.stage.View;
import pt.bratevex.dif.dem.objects.ViewObject;
import pt.bratevex.dif.model.dataset.IDataSet;
import pt.bratevex.dif.presentation.model.City;

/** The CRUD grid of the cities; its edit form is the stage of the same id followed by "Form". */
@StageDefinition(id = "formscrud", name = "Cities", service = "testservice")
public class CityGridStage extends AbstractCRUDDataSetGrid<City> {

	@View(target = "/forms/cityGrid.jsp")
	protected ViewObject view;

	@Override
	public IDataSet<City> getDataSet() {
		return new City().getDataSet();
	}
}
