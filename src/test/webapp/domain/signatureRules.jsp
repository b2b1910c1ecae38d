<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="dif" uri="http://www.bratevex.pt/dif/tags/core" %>
<%@ taglib prefix="form" uri="http://www.bratevex.pt/dif/tags/form" %>
<dif:document title="Signers">
	<form:form name="signers">
		<form:signatureConfigurationEditorField id="approved" value="31" readonly="true" signatureBusinessID="approvals" />
		<form:signatureConfigurationEditorField id="witnesses" signatureBusinessID="witnesses" />
	</form:form>
</dif:document>
