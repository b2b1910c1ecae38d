// Stand-in for the framework core's SQL dialects of SQL data sets.
package pt.bratevex.dif.model.sql;

public enum SQLDialect {
	ORACLE
}
