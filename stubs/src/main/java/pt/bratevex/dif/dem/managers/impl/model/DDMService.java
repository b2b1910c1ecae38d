// Stand-in for the framework core's data miner persistence service: in-memory data sets.
package pt.bratevex.dif.dem.managers.impl.model;

import pt.bratevex.dif.dem.managers.impl.model.data.Indicator;
import pt.bratevex.dif.model.dataset.IDataSet;
import pt.bratevex.dif.model.dataset.ListDataSet;

public class DDMService implements IDDMService {

	private static final IDataSet<Indicator> INDICATORS = new ListDataSet<Indicator>(Indicator.class, "id");

	@Override
	public IDataSet<Indicator> getIndicatorDataSet() {
		return INDICATORS;
	}
}
