// Stand-in for the framework core's custom form definition: field customizations and excluded fields of one
// stage form (and business configuration id).
package pt.bratevex.dif.dem.objects;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import pt.bratevex.dif.dem.interfaces.ICustomFormDefinition;

public class CustomFormDefinition implements ICustomFormDefinition {

	private final String businessConfigurationID;
	private final Map<String, FormFieldCustomization> customizedParameters = new HashMap<String, FormFieldCustomization>();
	private final List<String> excludedParameters = new ArrayList<String>();
	private final String formName;
	private final String stageID;

	public CustomFormDefinition(String stageID, String formName, String businessConfigurationID) {
		this.stageID = stageID;
		this.formName = formName;
		this.businessConfigurationID = businessConfigurationID;
	}

	@Override
	public String getBusinessConfigurationID() {
		return businessConfigurationID;
	}

	@Override
	public Map<String, FormFieldCustomization> getCustomizedParameters() {
		return customizedParameters;
	}

	@Override
	public List<String> getExcludedParameters() {
		return excludedParameters;
	}

	@Override
	public String getFormName() {
		return formName;
	}

	@Override
	public String getStageID() {
		return stageID;
	}

	@Override
	public boolean isFieldReadOnly(String fieldID) {
		FormFieldCustomization customization = fieldID == null ? null : customizedParameters.get(fieldID.toLowerCase());
		if (customization == null)
			customization = customizedParameters.get(fieldID);
		return customization != null && customization.getReadOnly() == FeatureState.ON;
	}
}
