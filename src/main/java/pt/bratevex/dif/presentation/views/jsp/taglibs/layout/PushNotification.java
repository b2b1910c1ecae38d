/*
 * JSP tag that renders a push notification. At the end tag it registers core, form and layout CSS
 * contributions, copies its attributes into a fresh PushNotificationDefinition, and prints the
 * markup the web UI HTML generator builds from that definition and the current DIF session.
 * cleanUp restores every attribute to its declared default, including clearing the handler.
 */
package pt.bratevex.dif.presentation.views.jsp.taglibs.layout;

import java.io.IOException;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;

import pt.bratevex.dif.presentation.views.jsp.taglibs.AbstractInnerDIFTag;
import pt.bratevex.dif.presentation.views.jsp.taglibs.core.Document;
import pt.bratevex.dif.presentation.views.jsp.taglibs.interfaces.IPushNotificationHandler;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.PushNotificationDefinition;

public class PushNotification extends AbstractInnerDIFTag {

	/**
	 * Constants for the position attribute; LEFT is the default and cleanUp restores it.
	 */
	public static final String LEFT  = "left";
	public static final String RIGHT = "right";
	
	/**
	 * Constants for the type attribute; INFO is the default and cleanUp restores it.
	 */
	public static final String INFO  = "info";
	public static final String WARN  = "warn";
	public static final String ERROR = "error";
	
	private static final long serialVersionUID = -8619891501641227315L;
	
	private String					cssClass			= null;
	/**
	 * Defaults to 2 and cleanUp resets it to 2.
	 */
	private Long					maxDigits			= 2L;
	private IPushNotificationHandler	notificationHandler	= null;
	private String					position			= LEFT;
	private String					type				= INFO;
	private String					value				= null;
	
	@Override
	protected void cleanUp() {
		super.cleanUp();

		this.cssClass			= null;
		this.value				= null;
		this.maxDigits			= 2L;
		this.position			= LEFT;
		this.type				= INFO;
		this.notificationHandler= null;
	}
	
	@Override
	protected void customDoEndTag() throws JspException {
		
		// Stylesheet contributions are registered on every render, before any output is written.
		this.getContributions().addContributions( Document.getWebUIStyleProvider().getCSSCoreComponentsStyle() );
		this.getContributions().addContributions( Document.getWebUIStyleProvider().getCSSFormStyle() );
		this.getContributions().addContributions( Document.getWebUIStyleProvider().getCSSLayoutStyle() );
		
		// A new definition is built on each render, so nothing from an earlier use of the
		// definition object reaches the generator call.
		PushNotificationDefinition pushNotificationDefinition = new PushNotificationDefinition();
		pushNotificationDefinition.setNotificationHandler( this.getNotificationHandler() );
		pushNotificationDefinition.setPosition( this.getPosition() );
		pushNotificationDefinition.setCssClass( this.getCssClass() );
		pushNotificationDefinition.setValue( this.getValue() );
		pushNotificationDefinition.setMaxDigits( this.getMaxDigits() );
		pushNotificationDefinition.setType( this.getType() );
		
		try {
			
			JspWriter out = pageContext.getOut();
			out.print( this.getWebUIHTMLGenerator().getPushNotification(this.getDIFSession(), pushNotificationDefinition ) );
		} catch (IOException e) {
			// IOException is wrapped in an unchecked RuntimeException rather than a JspException,
			// so it bypasses the checked exception this method declares.
			throw new RuntimeException(e);
		}
		
	}

	public String getCssClass() {
		return cssClass;
	}

	public void setCssClass(String cssClass) {
		this.cssClass = cssClass;
	}

	public Long getMaxDigits() {
		return maxDigits;
	}

	public void setMaxDigits(Long maxDigits) {
		this.maxDigits = maxDigits;
	}

	public IPushNotificationHandler getNotificationHandler() {
		return notificationHandler;
	}

	public void setNotificationHandler(IPushNotificationHandler notificationHandler) {
		this.notificationHandler = notificationHandler;
	}

	public String getPosition() {
		return position;
	}

	public void setPosition(String position) {
		this.position = position;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

}
