// Stand-in for the framework core's user registration configuration, read from dif-core.properties.
package pt.bratevex.dif.utils;

import pt.bratevex.dif.startup.DIFCoreProperties;

public class RegistrationConfiguration {

	private static final RegistrationConfiguration INSTANCE = new RegistrationConfiguration();

	public static RegistrationConfiguration getInstance() {
		return INSTANCE;
	}

	public boolean isAutoGenerateUserName() {
		return DIFCoreProperties.getBoolean("RegistrationConfiguration.autoGenerateUserName", false);
	}

	public boolean isAutoGenerateUserPass() {
		return DIFCoreProperties.getBoolean("RegistrationConfiguration.autoGenerateUserPass", false);
	}

	public boolean isHasCaptchaValidation() {
		return DIFCoreProperties.getBoolean("RegistrationConfiguration.hasCaptchaValidation", false);
	}
}
