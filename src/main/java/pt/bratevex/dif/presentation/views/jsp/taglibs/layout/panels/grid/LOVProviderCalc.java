/*
 * Shows, for each record, the label of the list-of-values option whose key matches one of the
 * record's attributes. The constructor loads the options once from LOVProvider into a key-to-label
 * map; getValue then only looks the record's attribute up there, and ordering uses the raw
 * attribute path.
 */
package pt.bratevex.dif.presentation.views.jsp.taglibs.layout.panels.grid;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import pt.bratevex.dif.model.utils.IBeanAttributesDataSet;
import pt.bratevex.dif.presentation.views.jsp.taglibs.form.LOVProvider;
import pt.bratevex.dif.startup.DIFStartupConfiguration;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.beans.Option;
import pt.bratevex.dif.utils.logging.DIFLogger;
import pt.bratevex.utils.config.ConfigurationException;

public class LOVProviderCalc extends AbstractCalcField{

  private Class<? extends IBeanAttributesDataSet> clazz;
  private String                                  clazzAttributeName;
  private String                                  language;
  private String                                  valueAttributePath;

  /**
   * Maps option keys to their labels; filled only in the constructor.
   */
  private final HashMap<String,String>            optionMap;

  public LOVProviderCalc(String valueAttributePath, Class<? extends IBeanAttributesDataSet> clazz, String clazzAttributeName, String language) {
    this.clazz = clazz;
    this.clazzAttributeName = clazzAttributeName;
    this.language = language;
    this.valueAttributePath = valueAttributePath;

    optionMap = new HashMap<String,String>();
    List<Option<String>> options = LOVProvider.getLOVOptions(this.clazz, clazzAttributeName, language);
    
    if(options == null) {
    	String errorMsg = "AttributeName '" + clazzAttributeName + "' in ClassName '" + this.clazz + "' doesn't have LOVProviderDefinition";
    	
    	// In developer mode a missing definition makes construction fail; otherwise the error is
    	// logged and an empty option list is used, so every lookup gives null.
    	if(DIFStartupConfiguration.getDeveloperMode()) {
    		throw new RuntimeException(errorMsg);
    	} else {
    		DIFLogger.getLogger().error(errorMsg);
    	}
    	
    	options = new ArrayList<Option<String>>();
    }
    
    for (Option<String> option : options) {
      // A repeated key keeps the last option's value, since HashMap.put overwrites.
      optionMap.put(option.getKey(), option.getValue());
    }
  }

  @Override
  public String getOrderByField() {
    return valueAttributePath;
  }
  
  @Override
  public String getValue(Object record,String calcFieldID) throws ConfigurationException {
    IBeanAttributesDataSet bean = (IBeanAttributesDataSet) record;
    
    // An attribute value with no matching option key gives null.
    return optionMap.get(bean.getAttributeAsString(valueAttributePath));
  }

}
