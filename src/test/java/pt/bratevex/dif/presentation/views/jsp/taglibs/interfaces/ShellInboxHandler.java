package pt.bratevex.dif.presentation.views.jsp.taglibs.interfaces;

import pt.bratevex.dif.controller.interfaces.IDIFSession;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.PushNotificationDefinition;
import pt.bratevex.utils.ioc.modules.IoCBindingID;

/** A notification handler that counts the unread messages: one more each time it is asked for the current value. */
@IoCBindingID("shellinbox")
public class ShellInboxHandler extends AbstractPushNotificationHandler {

	private final Long maxAge;

	private int unread = 11;

	public ShellInboxHandler(Long maxAge) {
		this.maxAge = maxAge;
	}

	@Override
	protected PushNotificationDefinition getCurrentValue(IDIFSession loggedUser, PushNotificationDefinition pushNotification) {
		return new PushNotificationDefinition(String.valueOf(++unread));
	}

	@Override
	protected Long getSessionMaxAgeInSeconds() {
		return maxAge;
	}
}
