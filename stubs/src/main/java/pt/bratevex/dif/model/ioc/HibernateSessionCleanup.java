// Stand-in for the framework core's task that closes the request's Hibernate session after a page is
// written. The stand-in binds no Hibernate session to requests (DIFRepositoryFactory has no database), so
// there is none to close.
package pt.bratevex.dif.model.ioc;

public class HibernateSessionCleanup {

	public void doTask(Object context, boolean success) {
	}
}
