// Stand-in for the framework core's DEM manager: the applications, entities and stages by id.
package pt.bratevex.dif.dem.managers;

import pt.bratevex.dif.dem.Entity;
import pt.bratevex.dif.dem.interfaces.IApplication;
import pt.bratevex.dif.dem.interfaces.IEntity;
import pt.bratevex.dif.dem.interfaces.IStage;

public interface IDEMManager {

	IApplication getApplication(String applicationID);

	IEntity getEntity(Entity entityType, String entityID);

	IStage getStage(String stageID);
}
