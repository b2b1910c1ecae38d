<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="dif" uri="http://www.bratevex.pt/dif/tags/core" %>
<%@ taglib prefix="report" uri="http://www.bratevex.pt/dif/tags/report" %>
<dif:document title="Report preview">
	<report:reportInstancePreview id="preview" reportInstanceID="71" renderImmediate="true" />
	<report:reportAreasEditor id="orphan" />
</dif:document>
