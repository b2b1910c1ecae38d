/*
 * Indicator tag whose panel definition is the parent's, switched into editor mode.
 */
package pt.bratevex.dif.presentation.views.jsp.taglibs.chart;

import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.beans.panels.PanelDefinition;

/**
 * <p>The ExtJS Indicator Editor inner tag.</p> 
 *
 */
public class IndicatorEditor extends AbstractIndicatorComponent {

	private static final long serialVersionUID = -1693343112438890063L;
	
	@Override
	public PanelDefinition toPanelDefinition(PanelDefinition panelToFill) {
		
		PanelDefinition panelDef = super.toPanelDefinition(panelToFill);
		
		panelDef.setEditorMode(true);
		
		return panelDef;
		
	}

}
