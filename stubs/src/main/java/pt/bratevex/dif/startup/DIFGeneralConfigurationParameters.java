// Stand-in for the framework core's general configuration: client name, default language and the
// blank-parameter rule, read from dif-core.properties.
package pt.bratevex.dif.startup;

public class DIFGeneralConfigurationParameters {

	private static final DIFGeneralConfigurationParameters INSTANCE = new DIFGeneralConfigurationParameters();

	public static DIFGeneralConfigurationParameters getInstance() {
		return INSTANCE;
	}

	public String getClient() {
		return DIFCoreProperties.get("DIFGeneralConfigurationParameters.client", "DIF stand-in");
	}

	public String getDefaultLanguage() {
		return DIFCoreProperties.get("DIFGeneralConfigurationParameters.defaultLanguage", "pt");
	}

	public boolean getTreatWhiteSpacesOnlyParametersAsNull() {
		return DIFCoreProperties.getBoolean("DIFGeneralConfigurationParameters.treatWhiteSpacesOnlyParametersAsNull", true);
	}
}
