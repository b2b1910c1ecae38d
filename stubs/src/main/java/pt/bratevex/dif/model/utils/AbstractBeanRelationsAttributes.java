// Stand-in for the framework core's base of the generated relation helpers (the static FK() of data beans):
// each relation object knows its attribute path from the root bean, e.g. "reportInstance.reportTemplate".
package pt.bratevex.dif.model.utils;

public abstract class AbstractBeanRelationsAttributes {

	/** A relation reached from the root bean; subclasses add one method per attribute and relation. */
	public static abstract class AbstractRelations {

		private final String path;

		protected AbstractRelations(String path) {
			this.path = path;
		}

		/** The path of the related bean's id attribute. */
		public String ID() {
			return attribute("id");
		}

		public String path() {
			return path;
		}

		/** The path of an attribute (or relation) of the related bean. */
		protected String attribute(String name) {
			return path + "." + name;
		}
	}
}
