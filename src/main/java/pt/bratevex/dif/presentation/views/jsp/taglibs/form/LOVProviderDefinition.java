/*
 * Collects the option lists of one value list, one ordered list per language. Lookups fall back
 * from the requested language to the configured default language, then to any language present.
 * bindTo files this same instance with LOVProvider, so options added after binding are still seen
 * by lookups.
 */
package pt.bratevex.dif.presentation.views.jsp.taglibs.form;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import pt.bratevex.dif.model.utils.IBeanAttributesDataSet;
import pt.bratevex.dif.startup.DIFGeneralConfigurationParameters;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.beans.Option;
import pt.bratevex.utils.common.AttributeDefinition;

public class LOVProviderDefinition {

    private Map<String, List<Option<String>>> lovByLanguage;

    public LOVProviderDefinition() {
        lovByLanguage = new HashMap<String, List<Option<String>>>();
    }

    public LOVProviderDefinition addOption(String language, String key, String value) {
        return addOption(language, key, value, null);
    }

    public LOVProviderDefinition addOption(String language, String key, String value, String description) {
        // Options keep the order in which they are added, and duplicate keys are not merged.
        List<Option<String>> lov = lovByLanguage.get(language);
        if (lov == null) {
            lov = new ArrayList<Option<String>>();
            lovByLanguage.put(language, lov);
        }
        lov.add(new Option<>(key, value).setDescription(description));
        return this;
    }

    public LOVProviderDefinition bindTo(Class<? extends IBeanAttributesDataSet> clazz, AttributeDefinition attributeDefinition) {
        return bindTo(clazz, attributeDefinition.getName());
    }

    public LOVProviderDefinition bindTo(Class<? extends IBeanAttributesDataSet> clazz, String attributeName) {
        LOVProvider.bind(clazz, attributeName, this);
        return this;
    }

    public List<Option<String>> getLOV(String language) {
        // the requested language
        List<Option<String>> lov = lovByLanguage.get(language);
        if (lov == null) {
            // no LOV for that language, try the default one
            lov = lovByLanguage.get(DIFGeneralConfigurationParameters.getInstance().getDefaultLanguage());
        }
        // HashMap iteration order is unspecified, so when several languages exist and none
        // matches, which one is chosen is not fixed. Null is returned only when no option was ever
        // added.
        if (lov == null && !lovByLanguage.isEmpty()) {
            // no LOV for the default language, get the first option
            lov = lovByLanguage.values().iterator().next();
        }
        return lov;
    }

}
