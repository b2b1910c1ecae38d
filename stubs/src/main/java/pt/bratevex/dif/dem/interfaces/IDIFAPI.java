// Stand-in for the framework core's startup API hook: initialized in order() order at startup.
package pt.bratevex.dif.dem.interfaces;

import pt.bratevex.dif.exception.InternalFrameworkException;

public interface IDIFAPI {

	void initialize() throws InternalFrameworkException;

	Integer order();
}
