/*
 * Registers a resource or snippet with the enclosing Document tag, chosen by the type attribute.
 * The options are a CSS file, a print CSS file, inline CSS, a script file or Ext library, a script
 * snippet or a meta tag. The body is buffered so the inline types can read it at the end tag. The
 * type and scope strings are upper-cased and parsed as enum constants. Script types are registered
 * only when the UI level is RICH_CLIENT.
 */
package pt.bratevex.dif.presentation.views.jsp.taglibs.layout;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.servlet.jsp.JspException;

import pt.bratevex.dif.presentation.views.jsp.objects.UILevel;
import pt.bratevex.dif.presentation.views.jsp.objects.contributions.AbstractWebUIJavascriptExtImpl;
import pt.bratevex.dif.presentation.views.jsp.objects.contributions.CSSDocumentContribution;
import pt.bratevex.dif.presentation.views.jsp.objects.contributions.DocumentContributionType;
import pt.bratevex.dif.presentation.views.jsp.objects.contributions.ExtDependencyLibs;
import pt.bratevex.dif.presentation.views.jsp.objects.contributions.JavaScriptDocumentContribution;
import pt.bratevex.dif.presentation.views.jsp.objects.contributions.MetaDocumentContribution;
import pt.bratevex.dif.presentation.views.jsp.objects.contributions.ScriptletScope;
import pt.bratevex.dif.presentation.views.jsp.taglibs.AbstractInnerDIFTag;
import pt.bratevex.dif.presentation.views.jsp.taglibs.core.Document;
import pt.bratevex.dif.utils.http.HttpUtils;
import pt.bratevex.utils.common.StringUtils;

public class Contribution extends AbstractInnerDIFTag {

	private static final long serialVersionUID = 1L;

	private String	fileURL;
	private String	id;
	private String	lib;
	/**
	 * When true and the session language is not English, a second, language-specific script file
	 * is registered.
	 */
	private Boolean	localized	= false;
	private Integer	order;
	/**
	 * Parsed by getScopeAsObject; a value naming no ScriptletScope constant makes valueOf throw
	 * IllegalArgumentException.
	 */
	private String	scope		= ScriptletScope.HEAD.toString();
	/**
	 * Defaults to a CSS file when no type is given.
	 */
	private String	type		= DocumentContributionType.CSS_FILE.toString();
	private Boolean	useVersionCache	= true;

	/**
	 * @see pt.bratevex.dif.presentation.views.jsp.taglibs.AbstractInnerDIFTag#customDoEndTag()
	 */
	@Override
	protected void customDoEndTag() throws JspException {

		// Added to this tag's own contributions before the document check, so it happens even when
		// no Document ancestor is found.
		getContributions().addContributions(getWebUIJavascriptAPI().getAPIImpl().getJSEngineInitContribution(getWebUIModeDescriptor()));

		Document document = getDocumentTag();

		// With no Document ancestor, nothing further is registered.
		if (document != null) {

			// A type naming no DocumentContributionType constant makes valueOf throw
			// IllegalArgumentException here, before any branch is chosen.
			if (this.getTypeAsObject().equals(DocumentContributionType.CSS_FILE)) {

				// A missing order becomes 0.
				int order = this.getOrder() == null ? 0 : getOrder();
				CSSDocumentContribution contrib = new CSSDocumentContribution(this.getId(), this.getFileURL(), order);
				document.getContributions().addContribution(contrib);

			} else if (this.getTypeAsObject().equals(DocumentContributionType.CSS_PRINT_FILE)) {

				CSSDocumentContribution contrib = new CSSDocumentContribution(this.getId(), this.getFileURL(), "print");
				document.getContributions().addContribution(contrib);
 
			} else if (this.getTypeAsObject().equals(DocumentContributionType.CSS_ENTRY)) {

				CSSDocumentContribution contrib = new CSSDocumentContribution(this.getId(), null);
				String content = this.getBodyContent().getString().trim();
				// A full style element is reduced to its inner text, so "<style
				// type=\"text/css\">.a{}</style>" yields ".a{}". DOTALL lets the match span lines.
				// A style tag written without exactly that attribute does not match, and the whole
				// body is kept.
				if (content.startsWith("<style")) {

					Pattern pattern = Pattern.compile("<style type=\"text/css\">(.+?)</style>", Pattern.DOTALL);
					Matcher matcher = pattern.matcher(content);
					if (matcher.find()) {

						content = matcher.group(1).trim();

					}

				}
				contrib.addClass(content);

				document.getContributions().addContribution(contrib);

			} else if (this.getTypeAsObject().equals(DocumentContributionType.JS_FILE) && UILevel.RICH_CLIENT.equals(getUILevel())) {

				// A non-blank lib must be the exact name of an ExtDependencyLibs constant; any
				// other value makes valueOf throw IllegalArgumentException.
				if (StringUtils.isNotBlank(this.getLib()) && (ExtDependencyLibs.valueOf(this.getLib()) != null)) {

					AbstractWebUIJavascriptExtImpl extGen = (AbstractWebUIJavascriptExtImpl) document.getWebUIJavascriptAPI().getAPIImpl();

					document.getContributions().addContributions(
							extGen.getExtLib(ExtDependencyLibs.valueOf(this.getLib()), getWebUIModeDescriptor()));

				} else {

					// The main file is registered first, and any localized file is added after it.
					JavaScriptDocumentContribution contrib = new JavaScriptDocumentContribution(this.getId(), this.getFileURL(), this.getUseVersionCache()); 
					contrib.setOrder(this.getOrder() == null ? 0 : this.getOrder());
					contrib.setScope(this.getScopeAsObject());

					document.getContributions().addContribution(contrib);

					String lang = this.getDIFSession().getLanguage();

					// For example, a fileURL of "js/cal.js" with language "pt" adds
					// "js/cal-pt_PT.js?v=" plus the version, with id + "pt" as its id. Its scope
					// is always HEAD. The name is cut at the first ".js" in the URL, and a URL
					// without ".js" is kept whole.
					if (this.getLocalized() && !"en".equalsIgnoreCase(lang)) {
						contrib = new JavaScriptDocumentContribution(this.getId() + lang);
						contrib.setOrder(this.getOrder() == null ? 0 : this.getOrder());
						contrib.setScope(ScriptletScope.HEAD);

						// Strip the ".js" extension to build the localized file name
						String[] fileName = this.getFileURL().split("\\.js");

						contrib.setJSFileName(fileName[0] + "-" + lang.toLowerCase() + "_" + lang.toUpperCase() + ".js?v="
								+ HttpUtils.getVersion());

						document.getContributions().addContribution(contrib);
					}

				}

			} else if (this.getTypeAsObject().equals(DocumentContributionType.JS_SCRIPTLET) && UILevel.RICH_CLIENT.equals(getUILevel())) {

				JavaScriptDocumentContribution contrib = new JavaScriptDocumentContribution(this.getId());
				String jsCode = this.processJavaScriptCode(getBodyContent().getString().trim());

				// A blank snippet, after processing, registers nothing.
				if (StringUtils.isNotBlank(jsCode)) {
					contrib.addJavaScriptSnippet(jsCode);
					contrib.setScope(this.getScopeAsObject());
					// Unlike the file branches, a missing order is not replaced by 0 here; the
					// contribution keeps its own default.
					if (order != null) {
						contrib.setOrder(order);
					}
					document.getContributions().addContribution(contrib);
				}

			} else if (this.getTypeAsObject().equals(DocumentContributionType.META_TAG)) {

				MetaDocumentContribution contrib = new MetaDocumentContribution(this.getId());
				contrib.setMetaTag(getBodyContent().getString().trim());

				document.getContributions().addContribution(contrib);

			}

		}

	}

	public int doStartTag() throws JspException {

		// Buffered so the inline CSS, script snippet and meta tag types can read the body in
		// customDoEndTag.
		return EVAL_BODY_BUFFERED;

	}

	public String getFileURL() {
		return fileURL;
	}

	public String getId() {
		return id;
	}

	public String getLib() {
		return lib;
	}

	public Boolean getLocalized() {
		return localized;
	}

	public Integer getOrder() {
		return order;
	}

	public String getScope() {
		return scope;
	}

	/**
	 * Upper-casing lets "head" and "HEAD" both map to the HEAD constant.
	 */
	public ScriptletScope getScopeAsObject() {
		return ScriptletScope.valueOf(scope.toUpperCase());
	}

	public String getType() {
		return type;
	}

	public DocumentContributionType getTypeAsObject() {
		return DocumentContributionType.valueOf(type.toUpperCase());
	}

	public void setFileURL(String fileURL) {
		this.fileURL = fileURL;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setLib(String lib) {
		this.lib = lib;
	}

	public void setLocalized(Boolean localized) {
		this.localized = localized;
	}

	public void setOrder(Integer order) {
		this.order = order;
	}

	public void setScope(String scope) {
		this.scope = scope;
	}

	public void setType(String type) {
		this.type = type;
	}

	public Boolean getUseVersionCache() {
		return useVersionCache;
	}

	public void setUseVersionCache(Boolean useVersionCache) {
		this.useVersionCache = useVersionCache;
	}
	
}
