/*
 * Extends the full tag context with a lookup of an ancestor tag by type, the enclosing Document
 * tag, and tag messages chosen per class.
 */
package pt.bratevex.dif.presentation.views.jsp.taglibs.interfaces;

import java.util.Map;

import pt.bratevex.dif.presentation.views.jsp.taglibs.core.Document;

public interface IDIFTag extends IDIF2TagExecutionContext {

	<T> T findAncestorWithClass(Class<T> toInstance);

	Document getDocumentTag();

	Map<String, String> getTagMessages(Class<?> clazz);

}
