<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="dif" uri="http://www.bratevex.pt/dif/tags/core" %>
<%@ taglib prefix="grid" uri="http://www.bratevex.pt/dif/tags/grid" %>
<%@ taglib prefix="fb" uri="http://www.bratevex.pt/dif/tags/filebundle" %>
<dif:document title="Orders">
	<grid:grid id="orders" title="Orders" ajaxEvent="orders">
		<grid:column attribute="id" title="Order" />
		<fb:fileBundleInstanceEditorGridColumn attribute="bundle" title="Documents" />
	</grid:grid>
	<fb:fileBundleInstanceEditor fileBundleInstanceID="903" />
	<fb:fileBundleEditor fileBundleID="700" />
</dif:document>
