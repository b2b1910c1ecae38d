<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="dif" uri="http://www.bratevex.pt/dif/tags/core" %>
<%@ taglib prefix="form" uri="http://www.bratevex.pt/dif/tags/form" %>
<dif:document title="More">
	<form:form name="more">
		<form:phoneField id="phone" label="Phone" />
		<form:jasperReportField id="report" label="Report" />
		<form:dateRangeField id="period" dateEndId="periodEnd" label="Period" />
		<form:hTMLEditorField id="body" label="Body" />
		<form:radioGroup id="sizeGroup" label="Group" options="${stage.sizes}">
			<form:radioField id="size" label="Size" />
		</form:radioGroup>
		<form:indentFields id="indent" label="Indent">
			<form:textField id="title" label="Title" />
		</form:indentFields>
	</form:form>
</dif:document>
