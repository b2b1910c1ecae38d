<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="dif" uri="http://www.bratevex.pt/dif/tags/core" %>
<%@ taglib prefix="form" uri="http://www.bratevex.pt/dif/tags/form" %>
<dif:document title="Basic">
	<form:form name="basic" readonly="${param.ro == 'true'}">
		<form:textField id="title" label="Title" />
		<form:dateField id="birth" label="Birth" />
		<form:checkBoxField id="active" label="Active" />
		<form:memoField id="notes" label="Notes" />
		<form:timeField id="hour" label="Hour" />
		<form:hiddenField id="secret" />
		<form:radioField id="size" label="Size" options="${stage.sizes}" />
	</form:form>
</dif:document>
