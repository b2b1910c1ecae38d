<%-- Stand-in view of the framework core's "FileBundleInstanceEditorStage": the file bundle instance, its status and files. --%>
<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="dif" uri="http://www.bratevex.pt/dif/tags/core" %>
<dif:document title="File bundle instance">
<% if (((pt.bratevex.dif.controller.stages.AbstractStandInStage) pageContext.getAttribute("stage")).getRefreshFunction() != null) { %>
<script type="text/javascript">
${stage.refreshFunction} = function(fileBundleInstanceID, title, isOpen) {
	refreshFileBundleInstanceEditorStage({fileBundleInstanceID: fileBundleInstanceID, readonly: !isOpen});
};
</script>
<% } %>
<div class="fileBundleInstanceEditor">
<p class="error">${stage.error}</p>
<p class="fileBundleInstanceID">${stage.instanceID}</p>
<p class="fileBundleInstanceMode">${empty stage.instanceID ? '' : stage.readonly ? 'read-only' : 'editable'}</p>
${stage.statusHTML}
</div>
</dif:document>
