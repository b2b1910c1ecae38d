package pt.bratevex.dif.presentation.views.jsp.taglibs.interfaces;

import pt.bratevex.dif.controller.interfaces.IDIFSession;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.PushNotificationDefinition;

/**
 * Supplies the value of a push notification. Implementations are resolved by ID through the IoC
 * registry; AbstractPushNotificationHandler adds optional caching in the user's session.
 */
public interface IPushNotificationHandler {
	
	/**
	 * Returns the ID of this handler.<br/>
	 * This ID will be used by the push notification for further calls to
	 * {@link #getValue(IDIFSession, PushNotificationDefinition)} via JavaScript.
	 * 
	 * @return String The ID of this notification handler
	 */
	public String getId();
	
	/**
	 * Returns the a {@link PushNotificationDefinition}, with the current value of push notification (as intended in the implementation of this method).
	 * 
	 * 
	 * @param loggedUser The current session of the logged user
	 * @param pushNotification The notification to which this handler is being bind to.
	 * 
	 * @return {@link PushNotificationDefinition} The new definition holding details about the value
	 */
	public PushNotificationDefinition getValue(IDIFSession loggedUser, PushNotificationDefinition pushNotification);

}
