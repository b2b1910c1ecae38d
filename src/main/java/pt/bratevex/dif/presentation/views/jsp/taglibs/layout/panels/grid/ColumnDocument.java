/*
 * Column tag preset for document cells. It picks the viewer or editor column type, right
 * alignment, a default localized title and a 170px width, then hands off to the standard Column
 * end-tag processing.
 */
package pt.bratevex.dif.presentation.views.jsp.taglibs.layout.panels.grid;

import java.io.UnsupportedEncodingException;

import javax.servlet.jsp.JspException;

import pt.bratevex.dif.exception.security.IdentityManagerException;
import pt.bratevex.utils.common.StringUtils;

public class ColumnDocument extends Column {
	
	private static final long serialVersionUID = 6711900679244395610L;


	@Override
	protected void customDoEndTag() throws JspException, IdentityManagerException, UnsupportedEncodingException {
		
		// The type is chosen from the readonly flag before that flag is forced to true, so
		// readonly="false" yields the editor type while the column itself stays read-only.
		setType(isReadonly() ? Column.TYPE_DOCUMENT : Column.TYPE_DOCUMENT_EDITOR);
		setAlign("right");
		setReadonly(true);
		
		if (StringUtils.isBlank(getTitle())) {
			setTitle(getTagMessage("document"));
		}
		
		// A width of "0" is treated the same as an unset width.
		if (StringUtils.isBlank(getWidth()) || "0".equals(getWidth())) {
			setWidth("170px");
		}
		
		super.customDoEndTag();
	}

}
