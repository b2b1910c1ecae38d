<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="dif" uri="http://www.bratevex.pt/dif/tags/core" %>
<%@ taglib prefix="grid" uri="http://www.bratevex.pt/dif/tags/grid" %>
<dif:document title="Selection">
	<grid:treeGrid id="cities" ajaxEvent="cities" multiSelect="true">
		<grid:column attribute="name" title="Name" />
	</grid:treeGrid>
</dif:document>
