// Stand-in for the framework core's SQL filter with attribute placeholders: "{name}" in the SQL stands for
// the attribute paired with it in the parameters (name, attribute, name, attribute ...).
package pt.bratevex.dif.model.dataset;

public class FilterExtendedSQL extends Filter {

	private final String[] parameters;

	public FilterExtendedSQL(String sql, String[] parameters) {
		super(FilterType.SQL, sql);
		this.parameters = parameters;
	}

	/** The SQL with each placeholder replaced by its attribute (column) name. */
	String getSQL() {
		String sql = getValue();
		for (int i = 0; parameters != null && i + 1 < parameters.length; i += 2)
			sql = sql.replace("{" + parameters[i] + "}", parameters[i + 1]);
		return sql;
	}
}
