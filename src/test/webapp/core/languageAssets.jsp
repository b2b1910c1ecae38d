<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="dif" uri="http://www.bratevex.pt/dif/tags/core" %>
<%@ page import="pt.bratevex.dif.presentation.views.jsp.taglibs.core.Document, pt.bratevex.dif.presentation.views.jsp.objects.contributions.JavaScriptDocumentContribution" %>
<dif:document title="Widgets">
	<% ((Document) pageContext.getAttribute("document")).getContributions().addContribution(new JavaScriptDocumentContribution("coreWidgets", "js/coreWidgets.js")); %>
</dif:document>
