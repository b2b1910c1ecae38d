<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="dif" uri="http://www.bratevex.pt/dif/tags/core" %>
<%@ taglib prefix="utils" uri="http://www.bratevex.pt/dif/tags/utils" %>
<dif:document title="Misplaced">
	<utils:actions><utils:globalRequestParameter name="lang" value="pt" /></utils:actions>
</dif:document>
