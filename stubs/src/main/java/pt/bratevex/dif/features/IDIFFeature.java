// Stand-in for the framework core's pluggable feature contract.
package pt.bratevex.dif.features;

public interface IDIFFeature {

	boolean isActive();
}
