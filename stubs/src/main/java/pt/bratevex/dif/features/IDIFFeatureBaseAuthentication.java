// Stand-in for the framework core's base authentication feature contract (user name and password providers).
package pt.bratevex.dif.features;

public interface IDIFFeatureBaseAuthentication extends IDIFFeature {

	String getName();

	String getDescription();

	String getCSSClass();

	boolean isExclusiveAuthentication();

	Boolean isLocal();

	Boolean isChangePasswordAvailable();

	boolean isRecoverPasswordAvailable();

	boolean isRegistrationAvailable();
}
