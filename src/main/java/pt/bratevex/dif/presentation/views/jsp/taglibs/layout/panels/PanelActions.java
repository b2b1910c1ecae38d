/*
 * Renders an actions bar inside the enclosing panel container and registers it there as an extra
 * panel aligned to the bottom. The end tag writes a div holding the generated actions markup and
 * the trimmed body. It then adds a borderless PanelDefinition that points at that div and turns
 * off splitting on the container definition. Without a container the tag only logs a warning and
 * writes nothing.
 */
package pt.bratevex.dif.presentation.views.jsp.taglibs.layout.panels;

import java.io.IOException;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.tagext.BodyContent;

import pt.bratevex.dif.presentation.views.jsp.taglibs.AbstractActionsComponent;
import pt.bratevex.dif.presentation.views.jsp.taglibs.interfaces.IPanelContainer;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.beans.panels.PanelAlignment;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.beans.panels.PanelDefinition;
import pt.bratevex.dif.utils.logging.DIFLogger;

public class PanelActions extends AbstractActionsComponent {

	public static final String ALIGN_LEFT = "left";
	public static final String ALIGN_RIGHT = "right";
	
	private static final long serialVersionUID	= -5777195894508345660L;
	
	/**
	 * Cached by getPanelContainerTag and cleared in cleanUp, so a reused instance looks up its
	 * ancestor again.
	 */
	IPanelContainer parentPanelContainer = null;
	
	private String align;
	private String cssClass	= "actions";

	/**
	 * @see pt.bratevex.dif.presentation.views.jsp.taglibs.AbstractDIFTag#cleanUp()
	 */
	protected void cleanUp() {
		
		super.cleanUp();
		this.align = null;
		this.cssClass = "actions";
		parentPanelContainer = null;
	}
	
	@Override
	protected void customDoEndTag() throws JspException {

		if (getPanelContainerTag() == null) {
			DIFLogger
			.getLogger()
			.warn("\n\nUNSUPORTED!\nPanelActions must be used inside a PanelContainer component like Panel, Tabs, Accordeon or PanelContainer");
		} else {
			// One generated id names both the registered definition and the div. For example, id
			// c7 gives a div c7PanelActions, which the definition's contentElementID points back
			// to.
			String id = getDocumentTag().getComponentGeneratedId();
			String contentElementID = id+"PanelActions";
			
			try {
				JspWriter out = pageContext.getOut();
				
				out.println("<div id=\""+contentElementID+"\">");
				out.println(getWebUIHTMLGenerator().getActions(this, getCssClass(), getAlign(), isButtonsLayout(), false, false, getItems(), null));
				BodyContent bodyContent = getBodyContent();
				if (bodyContent != null) {
					out.print(bodyContent.getString().trim());
				}
				out.print("</div>");

			} catch (IOException exception) {
				throw new JspException("Could not write to the page!", exception);
			}
			
			// Registered after the markup is written and only when writing succeeded, because an
			// IOException above leaves the method.
			PanelDefinition panel = new PanelDefinition(id);
			panel.setCssClass("panelActions");
			panel.setBorder(false);
			panel.setContentElementID(contentElementID);
			panel.setAlign(PanelAlignment.BOTTOM);
			getPanelContainerTag().getPanelContainerDefinition().addPanel(panel);
			// Splitting is turned off for the whole container definition once an actions bar is
			// added to it.
			getPanelContainerTag().getPanelContainerDefinition().setSplit(false);
		}
		
	}
	
	/* (non-Javadoc)
	 * @see pt.bratevex.dif.presentation.views.jsp.taglibs.AbstractDIFTag#doStartTag()
	 */
	@Override
	public int doStartTag() throws JspException {
		
		// A null or default class becomes actionsbuttons in buttons layout. Any other custom class
		// is kept as given.
		if (this.cssClass == null || "actions".equals(cssClass) ) {
			if (isButtonsLayout()) {
				this.cssClass = "actionsbuttons";
			} else {
				this.cssClass = "actions";
			}
		}
		
		return super.doStartTag();
	}
	
	/**
	 * @return the align
	 */
	public String getAlign() {

		return align;
	}

	
	/**
	 * @param align the align to set
	 */
	public void setAlign(String align) {
	
	
		this.align = align;
	}


	/**
	 * @return the cssClass
	 */
	public String getCssClass() {

		return cssClass;
	}


	/**
	 * @param cssClass the cssClass to set
	 */
	public void setCssClass(String cssClass) {
	
	
		this.cssClass = cssClass;
	}

	public IPanelContainer getPanelContainerTag() {

		if(parentPanelContainer == null){
			parentPanelContainer = (IPanelContainer) findAncestorWithClass(this, IPanelContainer.class);
		}
		
		return parentPanelContainer;
	}
}
