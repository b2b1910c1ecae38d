<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="dif" uri="http://www.bratevex.pt/dif/tags/core" %>
<%@ taglib prefix="layout" uri="http://www.bratevex.pt/dif/tags/layout" %>
<dif:document title="Trip">
	<layout:wizard name="${stage.wizardDefinition.name}" definition="${stage.wizardDefinition}">step of ${stage.wizardDefinition.activeStep}</layout:wizard>
</dif:document>
