<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="dif" uri="http://www.bratevex.pt/dif/tags/core" %>
<%@ taglib prefix="utils" uri="http://www.bratevex.pt/dif/tags/utils" %>
<%@ taglib prefix="form" uri="http://www.bratevex.pt/dif/tags/form" %>
<%@ taglib prefix="report" uri="http://www.bratevex.pt/dif/tags/report" %>
<dif:document title="Documents">
	<utils:downloadList message="Files" description="All the files">
		<utils:download id="manual" urls="files/manual.pdf" message="Manual" mimetype="application/pdf" />
		<utils:documentGenerator id="stored" documentID="${param.doc}" />
	</utils:downloadList>
	<utils:documentGenerator id="invoice" eventID="invoice" parameters="year=2024,month=3" message="Invoice" layout="simple" />
	<report:pDFPreview id="preview" title="Preview" documentID="${param.doc}" />
	<form:contentEditor id="note" contentID="layoutnote" />
	<form:contentEditor id="ro" contentID="layoutnote" readOnly="true" />
	<form:contentEditor id="missing" contentID="layoutnosuchcontent" />
</dif:document>
