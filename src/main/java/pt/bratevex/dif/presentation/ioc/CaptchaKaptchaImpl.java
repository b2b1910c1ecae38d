/*
 * Reads the captcha answer stored in the HTTP session and the answer posted with a form, then
 * compares them. The required value comes from the servlet request kept under the
 * "originalRequest" attribute. The submitted value is accepted only when the post belongs to the
 * current stage. isCaptchaValueValid combines the two getters.
 */
package pt.bratevex.dif.presentation.ioc;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import pt.bratevex.dif.controller.interfaces.IDIFContext;
import pt.bratevex.dif.utils.extensions.ICaptcha;
import pt.bratevex.utils.common.StringUtils;

public class CaptchaKaptchaImpl implements ICaptcha {

	public String getCaptchaRequiredValue(IDIFContext context) {
		// The underlying servlet request is taken from a request attribute, so the caller must
		// have stored it under "originalRequest" beforehand.
		HttpServletRequest req = (HttpServletRequest) context.getRequest()
				.getAttribute("originalRequest");
		// Passing true creates a session if none exists yet.
		HttpSession session = req.getSession(true);
		return StringUtils.toStringOrNull(session
				.getAttribute("KAPTCHA_SESSION_KEY"));
	}

	public String getCaptchaSubmitedValue(IDIFContext context) {
		Object submitStage   = context.getRequest().getParameter("_formsubmitstage");
		Object submitForm    = context.getRequest().getParameter("_formsubmitname");

		// A submitted value counts only when the posted stage matches the current stage, ignoring
		// case, and a form name is present. Otherwise the answer is treated as not submitted.
		if (submitStage == null || !context.getStage().equalsIgnoreCase(submitStage.toString()) || submitForm == null ) {
			return null;
		}

		return StringUtils.toStringOrNull(context.getRequest().getParameter("captchaValue"));
	}

	public boolean isCaptchaValueValid(IDIFContext context) {
		String required = StringUtils.nvl(getCaptchaRequiredValue(context), "");
		String value    = StringUtils.nvl(getCaptchaSubmitedValue(context), "");
		
		// An empty required value never validates, so a missing session answer cannot match a
		// missing submission. The comparison is case-sensitive: with "ab12" required, a submitted
		// "AB12" fails.
		return !required.isEmpty() && value.equals(required);
	}
}
