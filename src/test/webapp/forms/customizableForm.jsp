<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="dif" uri="http://www.bratevex.pt/dif/tags/core" %>
<%@ taglib prefix="form" uri="http://www.bratevex.pt/dif/tags/form" %>
<dif:document title="Customizable form">
	<form:formCustomizer id="profileCustomizer" title="Customize" stageID="formscustom" formName="profile" />
	<form:form name="profile">
		<form:textField id="nickname" label="Nickname" />
		<form:textField id="email" label="Email" />
		<form:textField id="phone" label="Phone" />
	</form:form>
</dif:document>
