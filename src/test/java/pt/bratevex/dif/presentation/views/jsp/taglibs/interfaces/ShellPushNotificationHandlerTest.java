package pt.bratevex.dif.presentation.views.jsp.taglibs.interfaces;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

import pt.bratevex.dif.controller.interfaces.DIFSession;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.PushNotificationDefinition;

/** A notification handler's value is kept in the session for its maximum age, until invalidated. */
class ShellPushNotificationHandlerTest {

	private static String value(ShellInboxHandler handler, DIFSession session) {
		return handler.getValue(session, new PushNotificationDefinition("0")).getValue();
	}

	@Test
	void valueIsCachedInTheSessionUntilInvalidated() {
		DIFSession session = new DIFSession("shell-inbox");
		ShellInboxHandler handler = new ShellInboxHandler(60L);
		assertEquals("12", value(handler, session));
		assertEquals("12", value(handler, session));
		// another handler with the same id reads the same session entry
		assertEquals("12", value(new ShellInboxHandler(60L), session));
		handler.invalidateCache(session);
		assertEquals("13", value(handler, session));
	}

	@Test
	void noMaximumAgeMeansNoCache() {
		DIFSession session = new DIFSession("shell-inbox-nocache");
		ShellInboxHandler handler = new ShellInboxHandler(0L);
		assertEquals("12", value(handler, session));
		assertEquals("13", value(handler, session));
	}
}
