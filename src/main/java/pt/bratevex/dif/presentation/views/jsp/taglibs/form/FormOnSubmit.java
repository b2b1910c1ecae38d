/*
 * Tag whose body becomes the enclosing form's submit JavaScript: at end tag a non-blank body is
 * passed through JavaScript processing and set on the nearest Form ancestor. With no Form
 * ancestor, no body or a blank body, nothing happens.
 */
package pt.bratevex.dif.presentation.views.jsp.taglibs.form;

import java.io.UnsupportedEncodingException;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.BodyContent;

import pt.bratevex.dif.exception.security.IdentityManagerException;
import pt.bratevex.dif.model.dataset.DataSetException;
import pt.bratevex.dif.presentation.views.jsp.taglibs.AbstractInnerDIFTag;
import pt.bratevex.dif.workflow.exceptions.WorkflowException;
import pt.bratevex.utils.common.StringUtils;
import pt.bratevex.utils.config.ConfigurationException;

public class FormOnSubmit extends AbstractInnerDIFTag {

	private static final long	serialVersionUID	= 2336223722524183549L;

	/**
	 * Caches the ancestor lookup for this tag instance.
	 */
	private Form				form				= null;

	@Override
	protected void customDoEndTag() throws JspException, ConfigurationException, IdentityManagerException,
			UnsupportedEncodingException {
		if (getParentForm() != null) {
			BodyContent bodyContent = getBodyContent();
			if (bodyContent != null) {
				String content = bodyContent.getString();
				if (StringUtils.isNotBlank(content)) {
					getParentForm().setOnSubmit(processJavaScriptCode(content));
				}
			}
		}
	}

	private Form getParentForm() {
		// A null result is not stored, so the ancestor search repeats on every call until a form
		// is found.
		if (form == null) {
			form = findAncestorWithClass(Form.class);
		}
		return form;
	}
}
