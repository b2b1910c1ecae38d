/*
 * Indicator tag that gathers chart-change permission and profile pairs from nested profile tags.
 * It copies them, along with its generated id and border, onto the panel definition built by its
 * parent class. The definition returned by the parent's toPanelDefinition must be an
 * IndicatorPanelDefinition, or the cast fails with a ClassCastException.
 */
package pt.bratevex.dif.presentation.views.jsp.taglibs.chart;

import java.util.HashMap;
import java.util.Map;

import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.beans.panels.PanelDefinition;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.panels.IndicatorPanelDefinition;

/**
 * <p>The ExtJS Dashboard Stats Manager inner tag.</p> 
 *
 */
public class Indicator extends AbstractIndicatorComponent implements IDashboardComponent {


	private static final long serialVersionUID = -1693343112438890063L;
	
	private Boolean allowChartChanges = false;	
	private Map<String, String> profiles = new HashMap<String, String>();
	
	@Override
	public void addProfile(String id, String value) {
		profiles.put(id, value);
	}

	@Override
	protected void cleanUp() {
		
		super.cleanUp();
		
		allowChartChanges = false;
		// Replacing the map instead of clearing it leaves any map already passed to setProfiles
		// untouched.
		profiles = new HashMap<String, String>();
		
	}
	
	public Boolean getAllowChartChanges() {
		return allowChartChanges;
	}

	public void setAllowChartChanges(Boolean allowChartChanges) {
		this.allowChartChanges = allowChartChanges;
	}

	@Override
	public PanelDefinition toPanelDefinition(PanelDefinition panelToFill) {
		
		IndicatorPanelDefinition panel = (IndicatorPanelDefinition) super.toPanelDefinition(panelToFill);
		
		panel.setAllowChartChanges(allowChartChanges);
		panel.setProfiles(profiles);
		// The generated component id acts as the prefix for the indicator panel's ids.
		panel.setIndicatorPanelPrefixID(getComponentGeneratedId());
		panel.setBorder(getBorder());
		
		return panel;
		
	}
	
}
