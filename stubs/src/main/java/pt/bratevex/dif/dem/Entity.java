// Stand-in for the framework core's DEM entity kinds.
package pt.bratevex.dif.dem;

public enum Entity {
	PROVIDER, APPLICATION, SERVICE, STAGE
}
