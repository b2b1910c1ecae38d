// Stand-in for the framework core's custom form definition: per stage/form/business id field customizations.
package pt.bratevex.dif.dem.interfaces;

import java.util.List;
import java.util.Map;

import pt.bratevex.dif.dem.objects.FormFieldCustomization;

public interface ICustomFormDefinition {

	String getBusinessConfigurationID();

	Map<String, FormFieldCustomization> getCustomizedParameters();

	List<String> getExcludedParameters();

	String getFormName();

	String getStageID();

	boolean isFieldReadOnly(String fieldID);
}
