/*
 * Grid calculated field that turns an application ID read from a record into that application's
 * name, as reported by the DEM manager. When the ID is blank or no application is found, it
 * returns the ID unchanged. Sorting uses the same attribute.
 */
package pt.bratevex.dif.presentation.views.jsp.taglibs.layout.panels.grid;

import pt.bratevex.dif.dem.interfaces.IApplication;
import pt.bratevex.dif.dem.managers.IDEMManager;
import pt.bratevex.dif.ioc.DIFIoCRegistry;
import pt.bratevex.utils.common.BeanInspector;
import pt.bratevex.utils.common.IBeanAttributes;
import pt.bratevex.utils.common.StringUtils;

public class ApplicationName extends AbstractCalcField {
	
	private final String attributeName;
	
	private final IDEMManager demManager;
	
	public ApplicationName(String attributeName) {
		this.attributeName = attributeName;
		// The DEM manager is looked up once per instance from the IoC registry and reused on every
		// getValue call.
		demManager = DIFIoCRegistry.getRegistry().getImplementation(IDEMManager.class);
	}
	
	@Override
	public String getOrderByField() {
		return attributeName;
	}
	
	@Override
	public String getValue(Object record, String calcFieldID) {
		
		if (record == null) {
			return null;
		}
		
		String applicationID;
		// Records that expose IBeanAttributes are read through their own accessor; any other
		// object is read by reflection through BeanInspector.
		if (record instanceof IBeanAttributes) {
			applicationID = ((IBeanAttributes) record).getAttributeAsString(attributeName);
		}
		else {
			applicationID = BeanInspector.getValueAsString(record, attributeName);
		}
		if (StringUtils.isNotBlank(applicationID)) {
			IApplication application = demManager.getApplication(applicationID);
			if (application != null) {
				return application.getName();
			}
		}
		// Reached when the ID is blank or unknown, so an ID "xyz" with no matching application
		// yields "xyz".
		return applicationID;
	}
}
