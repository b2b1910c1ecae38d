// Stand-in for the framework core's marker of objects that refer to a bean class of a data set.
package pt.bratevex.dif.model.dataset;

import pt.bratevex.utils.common.IBeanAttributes;

public interface IBeanReferenceClass<T extends IBeanAttributes> {
}
