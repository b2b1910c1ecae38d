package pt.bratevex.dif.presentation.views.jsp.objects.contributions;

import java.util.ArrayList;
import java.util.List;

import pt.bratevex.dif.presentation.views.jsp.interfaces.IDocumentContribution;
import pt.bratevex.dif.utils.IObjectFormatter;
import pt.bratevex.dif.utils.ObjectFormatter;
import pt.bratevex.dif.utils.http.HttpUtils;

/**
 * Represents a contribution which consists on a JavaScript file reference or a JavaScript code snippet
 *
 */
public class JavaScriptDocumentContribution implements IDocumentContribution, IObjectFormatter {

  /**
   * Defaults are order 0 and HEAD scope. A contribution stays non-unique until it is given an ID.
   */
  private final List<String> JSCodeSnippets = new ArrayList<>();
  private String                   JSFileName = null;
  private int                      order = 0;
  private ScriptletScope           scope = ScriptletScope.HEAD;
  private String                   scopeElementId;
  private boolean                  unique;
  private String                   uniqueID;
  private String 				   charset;

  public JavaScriptDocumentContribution() {

    super();
    this.unique = false;
    this.uniqueID = null;
  }

  public JavaScriptDocumentContribution(ScriptletScope scope, String jsScriptlet) {

    super();
    this.unique = false;
    this.scope = scope;
    this.addJavaScriptSnippet(jsScriptlet);
  }

  public JavaScriptDocumentContribution(ScriptletScope scope, String jsScriptlet, int order) {

    super();
    this.unique = false;
    this.scope = scope;
    this.order = order;
    this.addJavaScriptSnippet(jsScriptlet);
  }
  
  
  public JavaScriptDocumentContribution(String uniqueID) {
	    super();
	    // A null ID leaves the contribution non-unique, so DocumentContributions keeps it in its
	    // list instead of its ID map.
	    if(uniqueID != null) {
	    	this.uniqueID = uniqueID;
	    	this.unique = true;
	    }
  }
  

  public JavaScriptDocumentContribution(String uniqueID, String fileName) {

    this(uniqueID, fileName, true);
  }
  public JavaScriptDocumentContribution(String uniqueID, String fileName, int order) {

    this(uniqueID, fileName);
    this.order = order;
  }

  public JavaScriptDocumentContribution(String uniqueID, String fileName, boolean useCacheVersion) {

    super();
    this.uniqueID = uniqueID;
    this.JSFileName = fileName;
    // Appends the cache version unless it is disabled, no version is set, or the name already ends
    // with it. With version "5", "lib.js" becomes "lib.js?v=5" and "lib.js?x=1" becomes
    // "lib.js?x=1&v=5". A null fileName throws here when a version is set.
    if(useCacheVersion && HttpUtils.getVersion() != null && !fileName.endsWith(HttpUtils.getVersion())) {
    	JSFileName = fileName;
    	if(fileName.contains("?")) {
        	JSFileName +="&";		
    	} else {
        	JSFileName +="?";		    		
    	}
    	JSFileName += "v=" +  HttpUtils.getVersion();
    }
    // Always unique, even with a null ID. Such contributions share the null key in the ID map, so
    // the last one added is kept.
    this.unique = true;
  }
  

  /**
   * Appends JavaScript code snippet to the list of scriplets
   *
   * @param scriptDefinition the JavaScript code snippet to append
   */
  public void addJavaScriptSnippet(String scriptDefinition) {

	    JSCodeSnippets.add(scriptDefinition);
  }


  /**
   * @return the charset
   */
  public String getCharset() {
	  return charset;
  }
  
  /**
   * 
   * @param charset the charset to set
   */
  public JavaScriptDocumentContribution setCharset(String charset) {
	  this.charset = charset;
	  return this;
  }

  /*
   * (non-Javadoc)
   * 
   * @see pt.bratevex.dif.presentation.views.jsp.interfaces.IDocumentContribution#getContributionSource()
   */
  public String getContributionSource() {

    if (this.getType() == DocumentContributionType.JS_FILE) {
      // Without an explicit charset, the tag declares ISO-8859-1.
      return "<script id=\"" + this.getUniqueID() + "\" type=\"text/javascript\" src=\"" + this.getJavaScriptFileName() + "\" charset=\"" + (getCharset() == null ? "ISO-8859-1" : getCharset()) + "\"></script>\n";
    } else {
      StringBuffer temp = new StringBuffer();

      for (String jsSnippet : JSCodeSnippets) {

        // Every line of each snippet gets INDENT in front, and the snippet gets a trailing
        // newline: "a\nb" becomes "    a\n    b\n".
        temp.append(DocumentContributions.INDENT + jsSnippet.replaceAll("\n", "\n" + DocumentContributions.INDENT) + "\n");
      }

      return temp.toString();
    }
  }

  /**
   * Returns the list of JavaScript code snippets
   *
   * @return the list of JavaScript code snippets
   */
  public List<String> getJSCodeSnippets() {
    // Returns the live list, so changes to it alter what is rendered.
    return JSCodeSnippets;
  }

  /**
   * @return the jSFileName
   */
  public String getJSFileName() {
    return JSFileName;
  }

  /**
   * @param jSFileName the jSFileName to set
   */
  public void setJSFileName(String jSFileName) {
    JSFileName = jSFileName;
  }

  /**
   * Returns the list of JavaScript code snippets
   *
   * @return the list of JavaScript code snippets
   */
  public List<String> getJavaScriptCodeSnippets() {

    return JSCodeSnippets;
  }

  /**
   * Returns the contributions JavaScript file name
   *
   * @return the file name
   */
  public String getJavaScriptFileName() {

    return JSFileName;
  }

  /**
   * Returns the order in which the contribution should be rendered inside the scope block
   *
   * @return the order in which the contribution should be rendered
   */
  public int getOrder() {

    return order;
  }

  /**
   * Sets the order in which the contribution should be rendered inside the scope block
   *
   * @param order the rendering order to set
   * @return this JavaScript contribution object
   */
  public JavaScriptDocumentContribution setOrder(int order) {

    this.order = order;

    return this;
  }
  
  /**
   * The Scriptlet scope
   *
   * @return the scope
   */
  public ScriptletScope getScope() {

    return scope;
  }

  /**
   * The Scriptlet scope
   *
   * @param scope  the scope to set
   */
  public void setScope(ScriptletScope scope) {

    this.scope = scope;
  }

  /**
   * @return the scope target identifier
   */
  public String getScopeElementId() {

    return scopeElementId;
  }

  /*
   * (non-Javadoc)
   * 
   * @see pt.bratevex.dif.presentation.views.jsp.interfaces.IDocumentContribution#getType()
   */
  public DocumentContributionType getType() {

    // The type follows the file name. Any non-empty name makes this a file reference, and its
    // snippets are then not rendered. An empty name counts as a scriptlet.
    if (JSFileName != null && !JSFileName.equals("")) {
      return DocumentContributionType.JS_FILE;
    } else {
      return DocumentContributionType.JS_SCRIPTLET;
    }
  }

  /*
   * (non-Javadoc)
   * 
   * @see pt.bratevex.dif.presentation.views.jsp.interfaces.IDocumentContribution#getUniqueID()
   */
  public String getUniqueID() {

    return uniqueID;
  }

  /**
   * Sets a unique ID for this JavaScript contribution
   *
   * @param uniqueID the unique ID to set
   * @return this JavaScript contribution object
   */
  public JavaScriptDocumentContribution setUniqueID(String uniqueID) {

    // Marks the contribution unique even when the ID is null.
    this.uniqueID = uniqueID;
    this.unique = true;

    return this;
  }

  /*
   * (non-Javadoc)
   * 
   * @see pt.bratevex.dif.presentation.views.jsp.interfaces.IDocumentContribution#isUnique()
   */
  public boolean isUnique() {

    return unique;
  }

  /**
   * Sets the scriptlet scope and target object identifier
   *
   * @param scope the scope to set
   * @param scopeElementId the scope target identifier
   */
  public void setScope(ScriptletScope scope, String scopeElementId) {

    this.scope = scope;
    // The element ID is stored and reported by toObjectFormatter, but rendering in this class does
    // not use it.
    this.scopeElementId = scopeElementId;
  }

@Override
public ObjectFormatter toObjectFormatter(ObjectFormatter.Format format, List<Object> dumpedObjects) {
	ObjectFormatter formatter = new ObjectFormatter(format, dumpedObjects);
	
	formatter.addItemIfNotNull("order", order);
	formatter.addItemIfNotNull("scope", scope);
	formatter.addItemIfNotNull("scopeElementId", scopeElementId);
	formatter.addItemIfNotNull("JSFileName", JSFileName);
	formatter.addItemIfNotNull("JSCodeSnippets", JSCodeSnippets);
	if(unique) {
		formatter.addItemIfNotNull("unique", "true");
	}
	formatter.addItemIfNotNull("uniqueID", uniqueID);
	
	return formatter;
}

@Override
public String toString() {

	return toObjectFormatter(ObjectFormatter.Format.TEXT, null).getFormatedObject();
}
}
