/*
 * Keeps process-wide registries of value lists and of grid customizations for model beans, both
 * keyed by the bean class's canonical name. LOVProviderDefinition.bindTo feeds bind, which files a
 * definition under a class and an attribute name. getLOVOptions reads that definition back for a
 * language, after first walking any dotted relation path to the bean that owns the attribute.
 * customizeLOV creates and stores a new LOVCustomizeDefinition that the caller then configures in
 * place. A lookup that finds no registration yields null.
 */
package pt.bratevex.dif.presentation.views.jsp.taglibs.form;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import pt.bratevex.dif.model.utils.IBeanAttributesDataSet;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.beans.Option;
import pt.bratevex.utils.common.AttributeDefinition;

/**
 * Provides LOV information to LOV Components
 *
 * Usage:
 *
 * <pre>
 * LOVProvider.registerLOV()
 * .addOption("en", "isid1", "pt")
 * .addOption("en", "isid2", "tt")
 * .bindTo(CDI_GENERAL_IDENTITY.class, CDI_GENERAL_IDENTITY.FK().ISO_ID());</pre>
 * <pre>
 * LOVProvider.registerLOV()
 * .addOption("en", "code1", "desc1")
 * .addOption("en", "code2", "desc2")
 * .bindTo(MyModelBean.class, "attributeName");</pre>
 **/
public class LOVProvider {

    /**
     * The outer key is the canonical class name and the inner key is the attribute name. Both maps
     * are static and shared by every caller.
     */
    private static Map<String, Map<String, LOVProviderDefinition>> lovCache = new HashMap<String, Map<String,LOVProviderDefinition>>();
    private static Map<String, LOVCustomizeDefinition> lovCustomizations = new HashMap<String, LOVCustomizeDefinition>();

    public static LOVCustomizeDefinition customizeLOV(Class<? extends IBeanAttributesDataSet> modelBean) {
        LOVCustomizeDefinition lov = new LOVCustomizeDefinition(modelBean);
        // Any earlier customization for the same class is replaced. The object returned is the one
        // stored, so later chained calls on it are what getLOVCustomization sees.
        lovCustomizations.put(modelBean.getCanonicalName(), lov);
        return lov;
    }
    
    public static LOVCustomizeDefinition getLOVCustomization(Class<? extends IBeanAttributesDataSet> modelBean) {
        // Null when customizeLOV was never called for this class.
        return lovCustomizations.get(modelBean.getCanonicalName());
    }
    
    /**
     * Package-private entry point used by bindTo. The inner map is created on the first binding
     * for a class, and binding the same attribute again replaces the earlier definition.
     */
    static void bind(Class<? extends IBeanAttributesDataSet> clazz, String attributeName, LOVProviderDefinition lovProviderDefinition) {
        String className = clazz.getCanonicalName();
        Map<String, LOVProviderDefinition> attributesMap = lovCache.get(className);
        if (attributesMap == null) {
            attributesMap = new HashMap<String, LOVProviderDefinition>();
            lovCache.put(className, attributesMap);
        }
        attributesMap.put(attributeName, lovProviderDefinition);
    }

    public static Map<String, String> getLOVOptionsAsMap(Class<? extends IBeanAttributesDataSet> clazz, String attributeName, String language) {
        List<Option<String>> optionsList = getLOVOptions(clazz, attributeName, language);
        // LinkedHashMap keeps the option order. A repeated key overwrites the value but keeps its
        // first position, and a missing registration gives an empty map rather than null.
        Map<String, String> result = new LinkedHashMap<String, String>();
        if (optionsList != null) {
            for(Option<String> option : optionsList) {
                result.put(option.getKey(), option.getValue());
            }
        }
        return result;
    }

    public static List<Option<String>> getLOVOptions(Class<? extends IBeanAttributesDataSet> clazz, String attributeName, String language) {
        // follow relation paths down to the bean that owns the attribute
        while (attributeName.contains(".") && !attributeName.startsWith("id.")) {
            String[] parts = attributeName.split("\\.", 2);
            boolean found = false;
            Class<?> relationType;
            try {
                // A new instance is created on each pass only to read its attribute definitions.
                AttributeDefinition definition = clazz.newInstance().getDefinitions().getDefinition(parts[0]);
                relationType = definition == null ? null : definition.getType();
                if (relationType != null && IBeanAttributesDataSet.class.isAssignableFrom(relationType)) {
                    clazz = (Class<? extends IBeanAttributesDataSet>) relationType;
                    attributeName = parts[1];
                    found = true;
                }
            } catch (InstantiationException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
            if (!found) {
                break;
            }
        }
        List<Option<String>> result = null;

        String className = clazz.getCanonicalName();

        Map<String, LOVProviderDefinition> attributesMap = lovCache.get(className);
        if (attributesMap != null) {
            LOVProviderDefinition lovProviderDefinition = attributesMap.get(attributeName);
            // A name such as "id.code" that has no binding of its own falls back to "code" on the
            // same class.
            if (lovProviderDefinition == null && attributeName.startsWith("id.")) {
                attributeName = attributeName.substring(3);
                lovProviderDefinition = attributesMap.get(attributeName);
            }
            if (lovProviderDefinition != null) {
                // The language fallback is handled inside the definition.
                result = lovProviderDefinition.getLOV(language);
            }
        }
        return result;
    }

    public static List<Option<String>> getLOVOptions(Class<? extends IBeanAttributesDataSet> clazz, AttributeDefinition attributeDefinition, String language) {
        return getLOVOptions(clazz, attributeDefinition.getName(), language);
    }

    /**
     * The new definition is registered only when bindTo is called on it.
     */
    public static LOVProviderDefinition registerLOV() {
        return new LOVProviderDefinition();
    }

}
