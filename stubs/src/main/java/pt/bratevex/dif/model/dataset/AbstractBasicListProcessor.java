// Stand-in for the framework core's list processor: Query.processList hands it each bean of the result.
package pt.bratevex.dif.model.dataset;

import pt.bratevex.utils.common.IBeanAttributes;
import pt.bratevex.utils.config.ConfigurationException;

public abstract class AbstractBasicListProcessor<T extends IBeanAttributes> {

	public abstract void processBean(T bean) throws ConfigurationException;
}
