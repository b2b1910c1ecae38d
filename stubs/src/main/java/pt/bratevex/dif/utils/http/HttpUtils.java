// Stand-in for the framework core's HTTP utilities: stage links ("<listener>?stage=ID&parameters"), the
// application's base URL, request URLs (those of the original request when a JSP was forwarded to), the
// application tag and version (settings HttpUtils.applicationTag / HttpUtils.version of dif-core.properties),
// and HTML escaping.
package pt.bratevex.dif.utils.http;

import java.io.UnsupportedEncodingException;

import javax.servlet.RequestDispatcher;
import javax.servlet.ServletRequest;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import org.apache.commons.lang.StringEscapeUtils;
import org.jsoup.Jsoup;

import pt.bratevex.dif.controller.http.HTTPControllerConfiguration;
import pt.bratevex.dif.controller.interfaces.IDIFContext;
import pt.bratevex.dif.exception.InternalFrameworkException;
import pt.bratevex.dif.startup.DIFCoreProperties;
import pt.bratevex.dif.utils.encryption.DIFEncryptator;
import pt.bratevex.utils.common.StringUtils;
import pt.bratevex.utils.crypto.exeption.CryptoException;

public class HttpUtils {

	/** The id the session manager knows an HTTP session by. */
	public static String buildSessionId(HttpSession session) {
		return session == null ? null : session.getId();
	}

	public static String getApplicationTag() {
		return DIFCoreProperties.get("HttpUtils.applicationTag", "DIF");
	}

	/** The version tag added to web resource URLs ("?v=..."), so browsers reload them when it changes. */
	public static String getVersion() {
		return DIFCoreProperties.get("HttpUtils.version", "1");
	}

	/** "<listener>?stage=ID", followed by "&" and the parameters when there are any. */
	public static String getStageLink(String stageID, String listener, String parameters) {
		String link = StringUtils.nvl(listener, HTTPControllerConfiguration.getInstance().getListenerName()) + "?stage=" + stageID;
		if (StringUtils.isNotBlank(parameters))
			link += (parameters.startsWith("&") ? "" : "&") + parameters;
		return link;
	}

	public static String getStageLink(String stageID) {
		return getStageLink(stageID, null, null);
	}

	public static String getStageLinkWithParameters(String stageID, String parameters) {
		return getStageLink(stageID, null, parameters);
	}

	/** The document listener URL for the document, its id given encrypted (parameter docIDHash). */
	public static String getDocumentURLWithHash(Long documentID) throws UnsupportedEncodingException, CryptoException {
		return HTTPControllerConfiguration.getInstance().getListenerDocName() + "?docIDHash=" + DIFEncryptator.encode(String.valueOf(documentID));
	}

	/** The configured server base URL (HTTPControllerConfiguration), ending in "/". */
	public static String getBaseURL() throws InternalFrameworkException {
		String baseURL = HTTPControllerConfiguration.getInstance().getServerBaseURL();
		if (StringUtils.isBlank(baseURL))
			throw new InternalFrameworkException("The server base URL is not configured");
		return baseURL.endsWith("/") ? baseURL : baseURL + "/";
	}

	/** The base URL of the application the request reached: scheme://host:port/context/. */
	public static String getBaseURL(HttpServletRequest request) {
		int port = request.getServerPort();
		boolean defaultPort = port <= 0 || ("http".equalsIgnoreCase(request.getScheme()) && port == 80)
				|| ("https".equalsIgnoreCase(request.getScheme()) && port == 443);
		return request.getScheme() + "://" + request.getServerName() + (defaultPort ? "" : ":" + port) + request.getContextPath() + "/";
	}

	/** The base URL of the context's original HTTP request, or the configured one when it has none. */
	public static String getBaseURL(IDIFContext context) {
		Object request = context == null || context.getRequest() == null ? null : context.getRequest().getAttribute("originalRequest");
		if (request instanceof HttpServletRequest)
			return getBaseURL((HttpServletRequest) request);
		try {
			return getBaseURL();
		} catch (InternalFrameworkException e) {
			return "";
		}
	}

	/** The path of the request within the web server ("/context/page"), that of the original request when forwarded. */
	public static String getRequestURL(ServletRequest request) {
		Object forwardedURI = request.getAttribute(RequestDispatcher.FORWARD_REQUEST_URI);
		return forwardedURI != null ? forwardedURI.toString() : ((HttpServletRequest) request).getRequestURI();
	}

	/** The path of the request within the application ("/page"), that of the original request when forwarded. */
	public static String getRequestRelativeURL(ServletRequest request) {
		HttpServletRequest httpRequest = (HttpServletRequest) request;
		Object forwardedServletPath = request.getAttribute(RequestDispatcher.FORWARD_SERVLET_PATH);
		if (forwardedServletPath != null)
			return forwardedServletPath + StringUtils.nvl(request.getAttribute(RequestDispatcher.FORWARD_PATH_INFO), "");
		return httpRequest.getServletPath() + StringUtils.nvl(httpRequest.getPathInfo(), "");
	}

	/** The text with the HTML special characters escaped and line breaks as <br/>. */
	public static String stringToHTMLString(String text) {
		return text == null ? null : StringEscapeUtils.escapeHtml(text).replaceAll("\r\n|\r|\n", "<br/>\n");
	}

	/** The text of HTML content, without its tags and with its entities decoded. */
	public static String htmlContentToPlainText(Object html) {
		return html == null ? "" : Jsoup.parse(html.toString()).text();
	}
}
