<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="dif" uri="http://www.bratevex.pt/dif/tags/core" %>
<%@ taglib prefix="form" uri="http://www.bratevex.pt/dif/tags/form" %>
<dif:document title="Multiselect">
	<form:form name="prefs">
		<form:multiselectField id="colours" label="Colours" ajaxEvent="colours" idField="code" descriptionField="name" />
	</form:form>
</dif:document>
