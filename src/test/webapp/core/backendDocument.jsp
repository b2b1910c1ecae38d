<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="dif" uri="http://www.bratevex.pt/dif/tags/core" %>
<%@ taglib prefix="form" uri="http://www.bratevex.pt/dif/tags/form" %>
<dif:document title="Back end" javaScriptAPI="extjs3">
	<form:form name="backend">
		<form:dateField id="day" label="Day" />
	</form:form>
</dif:document>
