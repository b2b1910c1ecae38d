<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="dif" uri="http://www.bratevex.pt/dif/tags/core" %>
<%@ taglib prefix="grid" uri="http://www.bratevex.pt/dif/tags/grid" %>
<%@ taglib prefix="crud" uri="http://www.bratevex.pt/dif/tags/crud" %>
<dif:document title="Cities">
	<crud:gridCRUD id="cities" title="Cities" ajaxEvent="records">
		<grid:column attribute="name" title="Name" />
		<grid:column attribute="district" title="District" />
	</crud:gridCRUD>
</dif:document>
