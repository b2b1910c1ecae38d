<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="dif" uri="http://www.bratevex.pt/dif/tags/core" %>
<%@ taglib prefix="form" uri="http://www.bratevex.pt/dif/tags/form" %>
<dif:document title="Uploads">
	<form:form name="upload">
		<form:fileUploadField id="file" label="File" mimeTypes="text/plain" />
		<form:imageUploadField id="photo" label="Photo" />
	</form:form>
</dif:document>
