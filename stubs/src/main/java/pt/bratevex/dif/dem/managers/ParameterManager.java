// Stand-in for the framework core's parameter manager: all parameters available to a stage instance.
package pt.bratevex.dif.dem.managers;

import pt.bratevex.dif.dem.interfaces.IStageInstance;
import pt.bratevex.dif.dem.objects.parameters.ParameterList;
import pt.bratevex.dif.exception.objects.ParameterException;

public class ParameterManager implements IParameterManager {

	@Override
	public ParameterList getParameters(IStageInstance stageInstance) {
		try {
			return stageInstance.getParameters().getAllAvailableParameters();
		} catch (ParameterException e) {
			return new ParameterList();
		}
	}
}
