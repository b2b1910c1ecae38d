/*
 * Holds one shared, mutable static map from a MIME type to a comma-separated list of types
 * accepted in its place. The map is filled once when the class loads.
 */
package pt.bratevex.dif.presentation.views.jsp.taglibs.objects;

import java.util.HashMap;

public class MimeTypeAlias {

    private static HashMap<String, String> mimeTypeAlias = new HashMap<String, String>();

    static {
	mimeTypeAlias.put("application/zip", "application/zip,application/x-zip-compressed");
    }

    /**
     * @return the mimeTypeAlias
     */
    public static HashMap<String, String> getMimeTypeAlias() {

	return mimeTypeAlias;
    }
}
