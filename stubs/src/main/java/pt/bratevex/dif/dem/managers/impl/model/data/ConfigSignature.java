// Stand-in for the framework core's signature configuration data bean (a persistence record; the stand-in keeps records in
// memory): its name, the business id it signs for and its signers (names, comma separated).
package pt.bratevex.dif.dem.managers.impl.model.data;

import pt.bratevex.dif.model.dataset.DataSetException;
import pt.bratevex.dif.model.dataset.IDataSet;
import pt.bratevex.dif.model.dataset.ListDataSet;

public class ConfigSignature extends AbstractDataBean {

	private static final IDataSet<ConfigSignature> DATA_SET = new ListDataSet<ConfigSignature>(ConfigSignature.class, "id");

	public static IDataSet<ConfigSignature> getDataSetInstance() {
		return DATA_SET;
	}

	/** The record of the id, or null (also when the data set fails). */
	public static ConfigSignature getInstance(Long id) {
		try {
			return id == null ? null : DATA_SET.get(id.toString());
		} catch (DataSetException e) {
			return null;
		}
	}

	public static FKRelations FK() {
		return new FKRelations();
	}

	/** The attribute paths from this bean. */
	public static class FKRelations {

		public String ID() {
			return "id";
		}
	}

	private String businessId;
	private Long id;
	private String name;
	private String signers;

	public String getBusinessId() {
		return businessId;
	}

	public Long getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getSigners() {
		return signers;
	}
}
