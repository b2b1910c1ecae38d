<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="dif" uri="http://www.bratevex.pt/dif/tags/core" %>
<%@ taglib prefix="form" uri="http://www.bratevex.pt/dif/tags/form" %>
<dif:document title="Order">
	<form:form name="order" lockToPerformChanges="true">
		<form:textField id="item" label="Item" />
	</form:form>
</dif:document>
