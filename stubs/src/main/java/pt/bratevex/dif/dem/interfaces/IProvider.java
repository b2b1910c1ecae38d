// Stand-in for the framework core's DEM provider (named by the provider attribute of @ApplicationDefinition).
package pt.bratevex.dif.dem.interfaces;

public interface IProvider extends IEntity {
}
