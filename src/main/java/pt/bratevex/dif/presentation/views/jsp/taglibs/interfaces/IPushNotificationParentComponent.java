/*
 * Default methods expose a push notification's handler ID and value as plain properties, all kept
 * in one PushNotificationDefinition that the implementor stores through the abstract getter and
 * setter. Both setters create that definition on first use, so the getters return null until one
 * exists.
 */
package pt.bratevex.dif.presentation.views.jsp.taglibs.interfaces;

import pt.bratevex.dif.ioc.DIFIoCRegistry;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.PushNotificationDefinition;

public interface IPushNotificationParentComponent {

	public PushNotificationDefinition getPushNotificationDefinition();
	
	public void setPushNotificationDefinition(PushNotificationDefinition pushNotificationDefinition);
	
	public default String getPushNotificationHandlerID() {
		return this.getPushNotificationDefinition() == null ? null : this.getPushNotificationDefinition().getNotificationHandlerID();
	}
	
	/**
	 * The handler is looked up in the DIFIoCRegistry as an IPushNotificationHandler implementation
	 * bound to this ID, and the definition stores the handler object, not the ID string.
	 */
	public default void setPushNotificationHandlerID(String handlerID) {
		
		if (this.getPushNotificationDefinition() == null )
			this.setPushNotificationDefinition( new PushNotificationDefinition() );
		
		this.getPushNotificationDefinition().setNotificationHandler(
				DIFIoCRegistry.getRegistry().getImplementation(IPushNotificationHandler.class, handlerID)
			);
		
	}

	public default String getPushNotificationValue() {
		return this.getPushNotificationDefinition() == null ? null : this.getPushNotificationDefinition().getValue();
	}
	
	/**
	 * With no definition yet, the value goes through the constructor of a new one; otherwise the
	 * existing definition is updated, keeping its handler.
	 */
	public default void setPushNotificationValue(String value) {
		
		if (this.getPushNotificationDefinition() == null )
			this.setPushNotificationDefinition( new PushNotificationDefinition( value ));
		else
			this.getPushNotificationDefinition().setValue( value );
		
	}
	
}
