/*
 * Renders a panel tag either as an ordinary panel through the parent class or, in dialog mode, by
 * printing its buffered body and adding a wizard dialog script to the page contributions. Nested
 * handler tags call addHandler to collect event JavaScript, and toPanelDefinition packs that map,
 * the bindTo target and the inherited panel settings into a WizardPanelDefinition. A preset
 * definition overrides all of this: doStartTag then skips the body, and toPanelDefinition returns
 * the preset unchanged. cleanUp resets the parent state first, then the wizard-specific fields.
 */
package pt.bratevex.dif.presentation.views.jsp.taglibs.layout;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.tagext.BodyTag;

import pt.bratevex.dif.presentation.views.jsp.taglibs.AbstractDIFTag;
import pt.bratevex.dif.presentation.views.jsp.taglibs.layout.panels.Panel;
import pt.bratevex.dif.presentation.views.jsp.taglibs.layout.panels.Tree;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.beans.panels.PanelDefinition;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.panels.WizardPanelDefinition;
import pt.bratevex.utils.config.ConfigurationException;

public class WizardPanel extends Panel {
	
	private static final long serialVersionUID = 2084170864780209684L;
	
	private String bindTo;
	private WizardPanelDefinition definition;
	private boolean dialog;
	/**
	 * Keyed by event name, so a second handler for the same event replaces the first.
	 */
	private Map<String, String> handlers = new HashMap<String, String>();
	private Integer height;
	
	
	public void addHandler(String eventName, String handlerJSBody) {
		handlers.put(eventName, handlerJSBody);
	}
 
	/* (non-Javadoc)
	 * @see pt.bratevex.dif.presentation.views.jsp.taglibs.layout.panels.Panel#cleanUp()
	 */
	@Override
	protected void cleanUp() {
		super.cleanUp();
		definition = null;
		bindTo = null;
		dialog = false;
		height = null;
		// A new map is assigned so the next use of this tag instance starts with no handlers.
		handlers = new HashMap<String, String>();
	}	
	
	@Override
	protected void customDoEndTag() throws JspException {
		
		// In dialog mode the parent's panel rendering is skipped entirely and the branch below
		// runs instead.
		if (!isDialog())
			super.customDoEndTag();
		
		if	(isDialog()) {

			JspWriter out = pageContext.getOut();

			try {
				
				if (getBodyContent() != null)
					out.println(getBodyContent().getString());
				
				// The definition comes from toPanelDefinition, so a preset definition is used as
				// is. Otherwise one is built from the tag attributes. Labels are read from the tag
				// messages of the Tree class in the page language.
				getContributions().addContributions(
						getWebUIJavascriptAPI().getAPIImpl().
							getWizardDialog(this, (WizardPanelDefinition) this.toPanelDefinition(null), AbstractDIFTag.getTagMessages(Tree.class, this.getLanguage())));
				
			} catch (IOException e) {

				// Write and configuration failures are printed here rather than thrown, so the
				// page keeps rendering.
				e.printStackTrace();

			} catch (ConfigurationException e) {

				e.printStackTrace();
				
			} 			
			
		}		
		
	}
	
	@Override
	public int doStartTag() throws JspException {
		
		super.doStartTag();
		
		// With a preset definition the body is not evaluated, so nested handler tags never run and
		// no handlers are added from the page.
		if (getDefinition() != null)
			return BodyTag.SKIP_BODY;
		else
			return BodyTag.EVAL_BODY_BUFFERED;
		
	}
	
	public String getBindTo() {
		return bindTo;
	}
	
	public WizardPanelDefinition getDefinition() {
		return definition;
	}
	
	public Map<String, String> getHandlers() {
		return handlers;
	}
	
	@Override
	public Integer getHeight() {
		return height;
	}		
	
	public boolean isDialog() {
		return dialog;
	}
	
	@Override
	public boolean isPanelContainer() {
		
		// A dialog wizard always reports itself as a panel container, whatever the parent would
		// answer.
		if (this.isDialog())
			return true;
		
		return super.isPanelContainer();
	}	
	
	public void setBindTo(String bindTo) {
		this.bindTo = bindTo;
	}	
	
	public void setDefinition(WizardPanelDefinition definition) {
		this.definition = definition;
	}		
	
	public void setDialog(boolean dialog) {
		this.dialog = dialog;
	}
	
	@Override
	public void setHeight(Integer height) {
		this.height = height;
	}	
	
	@Override
	public PanelDefinition toPanelDefinition(PanelDefinition panelToFill) {
		
		if (getDefinition() != null)
			return getDefinition();
		
		WizardPanelDefinition panel = new WizardPanelDefinition(this.getId());
		
		panel.setTitle(this.getTitle());
		panel.setDescription(this.getDescription());
		panel.setAccessible(this.isAccessible());
		panel.setEnabled(this.isEnabled());
		panel.setContentElementID("panel" + this.getId());
		panel.setBorder(this.getBorder());
		panel.setSplit(this.getSplit());
		panel.setCanCollapse(this.getCollapsible());
		panel.setCollapsed(this.getCollapsed());
		panel.setAlign(this.getAlign());
		panel.setWidth(this.getWidth());
		panel.setHeight(this.getHeight());
		panel.setCssClass(this.getCssClass());
		// Inner panels are the ones gathered by the inherited panel container definition while the
		// body ran.
		panel.setInnerPanels(this.getPanelContainerDefinition().getInnerPanels());
		panel.setContentElementID(null);
		panel.setToolbarItems(this.getToolbarItems());						
		panel.setBindTo(this.getBindTo());
		panel.setHandlers(this.getHandlers());
		
		return panel; 
		
	}
	
}
