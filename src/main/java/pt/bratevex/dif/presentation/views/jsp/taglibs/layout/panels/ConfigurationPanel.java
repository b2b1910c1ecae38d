/*
 * A TreeCard tag that always gives its panel container the fixed id "configurationPanelID" and,
 * when the request asks for popup mode, turns off the index, resizing and component creation
 * before the normal TreeCard end-tag rendering runs.
 */
package pt.bratevex.dif.presentation.views.jsp.taglibs.layout.panels;

import javax.servlet.jsp.JspException;

import pt.bratevex.utils.common.StringUtils;

/**
 * The component that represents a configuration panel.
 * 
 */
public class ConfigurationPanel extends TreeCard {

	private static final long	serialVersionUID					= -5104284678013118526L;
	
	public static final String	CONFIGURATION_PANEL_ID				= "configurationPanelID";
	public static final String	CONFIGURATION_PANEL_POPUP_MODE_PARAM	= "configurationPanelPopupMode";
	
	@Override
	protected void customDoEndTag()
			throws JspException {

		getPanelContainerDefinition().setId(CONFIGURATION_PANEL_ID);
		if (isPopupMode()) {
			setShowIndex(false);
			setResizable(false);
			getPanelContainerDefinition().setShowIndex(false);
			getPanelContainerDefinition().setCreateComponent(false);
		}
		
		super.customDoEndTag();
	}
	
	@Override
	public boolean isPopupMode() {
		// Popup mode holds only when the request parameter's string form is exactly "true"; a
		// missing parameter yields null, which means false.
		return "true".equals(StringUtils.toStringOrNull(getDIFRequest().getParameter(CONFIGURATION_PANEL_POPUP_MODE_PARAM)));
	}

}
