<%-- Example web app of the host stand-in: the view of the example stage "home" (a form and a grid). --%>
<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="dif" uri="http://www.bratevex.pt/dif/tags/core" %>
<%@ taglib prefix="form" uri="http://www.bratevex.pt/dif/tags/form" %>
<%@ taglib prefix="grid" uri="http://www.bratevex.pt/dif/tags/grid" %>
<dif:document title="DIF example">
	<form:form name="contact" title="Contact">
		<form:textField id="name" label="Name" />
		<form:textField id="city" label="City" />
	</form:form>
	<grid:grid id="people" title="People" ajaxEvent="people">
		<grid:column attribute="name" title="Name" />
		<grid:column attribute="city" title="City" />
	</grid:grid>
</dif:document>
