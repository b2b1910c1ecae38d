/*
 * Tag that, only at the RICH_CLIENT UI level, adds to the page the layout CSS, the Ext CSS and the
 * Alertify library that the alerts need; at any other level its end tag adds nothing. Its body is
 * evaluated into a buffer.
 */
package pt.bratevex.dif.presentation.views.jsp.taglibs.layout;

import javax.servlet.jsp.JspException;

import pt.bratevex.dif.presentation.views.jsp.objects.UILevel;
import pt.bratevex.dif.presentation.views.jsp.objects.contributions.AbstractWebUIJavascriptExtImpl;
import pt.bratevex.dif.presentation.views.jsp.objects.contributions.ExtDependencyLibs;
import pt.bratevex.dif.presentation.views.jsp.taglibs.AbstractDIFTag;
import pt.bratevex.dif.presentation.views.jsp.taglibs.AbstractInnerDIFTag;
import pt.bratevex.dif.presentation.views.jsp.taglibs.core.Document;

/**
 * Injects the necessary JavaScript for enabling support for Alertify alerts. Allows these
 * alerts to appear.
 */
public class AlertPopups extends AbstractInnerDIFTag {

	private static final long serialVersionUID = 7759914110768890398L;
	
	@Override
	protected void customDoEndTag() throws JspException {
		if (UILevel.RICH_CLIENT.equals(getUILevel())) {
			// Casts the JavaScript API implementation to the Ext-based one; any other
			// implementation would throw ClassCastException here.
			AbstractWebUIJavascriptExtImpl webUIJSImpl = (AbstractWebUIJavascriptExtImpl) getWebUIJavascriptAPI().getAPIImpl();
	
			// Layout CSS is added from two static style providers, first AbstractDIFTag's and then
			// Document's.
			getContributions().addContributions(AbstractDIFTag.getWebUIStyleProvider().getCSSLayoutStyle());
			getContributions().addContributions(Document.getWebUIStyleProvider().getCSSLayoutStyle());
			
			getContributions().addContributions(webUIJSImpl.getExtCSSContributions());
			// Requests the Alertify library for the current mode descriptor, added after the Ext
			// CSS.
			getContributions().addContributions(webUIJSImpl.getExtLib(ExtDependencyLibs.Alertify, getWebUIModeDescriptor()));
		}
	}

	@Override
	public int doStartTag() throws JspException {
		// Evaluate the body into a buffer
		return EVAL_BODY_BUFFERED;
	}

}
