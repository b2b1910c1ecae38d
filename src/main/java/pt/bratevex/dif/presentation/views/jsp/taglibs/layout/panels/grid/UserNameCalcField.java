/*
 * Calculated grid column that turns a user ID read from the record into that user's name through
 * the identity manager's user cache. Sorting uses the ID attribute.
 */
package pt.bratevex.dif.presentation.views.jsp.taglibs.layout.panels.grid;

import pt.bratevex.dif.exception.BusinessException;
import pt.bratevex.dif.utils.identity.IdentityManagerCache;
import pt.bratevex.dif.utils.identity.UserBean;
import pt.bratevex.log.LogLevel;
import pt.bratevex.utils.common.IBeanAttributes;

public class UserNameCalcField extends AbstractCalcField {

	public String	attributePathForUserID;

	/**
	 * Retrieves the user name from an attribute containing the user ID with cache
	 * 
	 * @param attributePathForUserID The path to the user ID attribute
	 */
	public UserNameCalcField(String attributePathForUserID) {

		this.attributePathForUserID = attributePathForUserID;
	}

	@Override
	public String getOrderByField() {

		return this.attributePathForUserID;
	}

	@Override
	public String getValue(Object record, String calcFieldID) {

		// The record must implement IBeanAttributes, and this cast sits outside the try block.
		IBeanAttributes bean = (IBeanAttributes) record;

		String userID = bean.getAttributeAsString(this.attributePathForUserID);

		try {
			// A user ID missing from the cache gives null, not the placeholder.
			UserBean user = (UserBean) IdentityManagerCache.getUsersCache(false).get(userID);
			if (user == null) {
				return null;
			}
			return user.getUser().getName();
		} catch (Exception e) {
			new BusinessException("Cannot get the user \"" + userID + "\" from the user cache", e).log(LogLevel.ERROR);
			return "«unknown»";
		}
	}

}
