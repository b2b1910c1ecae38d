// Stand-in for the framework core's code generation template resources: keeps in memory, per stage and form,
// the bean relations a form declares it manages.
package pt.bratevex.dif.codegen.templates;

import java.util.LinkedHashSet;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class TemplateResources {

	private static final Map<String, LinkedHashSet<String>> FORM_MANAGED_RELATIONS = new ConcurrentHashMap<>();

	private static String getFormKey(String stageID, String formName) {
		return (stageID == null ? "" : stageID.toLowerCase()) + ":" + formName;
	}

	public static void declareFormBeanManagedRelation(String stageID, String formName, String relation) {
		LinkedHashSet<String> relations = FORM_MANAGED_RELATIONS.computeIfAbsent(getFormKey(stageID, formName), k -> new LinkedHashSet<>());
		synchronized (relations) {
			relations.add(relation);
		}
	}

	/** The relations declared for the form, or null if none. */
	public static LinkedHashSet<String> getBeanManagedRelationsForForm(String stageID, String formName) {
		LinkedHashSet<String> relations = FORM_MANAGED_RELATIONS.get(getFormKey(stageID, formName));
		if (relations == null)
			return null;
		synchronized (relations) {
			return new LinkedHashSet<>(relations);
		}
	}
}
