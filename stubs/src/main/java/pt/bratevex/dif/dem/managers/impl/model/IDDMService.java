// Stand-in for the framework core's data miner persistence service.
package pt.bratevex.dif.dem.managers.impl.model;

import pt.bratevex.dif.dem.managers.impl.model.data.Indicator;
import pt.bratevex.dif.model.dataset.IDataSet;

public interface IDDMService {

	IDataSet<Indicator> getIndicatorDataSet();
}
