<%-- Stand-in for the framework core's error page (stage "errorstage"): the exception handed as the stage result "Exception" --%>
<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="dif" uri="http://www.bratevex.pt/dif/tags/core" %>
<dif:document>
	<dif:errorMessage title="${messages.title}">${messages.description}</dif:errorMessage>
</dif:document>
