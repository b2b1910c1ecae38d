// Stand-in for the framework core's repository factory (Hibernate session of the framework's own database). The
// stand-in has no such database: getSession() fails with an IllegalStateException that says so.
package pt.bratevex.dif.dem.managers.impl.model;

import org.hibernate.Session;

public class DIFRepositoryFactory {

	public static Session getSession() {
		throw new IllegalStateException("The framework repository database is not available in the core stand-in");
	}
}
