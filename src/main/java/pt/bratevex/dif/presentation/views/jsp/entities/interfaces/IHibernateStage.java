/*
 * Declares a stage that provides a Hibernate session to its callers.
 */
package pt.bratevex.dif.presentation.views.jsp.entities.interfaces;

import org.hibernate.Session;

public interface IHibernateStage {

	public Session getHibernateSession();
}
