package pt.bratevex.dif.presentation.assets;

import java.io.InputStream;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;

/**
 * Base of the assets: holds the content type, the subclass builds the content.
 */
public abstract class AbstractAsset implements IAsset {

	private String contentType;

	public AbstractAsset() {
	}

	@Override
	public String getContentType() {
		return contentType;
	}

	public void setContentType(String contentType) {
		this.contentType = contentType;
	}

	@Override
	public abstract InputStream getResourceStream(HttpServletRequest req, ServletContext context);
}
