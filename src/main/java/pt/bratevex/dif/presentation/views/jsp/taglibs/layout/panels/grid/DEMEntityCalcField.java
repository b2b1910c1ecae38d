/*
 * Reads an entity type and an entity ID from each record and resolves the entity through the DEM
 * manager. It returns HTML with the readable type in bold, followed by the entity's name. The
 * result is null unless both type and ID are present. Sorting uses the ID attribute.
 */
package pt.bratevex.dif.presentation.views.jsp.taglibs.layout.panels.grid;

import pt.bratevex.dif.dem.Entity;
import pt.bratevex.dif.dem.interfaces.IEntity;
import pt.bratevex.dif.dem.managers.IDEMManager;
import pt.bratevex.dif.ioc.DIFIoCRegistry;
import pt.bratevex.utils.common.IBeanAttributes;
import pt.bratevex.utils.common.StringUtils;
import pt.bratevex.utils.config.ConfigurationException;

/**
 * Calculated field that shows a DEM entity's type and name.
 */
public class DEMEntityCalcField extends AbstractCalcField {
	
	private final IDEMManager demManager;
	protected String entityIDField;
	protected String entityTypeField;
	
	public DEMEntityCalcField(String entityTypeField, String entityIDField) {
		this.entityTypeField = entityTypeField;
		this.entityIDField = entityIDField;
		this.demManager = DIFIoCRegistry.getRegistry().getImplementation(IDEMManager.class);
	}

	@Override
	public String getOrderByField() {
		return this.entityIDField;
	}

	@Override
	public String getValue(Object record, String calcFieldID)
			throws ConfigurationException {

		// The record is cast without a check, so it must implement IBeanAttributes.
		IBeanAttributes bean 	 = (IBeanAttributes) record;
		String entityTypeString	 = bean.getAttributeAsString(this.entityTypeField);
		String entityID			 = bean.getAttributeAsString(this.entityIDField);
		String result			 = null;
		
		if (StringUtils.isNotBlank(entityTypeString) && StringUtils.isNotBlank(entityID)) {
			Entity entityType = Entity.valueOf(entityTypeString);
			IEntity entity = this.demManager.getEntity(entityType, entityID);
			// Prefers the business node name and falls back to the plain name. When the entity is
			// not found, the raw ID is shown instead.
			String entityName = entity == null ? entityID : StringUtils.nvl(entity.getBusinessNodeName(), entity.getName());
			// The type text is turned from camel case into readable words before it is bolded.
			result =  "<b>" + StringUtils.camelCaseToString(entityTypeString) + "</b>: " + entityName;
		}
		
		return result;

	}

}
