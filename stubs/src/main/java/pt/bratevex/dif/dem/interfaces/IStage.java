// Stand-in for the framework core's DEM stage (declared by @StageDefinition): its metadata and a factory of
// stage instances.
package pt.bratevex.dif.dem.interfaces;

import pt.bratevex.dif.dem.objects.parameters.StageParameters;

public interface IStage extends IEntity {

	IStageInstance getInstance();

	String getMessageForLanguage(String language, String messageID);

	StageParameters getParameters();

	IService getService();

	boolean isRegistered();
}
