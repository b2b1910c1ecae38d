/*
 * Serves a JavaScript library's translated messages as a text/javascript asset, built on each
 * request from the "language" request parameter and encoded as UTF-8.
 */
package pt.bratevex.dif.presentation.assets;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;

import pt.bratevex.dif.presentation.views.jsp.objects.ComponentsMessageManager;

public class JSLanguageAsset extends AbstractAsset {

	private String jsLib;

	public JSLanguageAsset(String jsLib) {
		this.jsLib = jsLib;
		this.setContentType("text/javascript");
	}

	@Override
	public InputStream getResourceStream(HttpServletRequest req, ServletContext context) {

		// When the parameter is absent this is null, and it is passed on to the message manager as
		// it is.
		String language = req.getParameter("language");

		return new ByteArrayInputStream(ComponentsMessageManager.getJSLibMessagesFile(this.jsLib, language).toString().getBytes(StandardCharsets.UTF_8));
	}
}
