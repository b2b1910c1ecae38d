<%-- Stand-in view of the framework core's "createuser" stage: the dialog "newUserDialog" with the new user's fields. --%>
<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="dif" uri="http://www.bratevex.pt/dif/tags/core" %>
<%@ taglib prefix="layout" uri="http://www.bratevex.pt/dif/tags/layout" %>
<dif:document title="New user">
<script type="text/javascript">
createNewUser = function() {
	var params = {};
	Ext.Array.each(['userid', 'username', 'useremail', 'userpassword', 'userpasswordcheck'], function(field) {
		params[field] = Ext.get(field).dom.value;
	});
	Ext.Ajax.request({url: 'ajax/createuser/create', params: params, success: function(response) {
		var answer = Ext.decode(response.responseText);
		Ext.get('newUserError').dom.innerHTML = answer.success ? '' : Ext.String.htmlEncode(answer.message);
		if (answer.success && window.parentUserListPickerOnCreate)
			parentUserListPickerOnCreate(answer.id);
	}});
};
</script>
<layout:dialog id="newUserDialog" title="New user">
<p class="error" id="newUserError"></p>
<p><label for="userid">Login</label> <input type="text" id="userid" name="userid" /></p>
<p><label for="username">Name</label> <input type="text" id="username" name="username" /></p>
<p><label for="useremail">E-mail</label> <input type="text" id="useremail" name="useremail" /></p>
<p><label for="userpassword">Password</label> <input type="password" id="userpassword" name="userpassword" /></p>
<p><label for="userpasswordcheck">Password again</label> <input type="password" id="userpasswordcheck" name="userpasswordcheck" /></p>
<p><button type="button" id="newUserCreate" onclick="createNewUser();">Create</button></p>
</layout:dialog>
</dif:document>
