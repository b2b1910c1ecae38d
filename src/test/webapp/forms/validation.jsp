<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="dif" uri="http://www.bratevex.pt/dif/tags/core" %>
<%@ taglib prefix="form" uri="http://www.bratevex.pt/dif/tags/form" %>
<dif:document title="Validation">
	<form:form name="signup">
		<form:textField id="name" label="Name" />
		<form:textField id="code" label="Code" />
		<form:textField id="contact" label="Contact" />
		<form:textField id="channel" label="Channel" />
		<form:textField id="phone" label="Phone" />
		<form:textField id="email" label="Email" />
	</form:form>
</dif:document>
