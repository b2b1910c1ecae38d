// Stand-in for the framework core's three-state feature flag.
package pt.bratevex.dif.dem.objects;

public enum FeatureState {
	DEFAULT, ON, OFF
}
