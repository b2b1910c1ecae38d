// Stand-in for the framework core's "FileBundleEditorStage" (the file bundle editor that the file bundle editor tag
// and column embed): no editor is drawn; its page shows the bundle "fileBundleID" and its files, and defines the
// function named by "refreshFunction" (fileBundleID), which the column's edit links call to show another bundle.
// Without a bundle the page is empty; an unknown one gives its error.
package pt.bratevex.dif.controller.stages;

import pt.bratevex.dif.dem.annotations.entities.StageDefinition;
import pt.bratevex.dif.dem.annotations.stage.Execute;
import pt.bratevex.dif.dem.annotations.stage.View;
import pt.bratevex.dif.dem.managers.impl.model.data.FileBundle;
import pt.bratevex.dif.dem.managers.impl.model.data.FileBundleFile;
import pt.bratevex.dif.dem.objects.ViewObject;
import pt.bratevex.dif.filebundle.FileBundleManager;

@StageDefinition(id = "FileBundleEditorStage", name = "File bundle editor", service = "dataproviderservice")
public class FileBundleEditorStage extends AbstractStandInStage {

	@View(target = "/dif/stages/fileBundleEditor.jsp")
	protected ViewObject view;

	private FileBundle bundle;

	@Execute
	public void execute() throws Exception {
		if (parameter("fileBundleID") == null)
			return;
		bundle = parameterAsLong("fileBundleID") == null ? null : FileBundle.getDataSetInstance().get(parameter("fileBundleID"));
		if (bundle == null)
			error = "No file bundle " + html(parameter("fileBundleID"));
	}

	public String getBundleName() {
		return bundle == null ? null : html(bundle.getName());
	}

	/** The bundle's files: title, mandatory, validated. */
	public String getFilesHTML() {
		StringBuilder files = new StringBuilder();
		if (bundle != null)
			for (FileBundleFile file : FileBundleManager.getInstance().getFileBundleFiles(parameterAsLong("fileBundleID")))
				files.append("<li>" + html(file.getTitle()) + (file.isIsMandatory() ? " | mandatory" : "") + (file.isHasValidation() ? " | validated" : "") + "</li>");
		return files.toString();
	}
}
