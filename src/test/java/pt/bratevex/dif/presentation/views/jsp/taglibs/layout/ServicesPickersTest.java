/*
 * Registers the pickers page and prepares data before fetching it: two document categories (Leases
 * under Contracts) and a workflow. It then extracts the security token from the users picker's
 * store config, and that token is reused for every later AJAX call. The records helper first
 * checks that the page wires the given difservicesutil event with the token. It then fetches the
 * first 20 records and indexes them by id, and each test checks one picker's records. The category
 * and workflow must exist before the tests query the documentCategories and workflows events.
 */
package pt.bratevex.dif.presentation.views.jsp.taglibs.layout;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import pt.bratevex.dif.documents.model.data.DocumentCategory;
import pt.bratevex.dif.presentation.HostTestSupport;
import pt.bratevex.dif.workflow.IWorkflow;
import pt.bratevex.dif.workflow.WorkflowAPIInstance;
import pt.bratevex.dif.workflow.WorkflowExecutionContext;
import pt.bratevex.dif.workflow.WorkflowManager;
import pt.bratevex.dif.workflow.definition.ProfileDefinition;
import pt.bratevex.dif.workflow.definition.StateActionDefinition;
import pt.bratevex.dif.workflow.definition.WorkflowDefinition;
import pt.bratevex.dif.workflow.definition.WorkflowRecord;
import pt.bratevex.utils.common.DIFLocale;
import pt.bratevex.utils.common.LocaleUtils;

/**
 * The user, group, language, document category and workflow pickers: each grid reads the "difservicesutil" stage
 * with the page's security token, which answers the records of the identity manager, the locales, the document
 * categories and the workflows.
 */
class ServicesPickersTest extends HostTestSupport {

	private static String page;

	/**
	 * Taken from the users store only. records then asserts that every other picker's store
	 * carries this same value.
	 */
	private static String token;

	@BeforeAll
	static void stages() throws Exception {
		register(ServicesPickersStage.class);
		// Contracts has a null parent. Leases links to it through its documentCategory attribute,
		// so the picker can answer the parent's name.
		DocumentCategory contracts = category(901L, "Contracts", null);
		DocumentCategory leases = category(902L, "Leases", contracts);
		// Set on the Leases object after the insert. The document category test expects 902 to be
		// answered with autoMap true.
		leases.setAttribute("autoMap", true);
		// The record gives id 903, business class "servicesleave" and version "2", which the
		// picker answers as versionCalc "v2". The IWorkflow stub supplies only the name "Leave
		// request"; its other methods answer false or empty maps.
		WorkflowManager.getInstance().addWorkflow(new WorkflowDefinition(new WorkflowRecord(903L, "servicesleave", "2"), new IWorkflow() {
			public boolean canFreezeWorkflowInstance(WorkflowAPIInstance i, WorkflowExecutionContext c) { return false; }
			public boolean canUnfreezeWorkflowInstance(WorkflowAPIInstance i, WorkflowExecutionContext c) { return false; }
			public String getName() { return "Leave request"; }
			public Map<String, ProfileDefinition> getProfileDefinitions() { return Collections.emptyMap(); }
			public Map<Long, List<String>> getWorkflowStateActionLogByProfileID(StateActionDefinition a, WorkflowAPIInstance i) { return Collections.emptyMap(); }
			public boolean isAdministrator(WorkflowAPIInstance i, WorkflowExecutionContext c) { return false; }
		}));
		page = get("page?stage=servicespickers");
		// The capture group ([^']+) takes everything between the quotes, and \s+ lets any
		// whitespace separate the url, simpleSortMode and extraParams entries.
		Matcher matcher = Pattern.compile("url: 'ajax/difservicesutil/users',\\s+simpleSortMode: true,\\s+extraParams:\\{securityToken:'([^']+)'\\}").matcher(page);
		assertTrue(matcher.find(), page);
		token = matcher.group(1);
	}

	/**
	 * Builds a category from an id, a name and an optional parent, inserts it into the
	 * DocumentCategory data set, and returns it so that it can serve as a parent or be changed
	 * further.
	 */
	private static DocumentCategory category(Long id, String name, DocumentCategory parent) throws Exception {
		DocumentCategory category = new DocumentCategory();
		category.setAttribute("id", id);
		category.setAttribute("name", name);
		category.setAttribute("documentCategory", parent);
		DocumentCategory.getDataSetInstance().insert(category);
		return category;
	}

	/** The picker's store reads the event with the page's token; the records it answers, by id. */
	private static JSONObject records(String event) throws Exception {
		// Stripping all whitespace and the "simpleSortMode:true," entry puts url and extraParams
		// next to each other, so one contains check works whether or not a store has the sort
		// flag. The event name is the failure message.
		assertTrue(page.replaceAll("\\s+", "").replace("simpleSortMode:true,", "").contains("url:'ajax/difservicesutil/" + event + "',extraParams:{securityToken:'" + token + "'"), event);
		// limit=20 is the largest page read. Since the total must equal the result length, any
		// picker with more than 20 records would fail here.
		JSONObject answer = new JSONObject(get("ajax/difservicesutil/" + event + "?securityToken=" + token + "&start=0&limit=20"));
		JSONObject byID = new JSONObject();
		JSONArray result = answer.getJSONArray("result");
		// Records are keyed by their "id" string; if two records shared an id, the later one would
		// replace the earlier.
		for (int i = 0; i < result.length(); i++)
			byID.put(result.getJSONObject(i).getString("id"), result.getJSONObject(i));
		assertEquals(result.length(), answer.getInt("total"));
		return byID;
	}

	@Test
	void userPickerListsTheUsers() throws Exception {
		JSONObject users = records("users");
		assertEquals("John Doe", users.getJSONObject("jdoe").getString("name"));
		assertEquals("Administrator", users.getJSONObject("admin").getString("name"));
	}

	/** The picker's new user dialog (the core's "createuser" stand-in) adds the user that the picker then lists. */
	@Test
	void createdUserIsListedByThePicker() throws Exception {
		// The createuser page must render the password confirmation field that the post below
		// fills.
		assertTrue(get("page?stage=createuser").contains("<input type=\"password\" id=\"userpasswordcheck\" name=\"userpasswordcheck\" />"));
		Map<String, String> user = Map.of("userid", "mcosta", "username", "Maria Costa", "userpassword", "pw", "userpasswordcheck", "pw");
		// The form fields are posted as the create event's parameters, and the answer must report
		// success with the new login as id.
		JSONObject created = new JSONObject(post("ajax/createuser/create", user));
		assertTrue(created.getBoolean("success"), created.toString());
		assertEquals("mcosta", created.getString("id"));
		assertEquals("Maria Costa", records("users").getJSONObject("mcosta").getString("name"));
		// Posting the same login a second time is refused with a message naming that login.
		assertEquals("The login mcosta cannot be used", new JSONObject(post("ajax/createuser/create", user)).getString("message"));
	}

	@Test
	void groupPickerListsTheGroups() throws Exception {
		JSONObject groups = records("groups");
		assertEquals("Administrators", groups.getJSONObject("admins").getString("name"));
		assertEquals("Guests", groups.getJSONObject("guests").getString("name"));
	}

	@Test
	void languagePickerListsTheLocalesWithTheirPlainNames() throws Exception {
		JSONObject languages = records("languages");
		// Equal counts, together with the lookup of every locale code below, mean the picker
		// answers each locale and no others.
		assertEquals(LocaleUtils.getLocaleList().size(), languages.length());
		for (DIFLocale locale : LocaleUtils.getLocaleList()) {
			JSONObject language = languages.getJSONObject(locale.getCode());
			// nameSimple is the plain formatted name, while name carries markup before it that
			// ends in "/> ".
			assertEquals(locale.getFormatedName(), language.getString("nameSimple"));
			assertTrue(language.getString("name").endsWith("/> " + locale.getFormatedName()));
		}
		assertTrue(page.contains("dataIndex: 'nameSimple',"));
	}

	@Test
	void documentCategoryPickerListsTheCategoriesWithTheirParent() throws Exception {
		JSONObject leases = records("documentCategories").getJSONObject("902");
		assertEquals("Leases", leases.getString("name"));
		// The parent category's name is flattened into documentCategory_name, and the page's store
		// declares that field as nullable for categories without a parent.
		assertEquals("Contracts", leases.getString("documentCategory_name"));
		assertTrue(leases.getBoolean("autoMap"));
		assertTrue(page.contains("{name: 'documentCategory_name', defaultValue: null, useNull: true},"));
	}

	@Test
	void workflowPickerListsTheWorkflows() throws Exception {
		JSONObject leave = records("workflows").getJSONObject("903");
		assertEquals("servicesleave", leave.getString("businessClassId"));
		assertEquals("Leave request", leave.getString("desc"));
		assertEquals("v2", leave.getString("versionCalc"));
	}
}
