// Stand-in for the framework core's user contract.
package pt.bratevex.dif.controller.security.objects;

import pt.bratevex.dif.dem.interfaces.IStage;

public interface IDIFUser {

	boolean canAccess(IStage stage);
}
