// Stand-in for the framework core's DEM manager: lookups (ids ignore case) in the DEM registry; unknown ids give
// null. registerStage adds a stage class (annotated with @StageDefinition) to the registry.
package pt.bratevex.dif.dem.managers;

import pt.bratevex.dif.dem.DEMRegistryImpl;
import pt.bratevex.dif.dem.Entity;
import pt.bratevex.dif.dem.interfaces.IApplication;
import pt.bratevex.dif.dem.interfaces.IEntity;
import pt.bratevex.dif.dem.interfaces.IStage;

public class DEMManager implements IDEMManager {

	@Override
	public IApplication getApplication(String applicationID) {
		return DEMRegistryImpl.getApplication(applicationID);
	}

	@Override
	public IEntity getEntity(Entity entityType, String entityID) {
		switch (entityType) {
		case PROVIDER:
			return entityID == null ? null : DEMRegistryImpl.getProvider(entityID);
		case APPLICATION:
			return DEMRegistryImpl.getApplication(entityID);
		case SERVICE:
			return DEMRegistryImpl.getService(entityID);
		default:
			return DEMRegistryImpl.getStage(entityID);
		}
	}

	@Override
	public IStage getStage(String stageID) {
		return DEMRegistryImpl.getStage(stageID);
	}

	public IStage registerStage(Class<?> stageClass) {
		return DEMRegistryImpl.registerStage(stageClass);
	}
}
