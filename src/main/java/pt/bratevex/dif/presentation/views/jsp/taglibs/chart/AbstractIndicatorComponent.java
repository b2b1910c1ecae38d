/*
 * Turns an indicator panel tag into a panel definition carrying its manager, area and indicator
 * IDs. The three IDs are held as plain bean properties, copied into a new
 * IndicatorPanelDefinition, and then handed to the parent Panel so it can fill in the shared panel
 * settings.
 */
package pt.bratevex.dif.presentation.views.jsp.taglibs.chart;

import pt.bratevex.dif.presentation.views.jsp.taglibs.layout.panels.Panel;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.beans.panels.PanelDefinition;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.panels.IndicatorPanelDefinition;

public class AbstractIndicatorComponent extends Panel {

	public static final String				DASHBOARD_INDICATOR_PROVIDER_ID	= "indicatorComponentDashBoardProvider";

	private static final long	serialVersionUID	= 5587318858081168579L;
	private String				areaID;
	private String				indicatorID;
	private String				managerID;

	/**
	 * The parent is cleaned first, then the three IDs are cleared, so a reused tag instance starts
	 * with no IDs left over from an earlier use.
	 */
	@Override
    protected void cleanUp() {
		super.cleanUp();
		this.areaID = null;
		this.indicatorID = null;
		this.managerID = null;
	}

	public String getAreaID() {

		return areaID;
	}

	public void setAreaID(String areaID) {

		this.areaID = areaID;
	}

	public String getIndicatorID() {

		return indicatorID;
	}

	public void setIndicatorID(String indicatorID) {

		this.indicatorID = indicatorID;
	}

	public String getManagerID() {

		return managerID;
	}

	public void setManagerID(String managerID) {

		this.managerID = managerID;
	}

    @Override
    public PanelDefinition toPanelDefinition(PanelDefinition panelToFill) {

		// The definition id is the panel id with "Indicator" appended, so id "sales" gives
		// "salesIndicator"; a null id gives "nullIndicator" by string concatenation.
		IndicatorPanelDefinition indicatorPanel = new IndicatorPanelDefinition(this.getId() + "Indicator"); //$NON-NLS-1$
	    
        indicatorPanel.setManagerID(getManagerID());
		indicatorPanel.setAreaID(getAreaID());
		indicatorPanel.setIndicatorID(getIndicatorID());

		// The cast throws ClassCastException unless the parent returns an
		// IndicatorPanelDefinition.
		indicatorPanel = (IndicatorPanelDefinition) super.toPanelDefinition(indicatorPanel);

		return indicatorPanel;
		
	}
}
