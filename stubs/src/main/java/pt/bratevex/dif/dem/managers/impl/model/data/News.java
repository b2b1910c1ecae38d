// Stand-in for the framework core's news item data bean (a persistence record; the stand-in keeps records in
// memory).
package pt.bratevex.dif.dem.managers.impl.model.data;

import pt.bratevex.dif.model.dataset.IDataSet;
import pt.bratevex.dif.model.dataset.ListDataSet;

public class News extends AbstractDataBean {

	private static final IDataSet<News> DATA_SET = new ListDataSet<News>(News.class, "id");

	public static IDataSet<News> getDataSetInstance() {
		return DATA_SET;
	}

	public static FKRelations FK() {
		return new FKRelations();
	}

	/** The relations from this bean. */
	public static class FKRelations {

		public NewsGroup.Relations groups() {
			return new NewsGroup.Relations("groups");
		}

		public NewsImportance.Relations newsImportance() {
			return new NewsImportance.Relations("newsImportance");
		}
	}

	private Long id;
	private String title;
	private String text;
	private String languageId;
	private NewsGroup groups;
	private NewsImportance newsImportance;
}
