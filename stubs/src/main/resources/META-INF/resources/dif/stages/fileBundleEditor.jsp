<%-- Stand-in view of the framework core's "FileBundleEditorStage": the file bundle and its files. --%>
<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="dif" uri="http://www.bratevex.pt/dif/tags/core" %>
<dif:document title="File bundle">
<% if (((pt.bratevex.dif.controller.stages.AbstractStandInStage) pageContext.getAttribute("stage")).getRefreshFunction() != null) { %>
<script type="text/javascript">
${stage.refreshFunction} = function(fileBundleID) {
	refreshFileBundleEditorStage({fileBundleID: fileBundleID});
};
</script>
<% } %>
<div class="fileBundleEditor">
<p class="error">${stage.error}</p>
<p class="fileBundleName">${stage.bundleName}</p>
<ul class="fileBundleFiles">${stage.filesHTML}</ul>
</div>
</dif:document>
