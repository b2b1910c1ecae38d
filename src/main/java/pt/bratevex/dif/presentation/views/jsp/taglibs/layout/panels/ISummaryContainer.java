/*
 * Contract for a component that accepts summary item definitions and extra content for its right
 * side.
 */
package pt.bratevex.dif.presentation.views.jsp.taglibs.layout.panels;

import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.SummaryItemDefinition;

public interface ISummaryContainer {
	
	public void addSummaryItemDefinitionList(SummaryItemDefinition summaryItemDefinitionList); 
	
	public void addRightContent(String rightContent);

}
