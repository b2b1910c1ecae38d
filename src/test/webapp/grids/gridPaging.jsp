<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="dif" uri="http://www.bratevex.pt/dif/tags/core" %>
<%@ taglib prefix="grid" uri="http://www.bratevex.pt/dif/tags/grid" %>
<%@ taglib prefix="form" uri="http://www.bratevex.pt/dif/tags/form" %>
<%@ taglib prefix="utils" uri="http://www.bratevex.pt/dif/tags/utils" %>
<dif:document title="Cities">
	<grid:grid id="cities" title="Cities" ajaxEvent="cities" recordsperpage="2" serversort="true">
		<form:filterForm name="cityFilter">
			<form:textField id="namefilter" label="Name" />
		</form:filterForm>
		<grid:column attribute="name" title="Name" />
		<grid:column attribute="population" title="Population" />
		<utils:datasetFilter attribute="population" value="232" />
	</grid:grid>
</dif:document>
