// Stand-in for the framework core's DEM entity (provider, application, service or stage).
package pt.bratevex.dif.dem.interfaces;

public interface IEntity {

	String getID();

	String getName();

	String getBusinessNodeName();
}
