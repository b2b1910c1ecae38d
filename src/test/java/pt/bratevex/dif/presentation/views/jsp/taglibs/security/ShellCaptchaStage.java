/*
 * The injected context is shared by the captcha check, which reads the posted answer from it, and
 * by the result message, which the page then shows.
 */
package pt.bratevex.dif.presentation.views.jsp.taglibs.security;

import pt.bratevex.dif.controller.interfaces.IDIFContext;
import pt.bratevex.dif.dem.annotations.entities.StageDefinition;
import pt.bratevex.dif.dem.annotations.presentation.OnSubmit;
import pt.bratevex.dif.dem.annotations.stage.Context;
import pt.bratevex.dif.dem.annotations.stage.View;
import pt.bratevex.dif.dem.objects.ViewObject;
import pt.bratevex.dif.ioc.DIFIoCRegistry;
import pt.bratevex.dif.utils.extensions.ICaptcha;

/** A sign-up form with a captcha; the submit checks the captcha with the ICaptcha bound in IoC. */
@StageDefinition(id = "shellcaptcha", name = "Captcha page", service = "testservice")
public class ShellCaptchaStage {

	/**
	 * Filled in by the framework before signup runs, since the captcha implementation reads the
	 * posted value through it.
	 */
	@Context
	protected IDIFContext context;

	@View(target = "/shell/captcha.jsp")
	protected ViewObject view;

	@OnSubmit("signup")
	public void signup() {
		// The ICaptcha implementation is looked up in the IoC registry on each submit, so
		// whichever binding is current at that time decides.
		boolean valid = DIFIoCRegistry.getRegistry().getImplementation(ICaptcha.class).isCaptchaValueValid(context);
		// The message type and the text come from the same flag, and the tests look for "captcha
		// accepted" and "captcha refused" exactly.
		context.addResultMessage(valid ? "ok" : "error", "Captcha", valid ? "captcha accepted" : "captcha refused");
	}
}
