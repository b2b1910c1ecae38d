// Stand-in for the framework core's built-in base authentication: local user name and password; active,
// not exclusive, with password change, recovery and registration.
package pt.bratevex.dif.features;

public class LocalBaseAuthentication implements IDIFFeatureBaseAuthentication {

	@Override
	public boolean isActive() {
		return true;
	}

	@Override
	public String getName() {
		return "local";
	}

	@Override
	public String getDescription() {
		return "Local authentication";
	}

	@Override
	public String getCSSClass() {
		return null;
	}

	@Override
	public boolean isExclusiveAuthentication() {
		return false;
	}

	@Override
	public Boolean isLocal() {
		return true;
	}

	@Override
	public Boolean isChangePasswordAvailable() {
		return true;
	}

	@Override
	public boolean isRecoverPasswordAvailable() {
		return true;
	}

	@Override
	public boolean isRegistrationAvailable() {
		return true;
	}
}
