/*
 * List-picker tag for choosing groups. Before handing over to ListPicker's own end-tag rendering,
 * it sets a default title when none is given, a default height, the page size, and the ajax source
 * and column layout of the group grid.
 */
package pt.bratevex.dif.presentation.views.jsp.taglibs.security;

import javax.servlet.jsp.JspException;

import pt.bratevex.dif.presentation.views.jsp.taglibs.layout.ListPicker;
import pt.bratevex.utils.common.StringUtils;

public class GroupPicker extends ListPicker {

	private static final long	serialVersionUID	= 6003881080813657414L;

	@Override
	public void customDoEndTag() throws JspException {

		if (StringUtils.isBlank(getTitle())) setTitle(getTagMessage("tituloDialog"));

		setHeightIfNull(700);
		setAutoResizeToContent(true);
		
		setRecordsperpage(20L);
		
		// The document's security token is appended to the groups service request, so each grid
		// fetch carries it.
		setAjaxEvent("difservicesutil:groups?securityToken=" + getDocumentTag().getSecurityToken());
		setIdColumnVisible(true);
		setIdColumnTitle(getTagMessage("loginName"));
		setIdColumnSize("50");
		setDescriptionColumnAttribute("name");
		setDescriptionColumnTitle(getTagMessage("name"));

		super.customDoEndTag();
	}
}
