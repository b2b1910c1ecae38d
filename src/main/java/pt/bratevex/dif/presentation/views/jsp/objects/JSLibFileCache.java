/*
 * Holds one built messages script for a JS library, together with an id made from the library name
 * and the time the script was built.
 */
package pt.bratevex.dif.presentation.views.jsp.objects;

public class JSLibFileCache {

	String cacheId;
	StringBuffer fileCache;
	String jsLib;
	
	public JSLibFileCache(String jsLib, StringBuffer fileCache) {
		super();
		this.jsLib = jsLib;
		this.fileCache = fileCache;
		// For example "grid:1700000000000". Each rebuild gets a different id.
		this.cacheId = jsLib + ":" + System.currentTimeMillis();
	}

	public String getCacheId() {
		return cacheId;
	}

	public StringBuffer getFileCache() {
		return fileCache;
	}

	public String getJsLib() {
		return jsLib;
	}

}
