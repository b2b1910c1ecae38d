// Stand-in for the framework core's file bundle data bean (a persistence record; the stand-in keeps records in
// memory).
package pt.bratevex.dif.dem.managers.impl.model.data;

import pt.bratevex.dif.model.dataset.IDataSet;
import pt.bratevex.dif.model.dataset.ListDataSet;

public class FileBundle extends AbstractDataBean {

	private static final IDataSet<FileBundle> DATA_SET = new ListDataSet<FileBundle>(FileBundle.class, "id");

	public static IDataSet<FileBundle> getDataSetInstance() {
		return DATA_SET;
	}

	private Long id;
	private String name;

	public String getName() {
		return name;
	}
}
