package pt.bratevex.dif.presentation.views.jsp.taglibs.interfaces;

import java.util.Date;

import pt.bratevex.dif.controller.interfaces.IDIFSession;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.PushNotificationDefinition;
import pt.bratevex.utils.ioc.modules.IoCBindingID;

/**
 * Base handler that can keep each computed definition in the user's session, keyed by this
 * handler's ID, for as long as getSessionMaxAgeInSeconds allows.
 */
public abstract class AbstractPushNotificationHandler implements IPushNotificationHandler {

	/**
	 * Session keys are these prefixes plus getId(), so two handlers with the same ID share one
	 * cached entry.
	 */
	private final static String SESSION_PREFIX = "pushNotificationCacheFor";
	private final static String SESSION_PREFIX_TIMESTAMP = "pushNotificationCacheTimestampFor";
	
	/**
	 * Gets the current push notification value.
	 * 
	 * @see IPushNotificationHandler#getValue(IDIFSession, PushNotificationDefinition)
	 * 
	 * @param loggedUser The session of the loggedUser
	 * @param pushNotification The notification to which this handler is being bind to.
	 * 
	 * @return {@link PushNotificationDefinition} The new definition holding details about the value
	 */
	protected abstract PushNotificationDefinition getCurrentValue(IDIFSession loggedUser, PushNotificationDefinition pushNotification);
	
	/**
	 * Returns this current handler's annotation {@link IoCBindingID} value.
	 * @see IPushNotificationHandler#getId()
	 * 
	 * @return The ID of this push notification handler
	 * 
	 */
	public String getId() {
		// getAnnotation returns null when the concrete class lacks IoCBindingID, which makes this
		// throw a NullPointerException; every subclass needs the annotation.
		return this.getClass().getAnnotation( IoCBindingID.class ).value();
	}
	
	/**
	 * For how long the value of the push notification should be kept is user's session.<br/>
	 * The default value is 0 seconds, which means no caching will occur.
	 * 
	 * @return The age, in seconds, of how long the value will be stored in session
	 */
	protected Long getSessionMaxAgeInSeconds() {
		return 0l;
	}
	
	/**
	 * Returns the a {@link PushNotificationDefinition}, with the current value of push notification (as intended in the implementation of this method).
	 * <p>
	 * Either the new value will be calculated or, if defined {@link #getSessionMaxAgeInSeconds()}, if should be retrieved from the user's session containing the old value.<br/>
	 * If no value is available on session, it will be calculated and stored in session after processing.<br/><br/>
	 * To invalidate a previously set value, check the {@link #invalidateCache(IDIFSession)}.
	 * </p>
	 * 
	 * @param loggedUser The current session of the logged user
	 * @param pushNotification The notification to which this handler is being bind to.
	 * 
	 * 
	 * @return {@link PushNotificationDefinition} The new definition holding details about the value
	 * 
	 * @see #invalidateCache(IDIFSession)
	 * @see #getCurrentValue(IDIFSession, PushNotificationDefinition)
	 */
	public final PushNotificationDefinition getValue(IDIFSession loggedUser, PushNotificationDefinition pushNotification) {
		
		PushNotificationDefinition	pushNotificationDefinition	= null;
		Long 						maxAge 						= this.getSessionMaxAgeInSeconds();
		// A null, zero or negative age turns caching off entirely, and every call goes to
		// getCurrentValue.
		boolean 					useCache 					= maxAge != null && maxAge > 0;
		boolean 					wasInCache 					= false;
		
		if (useCache) {
			pushNotificationDefinition = (PushNotificationDefinition)loggedUser.getAttribute(SESSION_PREFIX + this.getId());
			// A cached definition whose value is null counts as absent and is recomputed.
			if (pushNotificationDefinition != null && pushNotificationDefinition.getValue() != null) {
				wasInCache = true;
				Date   previousValueTimestamp 	= (Date)loggedUser.getAttribute(SESSION_PREFIX_TIMESTAMP + this.getId());
				// With no stored timestamp the entry is treated as fresh. Integer division
				// truncates, so 1999 ms counts as 1 second.
				long   elapsedTime				= previousValueTimestamp == null ? 0 : (System.currentTimeMillis() - previousValueTimestamp.getTime()) / 1000;
				
				// The comparison is strict: with maxAge 60, an entry 60 seconds old is still
				// served and one 61 seconds old is recomputed.
				if (elapsedTime > maxAge) {
					// discarting value and repopulating cache
					pushNotificationDefinition = null;
				}
			}
		}
		
		if(pushNotificationDefinition == null || pushNotificationDefinition.getValue() == null) {
			pushNotificationDefinition = getCurrentValue(loggedUser, pushNotification);
			wasInCache = false;
		}
		
		// Only freshly computed values are stored, so the timestamp marks when the value was
		// computed rather than when it was last read.
		if (useCache && !wasInCache) {
			loggedUser.addAttribute(SESSION_PREFIX + this.getId(), pushNotificationDefinition);
			loggedUser.addAttribute(SESSION_PREFIX_TIMESTAMP + this.getId(), new Date());
		}
		
		return pushNotificationDefinition;
	}

	/**
	 * Invalidates the previous value defined in session for this {@link IPushNotificationHandler}
	 * 
	 * @param loggedUser The user session containing the value to invalidate
	 */
	public void invalidateCache(IDIFSession loggedUser) {
		// Null is stored instead of removing the attribute; getValue treats a null definition as a
		// cache miss.
		loggedUser.addAttribute(SESSION_PREFIX + this.getId(), null);
		loggedUser.addAttribute(SESSION_PREFIX_TIMESTAMP + this.getId(), null);
	}
	
}
