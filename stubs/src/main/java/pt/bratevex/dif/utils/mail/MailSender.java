// Stand-in for the framework core's mail sender. The stand-in has no mail server: each mail is written to the
// log (DIFLogger, INFO) instead of being sent.
package pt.bratevex.dif.utils.mail;

import pt.bratevex.dif.utils.logging.DIFLogger;

public class MailSender {

	private static final MailSender INSTANCE = new MailSender();

	public static MailSender getInstance() {
		return INSTANCE;
	}

	public void sendEmail(MailType type, String from, String to, String cc, String bcc, String subject, String body,
			Object attachments, Object replyTo, Object headers, boolean async, boolean critical, Object charset) {
		DIFLogger.getLogger().info("Mail (" + type + ") from " + from + " to " + to + (cc == null ? "" : ", cc " + cc)
				+ (bcc == null ? "" : ", bcc " + bcc) + ": " + subject + "\n" + body);
	}
}
