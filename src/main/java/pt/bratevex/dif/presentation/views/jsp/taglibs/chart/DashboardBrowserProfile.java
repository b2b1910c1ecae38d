/*
 * Tag that attaches one profile id/value pair to the nearest enclosing dashboard component (any
 * IDashboardComponent) at its end tag. It ignores its body, and blank attributes or a missing
 * ancestor make it do nothing.
 */
package pt.bratevex.dif.presentation.views.jsp.taglibs.chart;

import javax.servlet.jsp.JspException;

import pt.bratevex.dif.presentation.views.jsp.taglibs.AbstractInnerDIFTag;
import pt.bratevex.utils.common.StringUtils;

/**
 * <p>The ExtJS Dashboard Stats Manager profile tag.</p> 
 *
 */
public class DashboardBrowserProfile extends AbstractInnerDIFTag {

	private static final long serialVersionUID = 2737207854506177162L;

	private String value;
	
	@Override
	protected void cleanUp() {
		super.cleanUp();
		value = null;
	}
	
	@Override
	protected void customDoEndTag() throws JspException {
		
		IDashboardComponent dashboardComponent = findAncestorWithClass(IDashboardComponent.class);
		
		// Both id and value must be non-blank; otherwise nothing is added and no error is raised.
		if (dashboardComponent != null && StringUtils.isNotBlank(getId()) && StringUtils.isNotBlank(getValue())) {
			dashboardComponent.addProfile(getId(), getValue());
		}
		
	}
	
	@Override
	public int doStartTag() throws JspException {
		
		// The body is never evaluated; only the attributes matter.
		return SKIP_BODY;
		
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

}
