// Stand-in for the framework core's "MailSendStage" (the mail dialog of the grids' send mail row action): its page
// is a mail form addressed to "to" and defines openSendMailDialog(to), which the row action calls with the row's
// addresses (comma separated) to show the form for them. Its submit ("sendmail") goes through the stand-in's mail
// sender (kept in the log, not sent out) from the session user's address; a bad address gives its error.
package pt.bratevex.dif.controller.stages;

import pt.bratevex.dif.dem.annotations.entities.StageDefinition;
import pt.bratevex.dif.dem.annotations.presentation.OnSubmit;
import pt.bratevex.dif.dem.annotations.stage.View;
import pt.bratevex.dif.dem.objects.ViewObject;
import pt.bratevex.dif.utils.mail.MailSender;
import pt.bratevex.dif.utils.mail.MailType;

@StageDefinition(id = "MailSendStage", name = "Send mail", service = "dataproviderservice")
public class MailSendStage extends AbstractStandInStage {

	@View(target = "/dif/stages/mailSend.jsp")
	protected ViewObject view;

	private String sent;

	/** The addresses the form is for. */
	public String getTo() {
		return html(parameter("to"));
	}

	/** What the last submit sent; null before it. */
	public String getSent() {
		return sent;
	}

	@OnSubmit("sendmail")
	public void sendMail() {
		String to = parameter("to");
		if (to == null || !to.matches("[^@,\\s]+@[^@,\\s]+(\\s*,\\s*[^@,\\s]+@[^@,\\s]+)*")) {
			error = "Bad mail address " + html(to);
			return;
		}
		MailSender.getInstance().sendEmail(MailType.PLAIN_TEXT, context.getSession().isLogged() ? context.getSession().getUser().getEmail() : null, to,
				null, null, parameter("subject"), parameter("body"), null, null, null, false, false, null);
		sent = "Mail \"" + html(parameter("subject")) + "\" sent to " + html(to);
	}
}
