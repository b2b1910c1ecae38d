<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="dif" uri="http://www.bratevex.pt/dif/tags/core" %>
<%@ taglib prefix="form" uri="http://www.bratevex.pt/dif/tags/form" %>
<%@ taglib prefix="crud" uri="http://www.bratevex.pt/dif/tags/crud" %>
<dif:document title="City">
	<crud:formCRUD title="City">
		<form:textField id="name" label="Name" />
		<form:textField id="district" label="District" />
	</crud:formCRUD>
</dif:document>
