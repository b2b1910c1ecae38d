<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="dif" uri="http://www.bratevex.pt/dif/tags/core" %>
<%@ taglib prefix="grid" uri="http://www.bratevex.pt/dif/tags/grid" %>
<dif:document title="People">
	<grid:grid id="people" ajaxEvent="people">
		<grid:column attribute="name" title="Name" />
		<grid:rowActionSendMail emailAttributesPath="contact.email" />
	</grid:grid>
</dif:document>
