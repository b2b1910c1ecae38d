/*
 * Registers five file bundle instances and two file bundles with the FileBundleManager singleton
 * in a static initializer, so they exist as soon as the class is loaded and before any request
 * reaches the stage. The private helpers build each bean by setting its attributes by name.
 * bundle() both builds an instance and registers it under its id. The page's "orders" AJAX event
 * answers with a two-row grid whose "bundle" values name instances 900 and 901.
 */
package pt.bratevex.dif.presentation.views.jsp.taglibs.filebundle;

import java.util.ArrayList;
import java.util.List;

import pt.bratevex.dif.dem.annotations.entities.StageDefinition;
import pt.bratevex.dif.dem.annotations.presentation.OnAJAX;
import pt.bratevex.dif.dem.annotations.stage.View;
import pt.bratevex.dif.dem.managers.impl.model.data.FileBundle;
import pt.bratevex.dif.dem.managers.impl.model.data.FileBundleFile;
import pt.bratevex.dif.dem.managers.impl.model.data.FileBundleInstance;
import pt.bratevex.dif.dem.managers.impl.model.data.FileBundleInstanceFile;
import pt.bratevex.dif.dem.objects.ViewObject;
import pt.bratevex.dif.filebundle.FileBundleManager;
import pt.bratevex.dif.model.dataset.ListDataSet;
import pt.bratevex.dif.model.sql.GenericBeanAttributes;
import pt.bratevex.dif.presentation.ajax.IJSONResponse;
import pt.bratevex.dif.presentation.views.jsp.objects.ajax.JSONResponseDataSetGrid;

/**
 * A stage whose page lists orders with the state of their file bundles. Bundles: 900 open, 2 of 3 files uploaded, one
 * mandatory file missing, one upload awaiting validation; 901 closed, all valid; 902 open, nothing uploaded; 903 open,
 * one upload awaiting validation; 904 closed, its mandatory file missing. File bundles: 700 "Contracts" (a mandatory
 * "Signed contract" and a "Annex"), 701 "Invoices" (an "Invoice" to validate).
 */
@StageDefinition(id = "domainfilebundle", name = "File bundles", service = "testservice")
public class FileBundleStage {

	static {
		// Three file definitions shared by several instances: only "mandatory" sets isMandatory,
		// only "validated" sets hasValidation, and "optional" sets neither.
		FileBundleFile mandatory = file(1L, true, false);
		FileBundleFile validated = file(2L, false, true);
		FileBundleFile optional = file(3L, false, false);
		// Of the three slots, the middle one has a null documentId, so the grid counts 2/3 and the
		// instance editor lists it as missing.
		bundle(900L, true, instanceFile(mandatory, 71L, false), instanceFile(mandatory, null, false), instanceFile(validated, 72L, false));
		bundle(901L, false, instanceFile(mandatory, 73L, false), instanceFile(validated, 74L, true));
		bundle(902L, true, instanceFile(optional, null, false));
		bundle(903L, true, instanceFile(validated, 75L, false));
		bundle(904L, false, instanceFile(mandatory, null, false));
		// Any failure while adding a bundle is wrapped in IllegalStateException, which fails the
		// class's initialization instead of leaving the stage with bundles 700 and 701 absent.
		try {
			FileBundleManager.getInstance().addFileBundle(700L, fileBundle(700L, "Contracts"), List.of(titled(file(4L, true, false), "Signed contract"),
					titled(file(5L, false, false), "Annex")));
			FileBundleManager.getInstance().addFileBundle(701L, fileBundle(701L, "Invoices"), List.of(titled(file(6L, false, true), "Invoice")));
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	private static FileBundle fileBundle(Long id, String name) {
		FileBundle bundle = new FileBundle();
		bundle.setAttribute("id", id);
		bundle.setAttribute("name", name);
		return bundle;
	}

	/**
	 * Sets the title on the same bean and returns it, so a file can be titled inline inside
	 * List.of.
	 */
	private static FileBundleFile titled(FileBundleFile file, String title) {
		file.setAttribute("title", title);
		return file;
	}

	private static FileBundleFile file(Long id, boolean mandatory, boolean validation) {
		FileBundleFile file = new FileBundleFile();
		file.setAttribute("id", id);
		file.setAttribute("isMandatory", mandatory);
		file.setAttribute("hasValidation", validation);
		return file;
	}

	/**
	 * A null documentId marks a slot with nothing uploaded; isValid holds the validation outcome.
	 */
	private static FileBundleInstanceFile instanceFile(FileBundleFile file, Long documentID, boolean valid) {
		FileBundleInstanceFile instanceFile = new FileBundleInstanceFile();
		instanceFile.setAttribute("fileBundleFile", file);
		instanceFile.setAttribute("documentId", documentID);
		instanceFile.setAttribute("isValid", valid);
		return instanceFile;
	}

	/**
	 * List.of rejects null elements, so passing a null instance file throws NullPointerException
	 * before anything is registered.
	 */
	private static void bundle(Long id, boolean open, FileBundleInstanceFile... files) {
		FileBundleInstance instance = new FileBundleInstance();
		instance.setAttribute("id", id);
		instance.setAttribute("isOpen", open);
		// The instance is registered under the same id it carries as its "id" attribute.
		FileBundleManager.getInstance().addFileBundleInstance(id, instance, List.of(files));
	}

	@View(target = "/domain/fileBundle.jsp")
	protected ViewObject view;

	/**
	 * Builds one row per bundle 900 and 901, the loop bound being inclusive.
	 */
	@OnAJAX("orders")
	public IJSONResponse orders() {
		List<GenericBeanAttributes> orders = new ArrayList<GenericBeanAttributes>();
		for (long id = 900; id <= 901; id++) {
			GenericBeanAttributes order = new GenericBeanAttributes();
			// Order ids are derived from bundle ids: 900 - 800 gives "100" and 901 gives "101".
			order.setAttribute("id", String.valueOf(id - 800));
			order.setAttribute("bundle", String.valueOf(id));
			orders.add(order);
		}
		// The data set is keyed by the "id" attribute of each row.
		return new JSONResponseDataSetGrid<GenericBeanAttributes>(new ListDataSet<GenericBeanAttributes>(GenericBeanAttributes.class, "id", orders, null));
	}
}
