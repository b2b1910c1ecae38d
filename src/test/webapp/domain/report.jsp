<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="dif" uri="http://www.bratevex.pt/dif/tags/core" %>
<%@ taglib prefix="report" uri="http://www.bratevex.pt/dif/tags/report" %>
<dif:document title="Report">
	<report:reportAreasEditor id="editor" reportInstanceID="71">
		<report:reportInstancePreviewAction id="approve" title="Approve" handler="approve();" />
	</report:reportAreasEditor>
</dif:document>
