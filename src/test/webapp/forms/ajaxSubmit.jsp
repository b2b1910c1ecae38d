<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="dif" uri="http://www.bratevex.pt/dif/tags/core" %>
<%@ taglib prefix="form" uri="http://www.bratevex.pt/dif/tags/form" %>
<dif:document title="AJAX submit">
	<form:form name="greet">
		<form:textField id="name" label="Name" />
		<form:formOnAJAXSubmit resultVar="answer">showGreeting(answer.greeting);</form:formOnAJAXSubmit>
	</form:form>
</dif:document>
