/*
 * Serves a dashboard indicator's data from an SQL query run on its area's connection with Oracle
 * syntax. getData merges request and caller parameters and passes them to getProcessedQuerySQL.
 * That method splices each filter's SQL template into the query, binds filter values as statement
 * parameters and may wrap the query in a row limit. getData then wraps the result in an SQLDataSet
 * for a JSON grid response. refreshData separately refreshes the listed materialized views in one
 * PL/SQL block, and setValues fills the three SQL fields from an attribute map after the
 * superclass fields.
 */
package pt.bratevex.dif.presentation.views.jsp.taglibs.objects.beans.stats;

import java.beans.PropertyVetoException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import pt.bratevex.dif.controller.interfaces.IDIFContext;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.beans.stats.Area;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.beans.stats.DashboardManager;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.beans.stats.Filter;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.beans.stats.FilterType;
import pt.bratevex.dif.dataminer.definition.IIndicatorSQL;
import pt.bratevex.dif.dem.managers.impl.model.DIFRepositoryFactory;
import pt.bratevex.dif.model.dataset.DataSetException;
import pt.bratevex.dif.model.dataset.IDataSet;
import pt.bratevex.dif.model.sql.GenericBeanAttributes;
import pt.bratevex.dif.model.sql.SQLDataSet;
import pt.bratevex.dif.model.sql.SQLDialect;
import pt.bratevex.dif.presentation.ajax.IJSONResponse;
import pt.bratevex.dif.presentation.views.jsp.objects.ajax.JSONResponseDataSetGrid;
import pt.bratevex.dif.utils.annotations.JSONIgnore;
import pt.bratevex.utils.common.NumericUtils;
import pt.bratevex.utils.common.StringUtils;
import pt.bratevex.utils.common.collections.CaseInsensitiveHashMap;

/**
 * Indicator whose data comes from an SQL query.
 *
 */
public class IndicatorSQL extends AbstractIndicator implements IIndicatorSQL {

	private String dataSourceDescription;
	/**
	 * Comma-separated materialized view names, each refreshed by refreshData; when blank,
	 * refreshData does nothing.
	 */
	private String materializedViews;
	/**
	 * Query text in which each ":" followed by a filter id, matched without regard to case, marks
	 * where that filter's condition goes; see getProcessedQuerySQL.
	 */
	private String querySQL;

	public IndicatorSQL() {
		super(null, null);
	}

	public IndicatorSQL(String id, String title, String dataSourceDescription, String querySQL) {
		super(id, title);
		this.querySQL = querySQL;
		this.dataSourceDescription = dataSourceDescription;
	}

	@Override
	public IJSONResponse getData(IDIFContext context, Map<String, Object> parameters)
			throws Exception {
		IJSONResponse response = null;

		// Without an area ID the response stays null.
		if (StringUtils.isNotBlank(getAreaID())) {
			@SuppressWarnings({ "rawtypes", "unchecked" })
			CaseInsensitiveHashMap<Object> parametersBundle = new CaseInsensitiveHashMap();
			// Request parameters go in first so that entries of the given map, added after,
			// replace them; keys match regardless of case.
			parametersBundle.putAll(context.getRequest().getParameters());
			if (parameters != null) {
				parametersBundle.putAll(parameters);
			}

			// Obter area
			DashboardManager dbManager = DashboardManager.getInstance(getManagerID());
			Area area = dbManager.getAreas().get(getAreaID());
			// Re-construir query
			List<Object> queryParameters = new ArrayList<Object>();
			// The call fills queryParameters with one value per "?" of the returned query, in
			// order.
			String query = getProcessedQuerySQL(parametersBundle, queryParameters);
			// A blank processed query also leaves the response null.
			if (StringUtils.isNotBlank(query)) {
				SQLDataSet dataSet =
						new SQLDataSet(area.getConnection(DIFRepositoryFactory.getSession().getSessionFactory()),
								query, SQLDialect.ORACLE, queryParameters);
				// Rows are identified by the key column, and the aliases key, desc, value, total
				// and value1 through value50 (the loop runs i from 1 to 50) are registered.
				dataSet.setIdAttribute("key");
				dataSet.addColumnAliasesWithCommas("key");
				dataSet.addColumnAliasesWithCommas("desc");
				dataSet.addColumnAliasesWithCommas("value");
				dataSet.addColumnAliasesWithCommas("total");
				for (int i = 1; i < 51; i++) {
					dataSet.addColumnAliasesWithCommas("value" + i);
				}
				dataSet.setIgnoreDevelopmentErrors(true);
				response = new JSONResponseDataSetGrid<GenericBeanAttributes>(dataSet);
			}
		}

		return response;
	}

	public String getDataSourceDescription() {
		return dataSourceDescription;
	}

	public void setDataSourceDescription(String dataSourceDescription) {
		this.dataSourceDescription = dataSourceDescription;
	}

	public String getMaterializedViews() {
		return materializedViews;
	}

	public void setMaterializedViews(String materializedViews) {
		this.materializedViews = materializedViews;
	}

	/**
	 * The query with the filters applied. Each filter value is a statement parameter: its "?" stands in the
	 * returned SQL, and the value is added to queryParameters in the order of the "?" marks.
	 */
	public String getProcessedQuerySQL(Map<String, Object> filterParameters, List<Object> queryParameters) {
		String workQuerySQL = getQuerySQL();
		List<String> filterValues = new ArrayList<String>();
		// Filters are handled in order: the value comes from the parameters under the filter id,
		// else the filter default, and a null result removes the filter's placeholder.
		for (Filter filter : getFilters()) {
			String filterValueToApply = null;
			String sqlTemplate = filter.getFilterSQLTemplate();
			// get filter value from the given parameters
			if (filterParameters.get(filter.getId()) != null) {
				filterValueToApply = filterParameters.get(filter.getId()).toString();
			} else {
				// Apply the filter default value
				filterValueToApply = filter.getDefaultValue();
			}
			// exception for boolean filter, accept "true" only
			if (filter.getType() == FilterType.BOOLEAN && !"true".equalsIgnoreCase(filterValueToApply)) {
				// Any value other than "true" in any case, null included, drops the filter; "true"
				// itself stays as the value to bind.
				filterValueToApply = null;
				// exception for date filter, the value is a timestamp and will be converted to date
			} else if (filter.getType() == FilterType.DATE && filterValueToApply != null) {
				// The template's :value is wrapped in to_date, and the value loses everything from
				// its first "T", so yyyy-mm-ddThh:mm:ss binds as yyyy-mm-dd; the quoted ':value'
				// is later split, giving to_date('' || mark || '','yyyy-mm-dd').
				sqlTemplate = sqlTemplate.replaceAll("(?i)\\:value", "to_date(':value','yyyy-mm-dd')");
				filterValueToApply = filterValueToApply.replaceAll("T.*", "");
			}

			if (filterValueToApply != null) {
				// Each :value of the template becomes a mark of the value's index; within a quoted literal,
				// the literal is split around it, so "like '%:value%'" becomes "like '%' || mark || '%'".
				String valueMark = "{?" + filterValues.size() + "}";
				// The value is stored whether or not the template uses :value; a template without
				// it adds its condition with no parameter, and one with two :value yields two
				// marks of the same index.
				filterValues.add(filterValueToApply);
				// Quoted literals, with '' as an escaped quote, match as whole tokens so a :value
				// inside them can be split out, while a :value outside quotes becomes the bare
				// mark.
				Matcher token = Pattern.compile("'(?:[^']|'')*'|(?i)\\:value").matcher(sqlTemplate);
				StringBuffer filterSQL = new StringBuffer();
				while (token.find()) {
					// Matcher.quoteReplacement keeps any "$" or "\" of the template text literal
					// in appendReplacement.
					token.appendReplacement(filterSQL, Matcher.quoteReplacement(token.group().startsWith("'")
							? token.group().replaceAll("(?i)\\:value", "' || " + valueMark + " || '") : valueMark));
				}
				token.appendTail(filterSQL);
				// Every ":" plus id placeholder, matched without regard to case, becomes " and "
				// plus the condition, so it must stand where an and-condition may follow; e.g.
				// ":region" with template "region = :value" gives " and region = {?0}".
				workQuerySQL = workQuerySQL.replaceAll("(?i)\\:" + filter.getId(),
						Matcher.quoteReplacement(" and " + filterSQL));
			} else {
				// Without a value the placeholder is removed, so the query is not filtered on it.
				workQuerySQL = workQuerySQL.replaceAll("(?i)\\:" + filter.getId(), "");
			}
		}
		// Restriction to top allowed records
		Integer topRecords = getLimitTopRecords();
		if (filterParameters.containsKey("limittoprecords")
				&& StringUtils.isNotBlank(StringUtils.toStringOrNull(filterParameters.get("limittoprecords")))) {
			topRecords = NumericUtils.toLong(filterParameters.get("limittoprecords")).intValue();
		}
		if (topRecords != null && topRecords != 0) {
			// E.g. a limit of 10 gives select * from (query) where rownum <= 10; wrapping before
			// the marks are replaced leaves their order unchanged.
			workQuerySQL = "select * from (" + workQuerySQL + ") where rownum <= " + topRecords;
		}
		// The marks become "?" in the order they stand in the query, each binding its filter's value
		Matcher mark = Pattern.compile("\\{\\?(\\d+)\\}").matcher(workQuerySQL);
		StringBuffer boundQuerySQL = new StringBuffer();
		while (mark.find()) {
			// A mark's index picks its value, so the list gets one entry per "?" even when marks
			// repeat or are out of filter order; e.g. marks {?1} then {?0} add the second value,
			// then the first.
			queryParameters.add(filterValues.get(Integer.parseInt(mark.group(1))));
			mark.appendReplacement(boundQuerySQL, "?");
		}
		mark.appendTail(boundQuerySQL);
		return boundQuerySQL.toString();
	}

	public String getQuerySQL() {
		return querySQL;
	}

	public void setQuerySQL(String querySQL) {
		this.querySQL = querySQL;
	}

	/**
	 * Builds a SQLDataSet over the first 5 rows of the given query, to test it.
	 *
	 * @param sqlQuery
	 *            The SQL String to execute
	 * @return a SQLDataSet valid to be used in source attribute in JSONResponseGrid.
	 */
	public SQLDataSet getTestSQLDataSetForQuery(IDIFContext context, String sqlQuery)
			throws SQLException, PropertyVetoException, DataSetException {
		// Obter area
		DashboardManager dbManager = DashboardManager.getInstance(getManagerID());
		Area area = dbManager.getAreas().get(getAreaID());
		// Only the first five rows are read; the query runs as given, with no filter processing
		// and no bound parameters.
		String queryToExecute = "select * from (" + sqlQuery + ") where rownum <= 5";

		SQLDataSet dataSet =
				new SQLDataSet(area.getConnection(DIFRepositoryFactory.getSession().getSessionFactory()),
						queryToExecute, SQLDialect.ORACLE);
		// Same aliases as getData, but no id attribute is set.
		dataSet.addColumnAliasesWithCommas("key");
		dataSet.addColumnAliasesWithCommas("desc");
		dataSet.addColumnAliasesWithCommas("value");
		dataSet.addColumnAliasesWithCommas("total");
		for (int i = 1; i < 51; i++) {
			dataSet.addColumnAliasesWithCommas("value" + i);
		}
		dataSet.setIgnoreDevelopmentErrors(true);
		return dataSet;
	}

	@Override
	public void refreshData() throws Exception {
		// Runs only when both an area ID and materialized view text are present.
		if (StringUtils.isNotBlank(getAreaID()) && StringUtils.isNotBlank(getMaterializedViews())) {
			// Obter area
			DashboardManager dbManager = DashboardManager.getInstance(getManagerID());
			Area area = dbManager.getAreas().get(getAreaID());
			Connection conn = area.getConnection(DIFRepositoryFactory.getSession().getSessionFactory());
			PreparedStatement statement = null;
			try {
				// Each comma-separated name becomes one dbms_mview.refresh call inside a single
				// begin ... end block, so one execute refreshes all of them; e.g. "a,b" gives two
				// calls.
				String[] mViews = getMaterializedViews().split(",");
				StringBuffer procedureCall = new StringBuffer();
				procedureCall.append("begin\n");
				for (int i = 0; i < mViews.length; i++) {
					procedureCall.append("dbms_mview.refresh('" + mViews[i] + "', '?');\n");
				}
				procedureCall.append("end;");
				statement = conn.prepareCall(procedureCall.toString());
				statement.execute();
				// The commit runs only after execute succeeded; the finally closes the statement
				// if it was created and always closes the connection, also on failure.
				conn.commit();
			} finally {
				if (statement != null) {
					statement.close();
				}
				conn.close();
			}
		}

	}

	@Override
	@JSONIgnore
	public void setValues(Map<String, String> attrs) {
		// Superclass attributes are set first; each key here is applied only when present, so
		// absent keys keep current values and a present key with a null value sets null.
		super.setValues(attrs);
		if (attrs.containsKey("dataSourceDescription")) {
			setDataSourceDescription(attrs.get("dataSourceDescription"));
		}
		if (attrs.containsKey("materializedViews")) {
			setMaterializedViews(attrs.get("materializedViews"));
		}
		if (attrs.containsKey("querySQL")) {
			setQuerySQL(attrs.get("querySQL"));
		}
	}

}
