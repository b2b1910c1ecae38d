// Stand-in for the framework core's document category data bean (a persistence record; the stand-in keeps records
// in memory, in getDataSetInstance()): id, name, description, autoMap and the parent category, with its relation
// helper (FK()).
package pt.bratevex.dif.documents.model.data;

import pt.bratevex.dif.dem.managers.impl.model.data.AbstractDataBean;
import pt.bratevex.dif.model.dataset.IDataSet;
import pt.bratevex.dif.model.dataset.ListDataSet;
import pt.bratevex.dif.model.utils.AbstractBeanRelationsAttributes;

public class DocumentCategory extends AbstractDataBean {

	private static final IDataSet<DocumentCategory> DATA_SET = new ListDataSet<DocumentCategory>(DocumentCategory.class, "id");

	public static IDataSet<DocumentCategory> getDataSetInstance() {
		return DATA_SET;
	}

	/** The relations of a document category. */
	public static class Relations extends AbstractBeanRelationsAttributes {

		/** The parent category. */
		public DocumentCategoryRelations documentCategory() {
			return new DocumentCategoryRelations("documentCategory");
		}
	}

	/** A relation to a document category. */
	public static class DocumentCategoryRelations extends AbstractBeanRelationsAttributes.AbstractRelations {

		DocumentCategoryRelations(String path) {
			super(path);
		}

		public String NAME() {
			return attribute("name");
		}
	}

	public static Relations FK() {
		return new Relations();
	}

	private Long id;
	private String name;
	private String description;
	private Boolean autoMap;
	private DocumentCategory documentCategory;
}
