package pt.bratevex.dif.presentation.assets;

import java.io.InputStream;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;

/**
 * A resource served under asset/&lt;name&gt;: its content type and its content for the given request.
 */
public interface IAsset {

	public String getContentType();

	public InputStream getResourceStream(HttpServletRequest req, ServletContext context);
}
