// Stand-in for the framework core's parameter manager.
package pt.bratevex.dif.dem.managers;

import pt.bratevex.dif.dem.interfaces.IStageInstance;
import pt.bratevex.dif.dem.objects.parameters.ParameterList;

public interface IParameterManager {

	ParameterList getParameters(IStageInstance stageInstance);
}
