// Stand-in for the framework core's DEM service (declared by @ServiceDefinition).
package pt.bratevex.dif.dem.interfaces;

public interface IService extends IEntity {

	IApplication getApplication();
}
