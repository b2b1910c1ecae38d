<%-- Stand-in view of the framework core's "SignatureConfigurationEditorStage": a signature configuration and its signers, or the configurations to choose from. --%>
<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="dif" uri="http://www.bratevex.pt/dif/tags/core" %>
<dif:document title="Signature configuration">
<script type="text/javascript">
refreshSignatureConfiguration = function(signatureConfigurationID, field, edit) {
	refreshSignatureConfigurationEditorStage({signatureConfigurationID: signatureConfigurationID, field: field});
};
selectSignatureConfiguration = function(field) {
	refreshSignatureConfigurationEditorStage({field: field});
};
chooseSignatureConfiguration = function(field, signatureConfigurationID, name) {
	Ext.get(field).dom.value = signatureConfigurationID;
	Ext.get(field + 'desc').dom.value = name;
};
clearSignatureConfiguration = function(field, emptyText) {
	chooseSignatureConfiguration(field, '', emptyText);
};
</script>
<div class="signatureConfigurationEditor">
<p class="error">${stage.error}</p>
<p class="signatureConfigurationName">${stage.configurationName}</p>
<ul class="signers">${stage.signersHTML}</ul>
<ul class="signatureConfigurations">${stage.configurationsHTML}</ul>
</div>
</dif:document>
