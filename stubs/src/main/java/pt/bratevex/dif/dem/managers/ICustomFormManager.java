// Stand-in for the framework core's custom form manager: the user customizations of stage forms.
package pt.bratevex.dif.dem.managers;

import pt.bratevex.dif.dem.interfaces.ICustomFormDefinition;
import pt.bratevex.dif.dem.objects.CustomFormDefinition;

public interface ICustomFormManager {

	ICustomFormDefinition getConfiguration(String stageID, String formName, String businessID);

	void updateConfiguration(CustomFormDefinition definition);
}
