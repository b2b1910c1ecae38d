<%-- Stand-in view of the framework core's "MailSendStage": a mail form for the addresses given, its submit's result or error. --%>
<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="dif" uri="http://www.bratevex.pt/dif/tags/core" %>
<dif:document title="Send mail">
<script type="text/javascript">
openSendMailDialog = function(to) {
	refreshMailSendStage({to: to});
};
</script>
<div class="mailSend">
<p class="error">${stage.error}</p>
<p class="mailSent">${stage.sent}</p>
<form method="post" action="page?stage=MailSendStage">
	<input type="hidden" name="_formsubmitstage" value="MailSendStage" />
	<input type="hidden" name="_formsubmitname" value="sendmail" />
	<p><label for="mailTo">To</label> <input type="text" id="mailTo" name="to" value="${stage.to}" /></p>
	<p><label for="mailSubject">Subject</label> <input type="text" id="mailSubject" name="subject" /></p>
	<p><label for="mailBody">Message</label> <textarea id="mailBody" name="body"></textarea></p>
	<p><input type="submit" value="Send" /></p>
</form>
</div>
</dif:document>
