// Stand-in for the framework core's summary of a file bundle instance: whether it exists and is open, and
// how many of its files are mandatory, uploaded and waiting for validation.
package pt.bratevex.dif.filebundle;

import java.util.List;

import pt.bratevex.dif.dem.managers.impl.model.data.FileBundleInstance;
import pt.bratevex.dif.dem.managers.impl.model.data.FileBundleInstanceFile;

public class FileBundleInstanceState {

	private final List<FileBundleInstanceFile> files;
	private final FileBundleInstance instance;

	FileBundleInstanceState(FileBundleInstance instance, List<FileBundleInstanceFile> files) {
		this.instance = instance;
		this.files = files;
	}

	public boolean exists() {
		return instance != null;
	}

	public int getTotalFiles() {
		return files.size();
	}

	public int getTotalMandatory() {
		int total = 0;
		for (FileBundleInstanceFile file : files)
			if (isMandatory(file))
				total++;
		return total;
	}

	/** Uploaded files that need validation and were neither validated nor invalidated. */
	public int getTotalPendingValidation() {
		int total = 0;
		for (FileBundleInstanceFile file : files)
			if (file.getDocumentId() != null && file.getFileBundleFile() != null && file.getFileBundleFile().isHasValidation()
					&& !file.isIsValid() && !file.isIsInvalid())
				total++;
		return total;
	}

	public int getTotalUploadedFiles() {
		int total = 0;
		for (FileBundleInstanceFile file : files)
			if (file.getDocumentId() != null)
				total++;
		return total;
	}

	public int getTotalUploadedMandatoryFiles() {
		int total = 0;
		for (FileBundleInstanceFile file : files)
			if (file.getDocumentId() != null && isMandatory(file))
				total++;
		return total;
	}

	public boolean isOpen() {
		return instance != null && instance.isIsOpen();
	}

	private boolean isMandatory(FileBundleInstanceFile file) {
		return file.getFileBundleFile() != null && file.getFileBundleFile().isIsMandatory();
	}
}
