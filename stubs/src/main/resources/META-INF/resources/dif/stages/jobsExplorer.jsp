<%-- Stand-in view of the framework core's "JobsExplorer" stage: the session's jobs and their state. --%>
<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="dif" uri="http://www.bratevex.pt/dif/tags/core" %>
<dif:document title="Jobs">
<div class="jobsExplorer">
<p class="error">${stage.error}</p>
<table class="jobs">
<tr><th>Job</th><th>Name</th><th>Application</th><th>Type</th><th>Active</th><th>Running</th><th>Executions</th><th>Last run</th></tr>
${stage.jobsHTML}
</table>
</div>
</dif:document>
