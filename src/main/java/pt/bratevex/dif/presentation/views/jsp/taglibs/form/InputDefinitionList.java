/*
 * Wraps a list of input definitions and adds lookup and removal by data source attribute name. The
 * name index is built lazily on the first lookup, and add and remove keep it in sync only once it
 * exists. The wrapped list is the caller's own list, so every change made through this class is
 * visible to whoever holds it.
 */
package pt.bratevex.dif.presentation.views.jsp.taglibs.form;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.forms.AbstractInputDefinition;
import pt.bratevex.utils.common.StringUtils;

public class InputDefinitionList {
	
	private Map<String, AbstractInputDefinition> indexMap;
	private List<AbstractInputDefinition>		 list;

	public InputDefinitionList(List<AbstractInputDefinition> list) {
		// Keeps the reference given rather than a copy, so getList returns the same list object.
		this.list = list;
	}
	
	public void addInput(AbstractInputDefinition inputDefinition) {
		list.add(inputDefinition);
		// Before the index exists, getInput will later build it from the list, which already
		// includes this input.
		if (indexMap != null)
			indexMap.put(inputDefinition.getDataSourceAttribute(), inputDefinition);
	}
	
	public AbstractInputDefinition getInput(String inputID) {
		
		// With duplicate attribute names, the later entry in the list wins the key in the index.
		if (indexMap == null) {
			indexMap = new HashMap<String, AbstractInputDefinition>();
			for (AbstractInputDefinition inputDefinition : list) {
				indexMap.put(inputDefinition.getDataSourceAttribute(), inputDefinition);
			}
		}
		
		return indexMap.get(inputID);
	}
	
	public List<AbstractInputDefinition> getList() {
		return list;
	}
	
	public void removeInput(AbstractInputDefinition input) {
		if (input != null) {
			list.remove(input);
			if (indexMap != null)
				indexMap.values().remove(input);
		}
	}
	
	public void removeInput(String inputID) {
		// A blank id is ignored; an unknown id yields null from getInput, which
		// removeInput(AbstractInputDefinition) ignores.
		if (StringUtils.isNotBlank(inputID))
			removeInput(getInput(inputID));
	}

}
