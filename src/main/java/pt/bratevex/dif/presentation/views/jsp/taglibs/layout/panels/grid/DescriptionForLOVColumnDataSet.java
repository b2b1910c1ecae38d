/*
 * Turns a key value in a grid record into the description stored in the data set of an options
 * bean class, and caches each lookup. The constructor fixes the value attribute name and, if none
 * was given, the description field. getValue then queries a fresh bean instance's data set for
 * each value not yet cached.
 */
package pt.bratevex.dif.presentation.views.jsp.taglibs.layout.panels.grid;

import java.util.HashMap;

import pt.bratevex.dif.model.dataset.DataSetException;
import pt.bratevex.dif.model.dataset.IDataSet;
import pt.bratevex.dif.model.dataset.Query;
import pt.bratevex.dif.model.utils.IBeanAttributesDataSet;
import pt.bratevex.dif.presentation.views.jsp.taglibs.form.LOVCustomizeDefinition;
import pt.bratevex.dif.presentation.views.jsp.taglibs.form.LOVProvider;
import pt.bratevex.utils.common.IBeanAttributes;
import pt.bratevex.utils.common.StringUtils;
import pt.bratevex.utils.config.ConfigurationException;

public class DescriptionForLOVColumnDataSet extends AbstractCalcField {

	/**
	 * Maps each looked-up value to its description for the life of this instance. Null
	 * descriptions are stored too, so a value with no match is queried only once.
	 */
	private final HashMap<String, String>	cache	= new HashMap<String, String>();
	private final IDataSet					optionsDataSet;
	private final Class<? extends IBeanAttributesDataSet> optionsDataSetBeanClass;
	private String							optionsDataSetDescriptionField;
	private final String					valueFieldID;
	private String					idColumnAlternativeAttributeName;

	public DescriptionForLOVColumnDataSet(String valueFieldID, 
										  Class<? extends IBeanAttributesDataSet> optionsDataSetBeanClass, 
										  String optionsDataSetDescriptionField) throws IllegalAccessException, InstantiationException {
		// Underscores become dots, so user_id is read as user.id.
		this.valueFieldID = StringUtils.nvl(valueFieldID, "").replaceAll("\\_", ".");
		this.optionsDataSetBeanClass = optionsDataSetBeanClass;
		this.optionsDataSetDescriptionField = optionsDataSetDescriptionField;
		
		// newInstance needs an accessible no-argument constructor, and its failures propagate as
		// the declared exceptions.
		IBeanAttributesDataSet beanInstance = optionsDataSetBeanClass.newInstance();		
		this.optionsDataSet = beanInstance.getDataSet();
		// Without an explicit description field, the bean's own description field is preferred,
		// then the LOV customization's, then valueFieldID as passed.
		if (StringUtils.isBlank(optionsDataSetDescriptionField)) {
			LOVCustomizeDefinition lovProviderCustomization =  LOVProvider.getLOVCustomization(optionsDataSetBeanClass);
			if (lovProviderCustomization != null) {
				this.optionsDataSetDescriptionField = 
						StringUtils.nvl(new String[]{ beanInstance.getDescriptionField(), 
																	  lovProviderCustomization.getDescriptionField(), 
																	  valueFieldID});
			} else {
				this.optionsDataSetDescriptionField = StringUtils.nvl(beanInstance.getDescriptionField(), valueFieldID);
			}
		}
	}

	public String getIdColumnAlternativeAttributeName() {
		return idColumnAlternativeAttributeName;
	}

	public void setIdColumnAlternativeAttributeName(String idColumnAlternativeAttributeName) {
		this.idColumnAlternativeAttributeName = idColumnAlternativeAttributeName;
	}

	public String getOptionsDataSetDescriptionField() {
		return optionsDataSetDescriptionField;
	}

	public void setOptionsDataSetDescriptionField(String optionsDataSetDescriptionField) {
		this.optionsDataSetDescriptionField = optionsDataSetDescriptionField;
	}

	@Override
	public String getOrderByField() {
		return null;
	}

	@Override
	public String getValue(Object record, String calcFieldID) throws ConfigurationException {
		IBeanAttributes bean = (IBeanAttributes) record;
		String value = bean.getAttributeAsString(valueFieldID);
		if (StringUtils.isNotBlank(value)) {
			// containsKey is used instead of a null check on get, so cached null descriptions are
			// returned without a new query.
			if (this.cache.containsKey(value)) {
				return this.cache.get(value);
			} else {
				try {
					IBeanAttributesDataSet relationBeanInstance = optionsDataSetBeanClass.newInstance();
					Query queryForDescription = relationBeanInstance
							.getDataSet().query().addField(this.optionsDataSetDescriptionField);
					
					// The match column is the alternative attribute when it is set, "id" for
					// composite IDs, and otherwise the data set's ID field.
					if (StringUtils.isNotBlank(getIdColumnAlternativeAttributeName())) {
						queryForDescription.equals(getIdColumnAlternativeAttributeName(), value);
					} else {
						if (relationBeanInstance.getDataSet().isCompositeID()) {
							queryForDescription.equals("id", value);
						} else {
							queryForDescription.equals(relationBeanInstance
								.getDataSet().getIDFieldName(), value);
						}
					}
					// When no record matches, null is cached and returned.
					IBeanAttributes valueRecord = queryForDescription.singleValue();
					String descriptionValue = valueRecord == null ? null : valueRecord.getAttributeAsString(optionsDataSetDescriptionField); 
					this.cache.put(value, descriptionValue);
					return descriptionValue;
				} catch (InstantiationException | IllegalAccessException | DataSetException  e) {
					// On these exceptions nothing is cached, so the next call for the same value
					// queries again; this call returns null.
					e.printStackTrace();
				}
			}
		}
		
		return null;
	}

}
