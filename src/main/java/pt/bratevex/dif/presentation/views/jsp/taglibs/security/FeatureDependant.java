/*
 * JSP tag that includes its body only when hasAccessToFeature accepts the featureID given through
 * the tag attribute, and skips the body otherwise. Nothing is written at the end tag.
 */
package pt.bratevex.dif.presentation.views.jsp.taglibs.security;

import java.io.UnsupportedEncodingException;

import javax.servlet.jsp.JspException;

import pt.bratevex.dif.exception.security.IdentityManagerException;
import pt.bratevex.dif.presentation.views.jsp.taglibs.AbstractInnerDIFTag;
import pt.bratevex.utils.config.ConfigurationException;

public class FeatureDependant extends AbstractInnerDIFTag {

	private static final long	serialVersionUID	= 1081714134066881263L;
	
	private String featureID;

	@Override
	protected void customDoEndTag() throws JspException, ConfigurationException, IdentityManagerException, UnsupportedEncodingException {
	}

	@Override
	public int customDoStartTag() throws JspException {
		// featureID is passed as it stands, so it is still null here if the attribute was never
		// set.
		if (hasAccessToFeature(featureID)) {
			return EVAL_BODY_INCLUDE;
		} else {
			return SKIP_BODY;
		}
	}

	public String getFeatureID() {
		return featureID;
	}

	public void setFeatureID(String featureID) {
		this.featureID = featureID;
	}

}
