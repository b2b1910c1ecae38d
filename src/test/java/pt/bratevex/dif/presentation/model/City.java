package pt.bratevex.dif.presentation.model;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import pt.bratevex.dif.dem.managers.impl.model.data.AbstractDataBean;
import pt.bratevex.dif.model.dataset.IDataSet;
import pt.bratevex.dif.model.dataset.ListDataSet;
import pt.bratevex.dif.model.utils.IBeanAttributesDataSet;
import pt.bratevex.utils.common.BeanAttributesDefinition;

/** A model bean of the forms tests with its own data set in memory; "name" describes a city. */
public class City extends AbstractDataBean implements IBeanAttributesDataSet<City> {

	/** The records of the data set (tests that change them restore them with {@link #reset()}). */
	static final List<City> RECORDS = Collections.synchronizedList(new ArrayList<City>());

	static {
		reset();
	}

	protected Long id;

	protected String name;

	protected String district;

	protected Boolean capital;

	protected Integer population;

	public static City of(long id, String name, String district, boolean capital, int population) {
		City city = new City();
		city.id = id;
		city.name = name;
		city.district = district;
		city.capital = capital;
		city.population = population;
		return city;
	}

	public static void reset() {
		RECORDS.clear();
		RECORDS.addAll(Arrays.asList(of(1, "Lisboa", "Lisboa", true, 545000), of(2, "Porto", "Porto", false, 232000),
				of(3, "Braga", "Braga", false, 193000), of(4, "Faro", "Faro", false, 64000)));
	}

	/** name: required, 40 characters; district: one of a fixed list. */
	@Override
	public BeanAttributesDefinition getDefinitions() {
		BeanAttributesDefinition definitions = super.getDefinitions();
		definitions.getDefinition("name").setMandatory(true).setMaxSize(40);
		definitions.getDefinition("district").setLovFixedList(Arrays.asList("Lisboa", "Porto", "Braga", "Faro"));
		return definitions;
	}

	@Override
	public IDataSet<City> getDataSet() {
		return new ListDataSet<City>(City.class, "id", RECORDS, null);
	}

	@Override
	public String getDescriptionField() {
		return "name";
	}

	@Override
	public List<String> getPKFields() {
		return Arrays.asList("id");
	}

	@Override
	public boolean isCompositePK() {
		return false;
	}
}
