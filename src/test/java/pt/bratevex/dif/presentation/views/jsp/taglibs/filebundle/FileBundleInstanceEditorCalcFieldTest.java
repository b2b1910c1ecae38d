/*
 * Builds FileBundleInstanceEditorCalcField columns directly and checks the HTML each column gives
 * for a row's bundle id, the workflow instance case, and the script contribution. In the workflow
 * instance case, row "590" names a workflow instance whose bundle is "903". Rendering that cell
 * adds bundle 903 to the session's list of editable bundles. The setup inserts that workflow
 * instance once for the class, while each test instance gets its own field for the same session
 * id.
 */
package pt.bratevex.dif.presentation.views.jsp.taglibs.filebundle;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import pt.bratevex.dif.controller.interfaces.DIFSession;
import pt.bratevex.dif.dem.managers.impl.model.data.WorkflowInstance;
import pt.bratevex.dif.filebundle.FileBundleManager;
import pt.bratevex.dif.model.sql.GenericBeanAttributes;
import pt.bratevex.dif.presentation.views.jsp.objects.contributions.JavaScriptDocumentContribution;

/**
 * Rules: the bundle state a grid cell shows (missing mandatory files before pending validations before nothing
 * uploaded; a closed bundle only flagged), the bundle of a workflow instance, the session's right to open the bundle,
 * and a read-only column that does nothing when the editor closes.
 */
class FileBundleInstanceEditorCalcFieldTest {

	/**
	 * Every column is built on this session, and the allowed edit list checked in the workflow
	 * test is read from it.
	 */
	private final DIFSession session = new DIFSession("domainfilebundlerules");

	@BeforeAll
	static void bundles() throws Exception {
		// The stage is created before bundle "903" is looked up below, so this order in the setup
		// is kept.
		new FileBundleStage();
		WorkflowInstance withBundle = new WorkflowInstance();
		// Instance 590 holds bundle 903, so a workflow instance column turns row value "590" into
		// bundle 903.
		withBundle.setAttribute("id", 590L);
		withBundle.setAttribute("fileBundleInstance", FileBundleManager.getInstance().getFileBundleInstance(null, "903"));
		WorkflowInstance.getDataSetInstance().insert(withBundle);
	}

	/**
	 * Only the workflow instance flag and the read-only flag vary between tests. The last argument
	 * is the body of the after-select handler, written after its name in the script.
	 */
	private FileBundleInstanceEditorCalcField column(boolean ofWorkflowInstances, boolean readonly) {
		return new FileBundleInstanceEditorCalcField(session, "bundle", null, "openBundle", "en", ofWorkflowInstances, readonly, true, true, true,
				false, " = function(){ reload(); };");
	}

	/**
	 * Puts the bundle id into the column's source attribute "bundle" and renders the calculated
	 * field "bundleCalc" for that row.
	 */
	private String cell(FileBundleInstanceEditorCalcField column, String id) throws Exception {
		GenericBeanAttributes row = new GenericBeanAttributes();
		row.setAttribute("bundle", id);
		return column.getValue(row, "bundleCalc");
	}

	@Test
	void iconFollowsMissingThenPendingThenNothingUploaded() throws Exception {
		FileBundleInstanceEditorCalcField column = column(false, false);
		// Bundle 900 lacks mandatory files, and that outranks every other state: warn icon, with 2
		// of 3 shown.
		assertTrue(cell(column, "900").startsWith("<div class=\"inlineWarn\"><p>2/3 "));
		// Bundle 903 has an upload awaiting validation, so it shows the validating icon with 1/1.
		assertTrue(cell(column, "903").startsWith("<div class=\"inlineValidating\"><p>1/1 "));
		// Bundle 902 has nothing uploaded, so it is only flagged, with 0/1.
		assertTrue(cell(column, "902").startsWith("<div class=\"inlineFlag\"><p>"), cell(column, "902"));
		assertTrue(cell(column, "902").contains("<p>0/1 "));
		// Bundle 904 is closed and is only flagged, with 0/1, never warned.
		assertTrue(cell(column, "904").startsWith("<div class=\"inlineFlag\"><p>0/1 "), "closed: flagged, not warned");
		// An unknown bundle id gives an empty cell, with no markup.
		assertEquals("", cell(column, "999"), "no such bundle");
	}

	@Test
	void workflowInstanceColumnShowsTheInstanceBundleAndOpensItToTheSession() throws Exception {
		String cell = cell(column(true, false), "590");
		assertTrue(cell.startsWith("<div class=\"inlineValidating\"><p>1/1 "), cell);
		// The open link calls the given function "openBundle" with the resolved bundle id 903, not
		// the row value 590.
		assertTrue(cell.contains("javascript:openBundle(903,null, true);return false;"));
		// Rendering the cell has granted the session the right to edit bundle 903, stored as the
		// long 903L.
		assertTrue(FileBundleInstanceEditor.getAllowedEditFileBundleInstanceIDList(session).contains(903L));
	}

	@Test
	void readonlyColumnDoesNothingAfterTheEditorSelects() throws Exception {
		// An editable column writes the handler body it was given; a read-only column writes an
		// empty function.
		assertEquals("afterFileBundleEditSelectHandler = function(){ reload(); };", script(column(false, false)));
		assertEquals("afterFileBundleEditSelectHandler = function(){};", script(column(false, true)));
	}

	private static String script(FileBundleInstanceEditorCalcField column) throws Exception {
		// The first contribution of the calculated field is cast to a JavaScript contribution, and
		// its snippets are joined with no separator.
		return String.join("", ((JavaScriptDocumentContribution) column.getContributions(null, "bundleCalc").get(0)).getJavaScriptCodeSnippets());
	}
}
