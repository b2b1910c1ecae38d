// Stand-in for the framework core's custom form manager: customizations kept in memory by stage, form and
// business id; a form without customizations gets a new empty definition.
package pt.bratevex.dif.dem.managers;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import pt.bratevex.dif.dem.interfaces.ICustomFormDefinition;
import pt.bratevex.dif.dem.objects.CustomFormDefinition;

public class CustomFormManager implements ICustomFormManager {

	private final Map<String, CustomFormDefinition> definitions = new ConcurrentHashMap<String, CustomFormDefinition>();

	private static String key(String stageID, String formName, String businessID) {
		return (stageID == null ? "" : stageID.toLowerCase()) + "|" + (formName == null ? "" : formName.toLowerCase()) + "|" + (businessID == null ? "" : businessID);
	}

	@Override
	public ICustomFormDefinition getConfiguration(String stageID, String formName, String businessID) {
		return definitions.computeIfAbsent(key(stageID, formName, businessID), k -> new CustomFormDefinition(stageID, formName, businessID));
	}

	@Override
	public void updateConfiguration(CustomFormDefinition definition) {
		definitions.put(key(definition.getStageID(), definition.getFormName(), definition.getBusinessConfigurationID()), definition);
	}
}
