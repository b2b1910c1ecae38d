// Stand-in for the framework core's filter operation, the stored (DB) form of a filter type.
package pt.bratevex.dif.model.dataset;

public enum FilterOperation {
	BETWEEN("bt"),
	EQUALS("eq"),
	EQUALS_INSENSITIVE("ieq"),
	GRATER_OR_EQUALS_THAN("ge"),
	GRATER_THAN("gt"),
	IN("in"),
	IS_NOT_NULL("nn"),
	IS_NULL("nu"),
	LESSER_OR_EQUALS_THAN("le"),
	LESSER_THAN("lt"),
	LIKE("lk"),
	NOT_BETWEEN("nbt"),
	NOT_EQUALS("ne"),
	NOT_IN("nin"),
	NOT_LIKE("nlk"),
	SQL("sql");

	private final String dbRepresentation;

	FilterOperation(String dbRepresentation) {
		this.dbRepresentation = dbRepresentation;
	}

	public String toDB() {
		return dbRepresentation;
	}
}
