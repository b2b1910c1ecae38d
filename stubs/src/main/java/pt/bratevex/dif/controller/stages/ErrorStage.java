// Stand-in for the framework core's error stage ("errorstage"): the error page that the controller shows when a
// stage throws, handed the exception as the stage result "Exception" (read by the errorMessage tag), and the
// AJAX event "reportissue" of its report window, which mails the issue (title, body and the page's details) to
// the address given, through the stand-in's mail sender, when the error handling settings allow reports.
package pt.bratevex.dif.controller.stages;

import pt.bratevex.dif.controller.interfaces.IDIFContext;
import pt.bratevex.dif.dem.annotations.entities.StageDefinition;
import pt.bratevex.dif.dem.annotations.presentation.OnAJAX;
import pt.bratevex.dif.dem.annotations.stage.Context;
import pt.bratevex.dif.dem.annotations.stage.View;
import pt.bratevex.dif.dem.objects.ViewObject;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.JSONResponse;
import pt.bratevex.dif.startup.DIFErrorHandingConfiguration;
import pt.bratevex.dif.startup.DIFStartupConfiguration;
import pt.bratevex.dif.utils.mail.MailSender;
import pt.bratevex.dif.utils.mail.MailType;
import pt.bratevex.utils.common.StringUtils;

@StageDefinition(id = "errorstage", name = "Error", service = "dataproviderservice")
public class ErrorStage {

	@Context
	protected IDIFContext context;

	@View(target = "/dif/error.jsp")
	protected ViewObject view;

	private String parameter(String name) {
		return StringUtils.toStringOrNull(context.getRequest().getParameter(name));
	}

	/** Reports are allowed as for the errorMessage tag: always in a controlled environment, else by the settings. */
	@OnAJAX("reportissue")
	public JSONResponse reportIssue() {
		boolean allowed = DIFStartupConfiguration.getDemoMode() || DIFStartupConfiguration.getDeveloperMode() || DIFStartupConfiguration.getTestingMode()
				|| DIFErrorHandingConfiguration.getInstance().isAllowReportIssue();
		if (!allowed || StringUtils.isBlank(parameter("title")) || StringUtils.isBlank(parameter("email")))
			return new JSONResponse(false);
		MailSender.getInstance().sendEmail(MailType.PLAIN_TEXT, null, parameter("email"), null, null, parameter("title"),
				StringUtils.nvl(parameter("body"), "") + "\n" + StringUtils.nvl(parameter("content"), ""), null, null, null, false, false, null);
		return new JSONResponse(true);
	}
}
