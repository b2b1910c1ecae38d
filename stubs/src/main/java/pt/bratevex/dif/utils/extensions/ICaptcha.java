// Stand-in for the framework core's captcha contract: the value the user had to type, the value submitted,
// and whether they match.
package pt.bratevex.dif.utils.extensions;

import pt.bratevex.dif.controller.interfaces.IDIFContext;

public interface ICaptcha {

	String getCaptchaRequiredValue(IDIFContext context);

	String getCaptchaSubmitedValue(IDIFContext context);

	boolean isCaptchaValueValid(IDIFContext context);
}
