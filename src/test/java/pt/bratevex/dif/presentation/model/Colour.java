/*
 * Colour model bean backed by three fixed records held in memory, used as data by the bean-loading
 * tests. getDataSet wraps RECORDS in a ListDataSet keyed on "id". The remaining overrides make
 * "id" the single primary key and "name" the field that describes a record.
 */
package pt.bratevex.dif.presentation.model;

import java.util.Arrays;
import java.util.List;

import pt.bratevex.dif.dem.managers.impl.model.data.AbstractDataBean;
import pt.bratevex.dif.model.dataset.IDataSet;
import pt.bratevex.dif.model.dataset.ListDataSet;
import pt.bratevex.utils.common.BeanAttributesDefinition;
import pt.bratevex.dif.model.utils.IBeanAttributesDataSet;

/** A model bean of the core tests with its own data set in memory; "tone" has a fixed list of values. */
public class Colour extends AbstractDataBean implements IBeanAttributesDataSet<Colour> {

	/**
	 * Arrays.asList makes a fixed-size list, so adding or removing records through it throws
	 * UnsupportedOperationException. Ids run from 1 to 3.
	 */
	static final List<Colour> RECORDS = Arrays.asList(of(1, "Red", "warm"), of(2, "Blue", "cold"), of(3, "Amber", "warm"));

	protected Long id;

	protected String name;

	protected String tone;

	static Colour of(long id, String name, String tone) {
		Colour colour = new Colour();
		colour.id = id;
		colour.name = name;
		colour.tone = tone;
		return colour;
	}

	@Override
	public BeanAttributesDefinition getDefinitions() {
		BeanAttributesDefinition definitions = super.getDefinitions();
		// Limits "tone" to the two values the records use.
		definitions.getDefinition("tone").setLovFixedList(Arrays.asList("warm", "cold"));
		return definitions;
	}

	@Override
	public IDataSet<Colour> getDataSet() {
		// Each call builds a new data set, but all of them read the one shared RECORDS list.
		return new ListDataSet<Colour>(Colour.class, "id", RECORDS, null);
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
