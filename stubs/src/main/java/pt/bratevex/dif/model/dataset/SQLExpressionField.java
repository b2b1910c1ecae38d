// Stand-in for the framework core's SQL expression field: a grid field computed by an SQL expression,
// with its Hibernate type and the attribute names its placeholders stand for.
package pt.bratevex.dif.model.dataset;

import java.util.Map;

import org.hibernate.type.Type;

public class SQLExpressionField {

	private final String sqlExpression;
	private final String fieldName;
	private final Type type;
	private final Map<String, String> fieldCorrespondences;

	public SQLExpressionField(String sqlExpression, String fieldName, Type type, Map<String, String> fieldCorrespondences) {
		this.sqlExpression = sqlExpression;
		this.fieldName = fieldName;
		this.type = type;
		this.fieldCorrespondences = fieldCorrespondences;
	}
}
