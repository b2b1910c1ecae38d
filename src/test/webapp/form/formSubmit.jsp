<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="dif" uri="http://www.bratevex.pt/dif/tags/core" %>
<%@ taglib prefix="form" uri="http://www.bratevex.pt/dif/tags/form" %>
<dif:document title="Form">
	<form:form name="contact" title="Contact">
		<form:textField id="name" label="Name" />
	</form:form>
</dif:document>
