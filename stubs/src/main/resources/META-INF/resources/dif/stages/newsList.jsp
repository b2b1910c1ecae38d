<%-- Stand-in view of the framework core's "NewsList" stage: the dialog "newsList" with the session's news. --%>
<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="dif" uri="http://www.bratevex.pt/dif/tags/core" %>
<%@ taglib prefix="layout" uri="http://www.bratevex.pt/dif/tags/layout" %>
<dif:document title="News">
<layout:dialog id="newsList" title="News">
<ul class="newsList">${stage.newsHTML}</ul>
</layout:dialog>
</dif:document>
