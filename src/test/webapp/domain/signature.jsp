<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="dif" uri="http://www.bratevex.pt/dif/tags/core" %>
<%@ taglib prefix="form" uri="http://www.bratevex.pt/dif/tags/form" %>
<%@ taglib prefix="layout" uri="http://www.bratevex.pt/dif/tags/layout" %>
<%@ taglib prefix="sig" uri="http://www.bratevex.pt/dif/tags/signatureconfiguration" %>
<dif:document title="Contract">
	<form:form name="contract">
		<form:signatureConfigurationEditorField id="signers" label="Signers" value="31" signatureBusinessID="contracts" createNewSignatureConfigurations="false" />
	</form:form>
	<sig:signatureConfigurationEditor signatureConfigurationID="31" />
	<layout:signPDFDialog id="sign" succesCallBackFunc="signed" digitalSignatureBusinessId="contracts" />
</dif:document>
