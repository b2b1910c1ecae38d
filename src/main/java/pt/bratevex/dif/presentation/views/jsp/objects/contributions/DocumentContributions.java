package pt.bratevex.dif.presentation.views.jsp.objects.contributions;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;

import pt.bratevex.dif.controller.interfaces.IDIFContext;
import pt.bratevex.dif.presentation.views.jsp.interfaces.IDocumentContribution;
import pt.bratevex.dif.presentation.views.jsp.objects.ComponentsMessageManager;
import pt.bratevex.dif.presentation.views.jsp.objects.WebUIJavaScriptAPI;
import pt.bratevex.dif.presentation.views.jsp.taglibs.AbstractDIFTag;
import pt.bratevex.dif.presentation.views.jsp.taglibs.core.Document;
import pt.bratevex.dif.utils.IObjectFormatter;
import pt.bratevex.dif.utils.ObjectFormatter;
import pt.bratevex.dif.utils.http.HttpUtils;

/**
 * Class which abstracts the contributions that a page relies on to work properly
 *
 */
public class DocumentContributions implements IObjectFormatter {

  public static final String INDENT       = "    ";
  /**
   * Unique contributions are keyed by their unique ID, so adding one whose ID is already present
   * replaces the earlier one. Non-unique ones are kept in arrival order, duplicates included.
   */
  private final List<IDocumentContribution>        nonUniqueContributions = new ArrayList<IDocumentContribution>();
  private IDIFContext                              context;
  private WebUIJavaScriptAPI                       javaScriptAPI;
  private Map<String, IDocumentContribution>       uniqueContributions    = new LinkedHashMap<String, IDocumentContribution>();

  /**
   * Unique IDs that getHeaderBlock skips when rendering CSS and JavaScript file tags. Footer
   * scriptlets are not filtered by this list.
   */
  private List<String>                             uniqueContributionsToExclude    = new ArrayList<String>();

  public DocumentContributions(IDIFContext context, WebUIJavaScriptAPI javaScriptAPI) {
    super();
    this.context = context;
    this.javaScriptAPI = javaScriptAPI;
    if (context != null) {
    	
    	// check if some JavaScripts were already included. This is done to prevent duplicate includes
        String importedScripts = (String)context.getRequest().getParameter("pageScriptsIDs");
        if (importedScripts != null) {
        	// Wrapped in an ArrayList because the list from Arrays.asList is fixed-size, and
        	// setUniqueContributionsToExclude adds to it. For example, "a,b" yields [a, b].
        	uniqueContributionsToExclude = new ArrayList<String>(Arrays.asList(importedScripts.split(",")));
        }
    }
  }

  /**
   * Adds a CSS file contribution
   *
   * @param CSSFileName the file name
   */
  public void addCSS(String CSSFileName) {

    addContribution(new CSSDocumentContribution(CSSFileName, CSSFileName));
  }

  /**
   * Adds a CSS file contribution
   *
   * @param CSSFileName the file name
   * @param media the media type for which the css stylesheet contribution should be used
   */
  public void addCSS(String CSSFileName, String media) {

	    addContribution(new CSSDocumentContribution(CSSFileName, CSSFileName, media));
  }

  /**
   * Adds a CSS class definition. This can be used to customize a certain object's css class
   *
   * @param CSSClass the CSS class definition
   */
  public void addCSSClassDefinition(String CSSClass) {

    CSSDocumentContribution contribution = new CSSDocumentContribution(CSSClass);

    contribution.addClass(CSSClass);

    addContribution(contribution);
  }

  /**
   * Adds a contribution to the page
   *
   * @param contribution the contribution to add
   */
  public void addContribution(IDocumentContribution contribution) {
    // A null contribution throws NullPointerException here. Re-adding an existing unique ID
    // replaces the stored contribution, but the LinkedHashMap keeps its original rendering
    // position.
    if (contribution.isUnique()) {
      uniqueContributions.put(contribution.getUniqueID(), contribution);
    } else {
      nonUniqueContributions.add(contribution);
    }
  }

  /**
   * Adds other contributions to this contributions object
   *
   * @param contributions contributions to add
   */
  public void addContributions(DocumentContributions contributions) {
    // A null argument is ignored. Non-unique entries are copied as they are. Unique ones go
    // through addContribution, so an incoming contribution replaces one here with the same ID.
    if (contributions != null) {
      nonUniqueContributions.addAll(contributions.nonUniqueContributions);
      for (IDocumentContribution contribution : contributions.uniqueContributions.values()) {
        addContribution(contribution);
      }
    }
  }

  public void addContributions(List<IDocumentContribution> list) {
    if (list != null) {
      for (IDocumentContribution contrib : list) {
        addContribution(contrib);
      }
    }
  }

  /**
   * Adds a JavaScript file contribution
   *
   * @param javaScriptFileName the file name
   */
  public void addJavaScript(String javaScriptFileName) {

    addContribution(new JavaScriptDocumentContribution(javaScriptFileName, javaScriptFileName));
  }

  /**
   * Adds a JavaScript code snippet contribution
   *
   * @param javaScriptSnippet the JavaScript code snippet
   */
  public void addJavaScriptCodeSnippet(String javaScriptSnippet) {
    JavaScriptDocumentContribution contribution = new JavaScriptDocumentContribution();

    contribution.addJavaScriptSnippet(javaScriptSnippet);

    addContribution(contribution);
  }

  /**
   * Returns the document contribution identified by the specified id
   *
   * @param uniqueID the contribution's identifier
   *
   * @return return the contribution identified by the specified id, if any
   */
  public IDocumentContribution getContribution(String uniqueID) {
    return uniqueContributions.get(uniqueID);
  }

  /**
   * Returns the footer block of this document. This block should be included before the &lt;/body&gt; section in order to
   * work properly
   *
   * @return the footer block
   */
  public String getFooterBlock() {

    // Full-page footer: wrapped in a script tag, without the loading mask.
    return getFooterBlock(false, true);
  }  
  
  /**
   * Gets executed at the end of each AJAX Refresh
   * @return the footer scripts, not enclosed in a script tag
   */
  public String getOnAJAXRefreshContributions() {
	  // Same scriptlets as the page footer, but without the script tag wrapper or the mask.
	  return getFooterBlock(false, false); 
  }
  
  /**
   * Returns the footer block of this document. This block should be included before the &lt;/body&gt; section in order to
   * work properly
   *
   * @return the footer block
   */
  public String getFooterBlock(Boolean applyMaskOnLoad, Boolean encloseInScriptTag) {

    // Only JS_SCRIPTLET contributions with PAGE_END or ON_LOAD scope are rendered here. Both flags
    // are unboxed, so passing null throws NullPointerException. Returns an empty string when there
    // is nothing to render.
    SortedMap<Integer, StringBuffer> jsContribsPageEnd = new TreeMap<Integer, StringBuffer>();
    SortedMap<Integer, StringBuffer> jsContribsOnLoad = new TreeMap<Integer, StringBuffer>();

    StringBuffer                     jsScriptletsPageEnd = new StringBuffer();
    StringBuffer                     jsScriptletsOnLoad = new StringBuffer();

    List<IDocumentContribution>      contribs = new ArrayList<IDocumentContribution>();

    // Unique contributions come first, then non-unique ones. Within one order value, this is the
    // order in which their sources are concatenated.
    contribs.addAll(uniqueContributions.values());
    contribs.addAll(nonUniqueContributions);

    for (IDocumentContribution contribution : contribs) {

      if (contribution.getType() == DocumentContributionType.JS_SCRIPTLET) {
        JavaScriptDocumentContribution jsContrib = (JavaScriptDocumentContribution) contribution;

        if (jsContrib.getScope() == ScriptletScope.PAGE_END) {
          StringBuffer buffer = jsContribsPageEnd.get(jsContrib.getOrder());

          if (buffer == null) {
            buffer = new StringBuffer();
          }

          buffer.append(contribution.getContributionSource());
          jsContribsPageEnd.put(jsContrib.getOrder(), buffer);
        } else if (jsContrib.getScope() == ScriptletScope.ON_LOAD) {
          StringBuffer buffer = jsContribsOnLoad.get(jsContrib.getOrder());

          if (buffer == null) {
            buffer = new StringBuffer();
          }

          buffer.append(contribution.getContributionSource());
          jsContribsOnLoad.put(jsContrib.getOrder(), buffer);

        }
      }
    }

    // TreeMap iterates in ascending order, so lower order values run first: -1 before 0 before 10.
    for (Integer order : jsContribsPageEnd.keySet()) {

      jsScriptletsPageEnd.append(jsContribsPageEnd.get(order).toString());
    }

    for (Integer order : jsContribsOnLoad.keySet()) {

      jsScriptletsOnLoad.append(jsContribsOnLoad.get(order).toString());
    }
    StringBuffer buffer = new StringBuffer();
    if (jsScriptletsPageEnd.length() > 0 || jsScriptletsOnLoad.length() > 0) {
    	if(encloseInScriptTag) {
    		buffer.append("<script type=\"text/javascript\">\n");
    	}
    	buffer.append(jsScriptletsPageEnd);

      if (jsScriptletsOnLoad.length() > 0) {
        // Adds one more INDENT at the start of every line of the on-load code. Each snippet
        // already carries one INDENT, so a line ends up indented twice.
        String onLoad = INDENT + jsScriptletsOnLoad.toString();

        onLoad = onLoad.replaceAll("\n", "\n" + INDENT);
        if(context!=null && applyMaskOnLoad) {
        	// Needs a context for the message language. The mask is shown before the on-load code
        	// and removed after it.
        	buffer.append("new dif.ui.effects.Element(document.body).enableMask('" + AbstractDIFTag.getTagMessages(Document.class, context.getLanguage()).get("loadingPage") + "');");
        }

        // Outside AJAX mode, the on-load code is placed between the JavaScript API's init and
        // terminator scripts. In AJAX mode it is emitted without them. A null context counts as a
        // full page.
        if(context == null || !context.getRequest().isAjaxMode()) {	// if not an ajax request
        	buffer.append("\n" + INDENT + javaScriptAPI.getAPIImpl().getOnLoadInitScript() + "\n");
        }
        buffer.append(onLoad);

        if(context == null || !context.getRequest().isAjaxMode()) {	// if not an ajax request
        	buffer.append(javaScriptAPI.getAPIImpl().getOnLoadTerminatorScript() + "\n");
        }
        if(applyMaskOnLoad) {
        	buffer.append("new dif.ui.effects.Element(document.body).disableMask();");
        }
      }

      if(encloseInScriptTag) {
    	  buffer.append("</script>\n");
      }
    }

    return buffer.toString();
  }

  /**
   * Returns the header block of this document. This block should be included inside the &lt;head&gt; section in order to
   * work properly
   *
   * @return the header block
   */
  public String getHeaderBlock() {

    // Output order is fixed: meta tags, IE10 marker, favicon, CSS files, inline CSS classes,
    // JavaScript files, then HEAD scriptlets. This puts stylesheets before scripts.
    SortedMap<Integer, StringBuffer> cssContribs = new TreeMap<Integer, StringBuffer>();
    SortedMap<Integer, StringBuffer> jsContribs = new TreeMap<Integer, StringBuffer>();
    SortedMap<Integer, StringBuffer> jsFilesContribs = new TreeMap<Integer, StringBuffer>();

    StringBuffer                     metaTAGs = new StringBuffer();
    StringBuffer                     cssFiles = new StringBuffer();
    StringBuffer                     cssClasses = new StringBuffer();
    StringBuffer                     jsFiles = new StringBuffer();
    StringBuffer                     jsScriptlets = new StringBuffer();

    List<IDocumentContribution>      contribs = new ArrayList<IDocumentContribution>();

    contribs.addAll(uniqueContributions.values());
    contribs.addAll(nonUniqueContributions);

    for (IDocumentContribution contribution : contribs) {

      if (contribution.getType() == DocumentContributionType.META_TAG) {
    	  metaTAGs.append(contribution.getContributionSource());
      }
      if (contribution.getType() == DocumentContributionType.CSS_FILE || contribution.getType() == DocumentContributionType.CSS_PRINT_FILE) {
        CSSDocumentContribution css = (CSSDocumentContribution) contribution;
        // Contributions without an ID are always rendered. IDs from pageScriptsIDs or from
        // setUniqueContributionsToExclude are skipped.
        if(css.getUniqueID() == null || !uniqueContributionsToExclude.contains(css.getUniqueID())) {

	        StringBuffer buffer = cssContribs.get(css.getOrder());
	
	        if (buffer == null) {
	          buffer = new StringBuffer();
	        }
	
	        buffer.append(contribution.getContributionSource());
	        cssContribs.put(css.getOrder(), buffer);
        }
      }

      if (contribution.getType() == DocumentContributionType.CSS_ENTRY) {

        cssClasses.append(contribution.getContributionSource());
      }

      if (contribution.getType() == DocumentContributionType.JS_FILE) {

        JavaScriptDocumentContribution jsDocumentContrib = (JavaScriptDocumentContribution) contribution;
        // Same exclusion rule as for CSS files. An excluded library also gets no language script.
        if(jsDocumentContrib.getUniqueID() == null || !uniqueContributionsToExclude.contains(jsDocumentContrib.getUniqueID())) {

	        StringBuffer buffer = jsFilesContribs.get(jsDocumentContrib.getOrder());
	
	        if (buffer == null) {
	          buffer = new StringBuffer();
	        }
	
	        buffer.append(jsDocumentContrib.getContributionSource());
	        jsFilesContribs.put(jsDocumentContrib.getOrder(), buffer);
	        
	        // libraries with registered messages also get their language definition script
	        if (ComponentsMessageManager.getJsLibs().containsKey(jsDocumentContrib.getUniqueID())) {
	        	// add language definition
	        	JavaScriptDocumentContribution langContrib = new JavaScriptDocumentContribution(jsDocumentContrib.getUniqueID() + "_lang");
	        	// Shares the library's order and is appended to the same buffer, so its tag always
	        	// follows the library tag. It is never registered as a contribution, so it is
	        	// neither excluded nor deduplicated. Building its URL calls context.getLanguage(),
	        	// so this branch needs a non-null context.
	        	langContrib.setOrder(jsDocumentContrib.getOrder());
	        	langContrib.setJSFileName("asset/" +
	        			langContrib.getUniqueID() + "?v=" + HttpUtils.getVersion() + "&" +
	        			"language" + "=" + context.getLanguage() + "&c=" +
	        			ComponentsMessageManager.getCacheId(jsDocumentContrib.getUniqueID(), context.getLanguage()));
	        	
	        	// Never null: the buffer for this order was stored just above.
	        	buffer = jsFilesContribs.get(langContrib.getOrder());
	        	buffer.append(langContrib.getContributionSource());
	        	jsFilesContribs.put(langContrib.getOrder(), buffer);
	        }
        }
      }

      if (contribution.getType() == DocumentContributionType.JS_SCRIPTLET) {

        JavaScriptDocumentContribution jsContrib = (JavaScriptDocumentContribution) contribution;

        if (jsContrib.getScope() == ScriptletScope.HEAD) {
          StringBuffer buffer = jsContribs.get(jsContrib.getOrder());

          if (buffer == null) {
            buffer = new StringBuffer();
          }

          buffer.append(contribution.getContributionSource());
          jsContribs.put(jsContrib.getOrder(), buffer);
        }
      }
    }

    // insert(0) reverses the ascending TreeMap order, so file tags with higher order values come
    // first. For example, order 10 renders before order 0.
    for (Integer order : cssContribs.keySet()) {

      cssFiles.insert(0, cssContribs.get(order).toString());
    }

    // Same reversal for JavaScript file tags: higher order values are emitted earlier.
    for (Integer order : jsFilesContribs.keySet()) {

      jsFiles.insert(0, jsFilesContribs.get(order).toString());
    }

    // Head scriptlets are appended in ascending order, unlike the file tags above.
    for (Integer order : jsContribs.keySet()) {

      jsScriptlets.append(jsContribs.get(order).toString());
    }

    StringBuffer buffer = new StringBuffer();

    buffer.append(metaTAGs);

    if(context == null || !context.getRequest().isAjaxMode()) {	// if ajax mode, it's assumed its already defined

    	// marks the document element with the 'ie10' class when running on Internet Explorer 10
    	buffer.append("<!--[if !IE]><!--><script>if(/*@cc_on!@*/false){document.documentElement.className='ie10';}</script><!--<![endif]-->\n");
    }
    buffer.append("<link rel=\"icon\" type=\"image/ico\" href=\"img/favicon.ico\">\n");
    buffer.append(cssFiles);

    // The style block is emitted only when there are class definitions.
    if (cssClasses.length() > 0) {
      buffer.append("<style type=\"text/css\">\n");
      buffer.append(cssClasses);
      buffer.append("</style>\n");
    }

    buffer.append(jsFiles);

    if (jsScriptlets.length() > 0) {
      buffer.append("<script type=\"text/javascript\">\n");
      buffer.append(jsScriptlets);
      buffer.append("</script>\n");
    }

    return buffer.toString();
  }

  /**
   * Returns the scripts header block of this document. This block should be included before the &lt;body&gt; section in
   * order to work properly
   *
   * @return the scripts header block
   */
  @Deprecated
  public String getHeaderScriptsBlock() {

    // Unlike getHeaderBlock, JavaScript files here are not ordered or filtered by the exclusion
    // list, and get no language scripts. Meta tags and CSS are not rendered.
    SortedMap<Integer, StringBuffer> jsContribs = new TreeMap<Integer, StringBuffer>();
    StringBuffer                     jsFiles = new StringBuffer();
    StringBuffer                     jsScriptlets = new StringBuffer();
    List<IDocumentContribution>      contribs = new ArrayList<IDocumentContribution>();

    contribs.addAll(uniqueContributions.values());
    contribs.addAll(nonUniqueContributions);

    for (IDocumentContribution contribution : contribs) {

      if (contribution.getType() == DocumentContributionType.JS_FILE) {
        jsFiles.append(contribution.getContributionSource());
      }

      if (contribution.getType() == DocumentContributionType.JS_SCRIPTLET) {

        JavaScriptDocumentContribution jsContrib = (JavaScriptDocumentContribution) contribution;

        if (jsContrib.getScope() == ScriptletScope.HEAD) {
          StringBuffer buffer = jsContribs.get(jsContrib.getOrder());

          if (buffer == null) {
            buffer = new StringBuffer();
          }

          buffer.append(contribution.getContributionSource());
          jsContribs.put(jsContrib.getOrder(), buffer);
        }
      }
    }

    for (Integer order : jsContribs.keySet()) {

      jsScriptlets.append(jsContribs.get(order).toString());
    }

    StringBuffer buffer = new StringBuffer();

    buffer.append(jsFiles);

    if (jsScriptlets.length() > 0) {
      buffer.append("<script type=\"text/javascript\">\n");
      buffer.append(jsScriptlets);
      buffer.append("</script>\n");
    }

    return buffer.toString();
  }

  /**
   * Returns true if this content don't contain any contribution added
   *
   * @return true if this content don't contain any contribution added
   */
  public boolean isEmpty() {
    return uniqueContributions.isEmpty() && nonUniqueContributions.isEmpty();
  }
  
  /**
   * Adds unique contribution identifiers that should not be rendered
   *
   * @param uniqueContributionsToExclude the unique contributions to exclude
   */
  public void setUniqueContributionsToExclude(List<String> uniqueContributionsToExclude) {
	  // Adds to the current list rather than replacing it, so IDs read from pageScriptsIDs are
	  // kept. A null list throws NullPointerException.
	  this.uniqueContributionsToExclude.addAll(uniqueContributionsToExclude);
  }

@Override
public ObjectFormatter toObjectFormatter(ObjectFormatter.Format format, List<Object> dumpedObjects) {
	ObjectFormatter formatter = new ObjectFormatter(format, dumpedObjects);
	
	formatter.addItemIfNotNull("nonUniqueContributions", nonUniqueContributions);
	formatter.addItemIfNotNull("uniqueContribution", uniqueContributions);
	
	return formatter;
}

@Override
public String toString() {

	return toObjectFormatter(ObjectFormatter.Format.TEXT, null).getFormatedObject();
}
}
