// Stand-in for the framework core's cached user entry.
package pt.bratevex.dif.utils.identity;

import pt.bratevex.dif.controller.objects.DIFUserInSession;

public class UserBean {

	private final DIFUserInSession user;

	public UserBean(DIFUserInSession user) {
		this.user = user;
	}

	public DIFUserInSession getUser() {
		return user;
	}
}
