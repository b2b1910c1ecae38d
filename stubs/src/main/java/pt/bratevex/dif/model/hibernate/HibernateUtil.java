// Stand-in for the framework core's Hibernate helper: readable descriptions of persistence errors.
package pt.bratevex.dif.model.hibernate;

import java.sql.SQLException;

import org.hibernate.JDBCException;
import org.hibernate.exception.ConstraintViolationException;

import pt.bratevex.dif.model.utils.ErrorDescription;

public class HibernateUtil {

	/** The description of a constraint violation or other database error; null for other exceptions. */
	public static ErrorDescription getMessage(Exception exception, String languageID) {
		if (exception instanceof ConstraintViolationException) {
			ConstraintViolationException violation = (ConstraintViolationException) exception;
			return new ErrorDescription("Constraint violation",
					"The change breaks the database constraint " + violation.getConstraintName() + ": " + violation.getSQLException().getMessage());
		}
		if (exception instanceof JDBCException)
			return new ErrorDescription("Database error", ((JDBCException) exception).getSQLException().getMessage());
		if (exception instanceof SQLException)
			return new ErrorDescription("Database error", exception.getMessage());
		return null;
	}
}
