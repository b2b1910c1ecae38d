<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="dif" uri="http://www.bratevex.pt/dif/tags/core" %>
<dif:document title="Error">
	<dif:errorMessage title="Request failed">The request could not be completed.</dif:errorMessage>
</dif:document>
