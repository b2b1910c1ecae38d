// Stand-in for the framework core's startup configuration: the run modes, read from dif-core.properties
// (all off by default; production mode = no developer, testing or demo mode).
package pt.bratevex.dif.startup;

public class DIFStartupConfiguration {

	public static boolean getDemoMode() {
		return DIFCoreProperties.getBoolean("DIFStartupConfiguration.demoMode", false);
	}

	public static boolean getDeveloperMode() {
		return DIFCoreProperties.getBoolean("DIFStartupConfiguration.developerMode", false);
	}

	public static boolean getTestingMode() {
		return DIFCoreProperties.getBoolean("DIFStartupConfiguration.testingMode", false);
	}

	public static Boolean getUseMessagesCache() {
		return DIFCoreProperties.getBoolean("DIFStartupConfiguration.useMessagesCache", true);
	}

	public static boolean isProductionMode() {
		return !getDeveloperMode() && !getTestingMode() && !getDemoMode();
	}
}
