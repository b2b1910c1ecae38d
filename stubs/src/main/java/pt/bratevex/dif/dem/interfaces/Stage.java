// Stand-in for the framework core's DEM stage, read from a class annotated with @StageDefinition: its metadata,
// messages and parameters, and getInstance() for a new stage instance.
package pt.bratevex.dif.dem.interfaces;

import pt.bratevex.dif.dem.DEMRegistryImpl;
import pt.bratevex.dif.dem.managers.MessageManager;
import pt.bratevex.dif.dem.objects.parameters.StageParameters;

public class Stage implements IStage {

	private final String id;
	private final String name;
	private final String serviceID;
	private final Class<?> stageClass;

	public Stage(String id, String name, String serviceID, Class<?> stageClass) {
		this.id = id;
		this.name = name;
		this.serviceID = serviceID;
		this.stageClass = stageClass;
	}

	@Override
	public String getBusinessNodeName() {
		return null;
	}

	@Override
	public String getID() {
		return id;
	}

	/** A new instance of the stage class, not yet initialized (see StageInstance). */
	@Override
	public IStageInstance getInstance() {
		return StageInstance.create(this);
	}

	@Override
	public String getMessageForLanguage(String language, String messageID) {
		return new MessageManager().getMessages(this, language).get(messageID);
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public StageParameters getParameters() {
		return StageInstance.buildParameters(stageClass, null);
	}

	@Override
	public IService getService() {
		return DEMRegistryImpl.getServiceOrDefault(serviceID);
	}

	public Class<?> getStageClass() {
		return stageClass;
	}

	@Override
	public boolean isRegistered() {
		return DEMRegistryImpl.getStages().get(id) == this;
	}
}
