// Stand-in for the framework core's alternative authentication feature contract (external login providers).
package pt.bratevex.dif.features;

public interface IDIFFeatureAlternativeAuthentication extends IDIFFeature {

	String getId();

	String getName();

	String getLoginUrl();

	boolean isExclusiveAuthentication();
}
