/*
 * Describes a push notification: the value shown, a digit limit defaulting to 2, a position
 * defaulting to "left", a type defaulting to "info", an optional CSS class and an optional
 * handler. Every setter returns this, so calls can be chained. The handler can be given as an
 * object or by ID. An ID is resolved through the DIFIoCRegistry as an IPushNotificationHandler
 * implementation and the result is stored like a directly given handler.
 */
package pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions;

import pt.bratevex.dif.ioc.DIFIoCRegistry;
import pt.bratevex.dif.presentation.views.jsp.taglibs.interfaces.IPushNotificationHandler;

public class PushNotificationDefinition {

	/**
	 * Neither constructor sets cssClass, so it stays null until setCssClass is called.
	 */
	private String cssClass;
	private Long maxDigits;
	private IPushNotificationHandler notificationHandler;
	private String position;
	private String type;
	private String value;
	
	public PushNotificationDefinition(String value) {
		maxDigits = 2L;
		notificationHandler = null;
		position = "left";
		type = "info";
		this.value = value;
	}
	
	/**
	 * Sets the same defaults as the other constructor, but value stays null until setValue is
	 * called.
	 */
	public PushNotificationDefinition() {
		maxDigits = 2L;
		notificationHandler = null;
		position = "left";
		type = "info";
	}
	
	public String getCssClass() {
		return cssClass;
	}
	
	public PushNotificationDefinition setCssClass(String cssClass) {
		this.cssClass = cssClass;
		return this;
	}
	
	public Long getMaxDigits() {
		return maxDigits;
	}
	
	public PushNotificationDefinition setMaxDigits(Long maxDigits) {
		this.maxDigits = maxDigits;
		return this;
	}
	
	public IPushNotificationHandler getNotificationHandler() {
		return notificationHandler;
	}
	
	public PushNotificationDefinition setNotificationHandler(IPushNotificationHandler notificationHandler) {
		this.notificationHandler = notificationHandler;
		return this;
	}
	
	/**
	 * Looks the handler up in the registry once, at call time. The stored reference is what later
	 * calls to getNotificationHandler return.
	 */
	public PushNotificationDefinition setNotificationHandler(String notificationHandlerID) {
		return setNotificationHandler(DIFIoCRegistry.getRegistry().getImplementation(IPushNotificationHandler.class, notificationHandlerID));
	}
	
	/**
	 * Returns null when no handler is set. Otherwise it returns the ID the handler itself reports.
	 */
	public String getNotificationHandlerID() {
		return getNotificationHandler() == null ? null : getNotificationHandler().getId();
	}
	
	public String getPosition() {
		return position;
	}
	
	public PushNotificationDefinition setPosition(String position) {
		this.position = position;
		return this;
	}
	
	public String getType() {
		return type;
	}
	
	public PushNotificationDefinition setType(String type) {
		this.type = type;
		return this;
	}

	public String getValue() {
		return value;
	}
	
	public PushNotificationDefinition setValue(String value) {
		this.value = value;
		return this;
	}
}
