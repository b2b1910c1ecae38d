// Stand-in for the framework core's SQL data set: the rows of an SQL query run over a JDBC connection, as
// generic attribute beans by column label, with the given statement parameters bound to its "?" marks in
// order. The query's SQL filters are added to the SQL; the other filters, sorts and paging run in memory.
package pt.bratevex.dif.model.sql;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import pt.bratevex.dif.model.dataset.AbstractDataSet;
import pt.bratevex.dif.model.dataset.DataSetException;
import pt.bratevex.dif.model.dataset.Query;
import pt.bratevex.utils.common.AttributeDefinition;
import pt.bratevex.utils.common.collections.CaseInsensitiveHashMap;

public class SQLDataSet extends AbstractDataSet<GenericBeanAttributes> {

	private final Connection connection;
	private final SQLDialect dialect;
	private final String sql;
	private final List<Object> parameters;

	public SQLDataSet(Connection connection, String sql, SQLDialect dialect) {
		this(connection, sql, dialect, Collections.emptyList());
	}

	public SQLDataSet(Connection connection, String sql, SQLDialect dialect, List<Object> parameters) {
		super(GenericBeanAttributes.class, null, new CaseInsensitiveHashMap<AttributeDefinition>());
		this.connection = connection;
		this.sql = sql;
		this.dialect = dialect;
		this.parameters = parameters;
	}

	/** Declares a column alias of the query (one whose expression holds commas, which the select list cannot show plainly). */
	public void addColumnAliasesWithCommas(String alias) {
		if (!getAttributesDefinition().containsKey(alias))
			getAttributesDefinition().put(alias, new AttributeDefinition(alias, Object.class));
	}

	@Override
	public boolean isAllowSQLFilter() {
		return true;
	}

	public void setIdAttribute(String idAttribute) {
		setIDFieldName(idAttribute);
	}

	@Override
	protected List<GenericBeanAttributes> loadRecords(Query<GenericBeanAttributes> query) throws DataSetException {
		StringBuilder statementSQL = new StringBuilder(sql);
		List<String> conditions = getSQLFilters(query);
		if (!conditions.isEmpty())
			statementSQL.insert(0, "select * from (").append(") where (").append(String.join(") and (", conditions)).append(")");
		List<GenericBeanAttributes> records = new ArrayList<GenericBeanAttributes>();
		try (PreparedStatement statement = connection.prepareStatement(statementSQL.toString())) {
			for (int i = 0; i < parameters.size(); i++)
				statement.setObject(i + 1, parameters.get(i));
			ResultSet rows = statement.executeQuery();
			ResultSetMetaData columns = rows.getMetaData();
			while (rows.next()) {
				GenericBeanAttributes record = new GenericBeanAttributes();
				for (int i = 1; i <= columns.getColumnCount(); i++)
					record.setAttribute(columns.getColumnLabel(i), rows.getObject(i));
				records.add(record);
			}
		} catch (SQLException e) {
			throw new DataSetException("Error running the " + dialect + " query: " + statementSQL, e);
		}
		return records;
	}
}
