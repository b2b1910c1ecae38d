// Stand-in for the framework core's parameters of a stage: the stage's own (@Parameter fields of the stage
// class) and all available ones (also those of the class enhancement parts).
package pt.bratevex.dif.dem.objects.parameters;

public class StageParameters {

	private final ParameterList allAvailableParameters;
	private final ParameterList stageParameters;

	public StageParameters(ParameterList stageParameters, ParameterList allAvailableParameters) {
		this.stageParameters = stageParameters;
		this.allAvailableParameters = allAvailableParameters;
	}

	public ParameterList getAllAvailableParameters() {
		return allAvailableParameters;
	}

	public ParameterList getStageParameters() {
		return stageParameters;
	}
}
