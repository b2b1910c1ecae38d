<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="dif" uri="http://www.bratevex.pt/dif/tags/core" %>
<%@ taglib prefix="layout" uri="http://www.bratevex.pt/dif/tags/layout" %>
<%@ taglib prefix="utils" uri="http://www.bratevex.pt/dif/tags/utils" %>
<dif:document title="Uploads">
	<layout:multipleFileUpload id="docs" ajaxEvent="upload" allowedFileExtensions="txt, pdf">
		<utils:requestParameter name="folder" value="reports" />
	</layout:multipleFileUpload>
</dif:document>
