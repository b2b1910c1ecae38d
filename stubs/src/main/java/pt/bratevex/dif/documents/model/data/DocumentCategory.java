// Stand-in for the framework core's document category data bean: only its relation helper (FK()) is used.
package pt.bratevex.dif.documents.model.data;

import pt.bratevex.dif.model.utils.AbstractBeanRelationsAttributes;

public class DocumentCategory {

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
}
