// Stand-in for the framework core's DEM application (declared by @ApplicationDefinition).
package pt.bratevex.dif.dem.interfaces;

public interface IApplication extends IEntity {

	IProvider getProvider();
}
