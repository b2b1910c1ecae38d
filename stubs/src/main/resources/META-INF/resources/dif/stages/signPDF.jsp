<%-- Stand-in view of the framework core's "signpdf" stage: the document to sign, its signers and a sign action that calls back the dialog. --%>
<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="dif" uri="http://www.bratevex.pt/dif/tags/core" %>
<dif:document title="Sign PDF">
<div class="signPDF">
<p class="error">${stage.error}</p>
<% if (((pt.bratevex.dif.controller.stages.SignPDFStage) pageContext.getAttribute("stage")).getBusinessID() != null) { %>
<p class="signDocument">${stage.businessID}</p>
<ul class="signers">${stage.signersHTML}</ul>
<p class="personalTypes">${stage.personalTypes}</p>
<button type="button" id="signPDFSign" onclick="${stage.signAction}">Sign</button>
<% } %>
</div>
</dif:document>
