<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="dif" uri="http://www.bratevex.pt/dif/tags/core" %>
<%@ taglib prefix="grid" uri="http://www.bratevex.pt/dif/tags/grid" %>
<%@ taglib prefix="form" uri="http://www.bratevex.pt/dif/tags/form" %>
<dif:document title="Cities">
	<grid:grid id="cities" title="Cities" ajaxEvent="cities" recordsperpage="2" serversort="true">
		<form:filterForm name="cityFilter">
			<form:textField id="namefilter" label="Name" />
		</form:filterForm>
		<grid:column attribute="name" title="Name" />
		<grid:column attribute="population" title="Population" />
	</grid:grid>
</dif:document>
