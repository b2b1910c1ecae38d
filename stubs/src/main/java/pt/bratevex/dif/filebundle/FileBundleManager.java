// Stand-in for the framework core's file bundle manager: an in-memory registry of file bundles (kept in their data
// set) and file bundle instances, and their files. Instances not yet stored (ids starting with "RAM") live in the user's session.
package pt.bratevex.dif.filebundle;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import pt.bratevex.dif.controller.interfaces.IDIFSession;
import pt.bratevex.dif.dem.managers.impl.model.data.FileBundle;
import pt.bratevex.dif.dem.managers.impl.model.data.FileBundleFile;
import pt.bratevex.dif.dem.managers.impl.model.data.FileBundleInstance;
import pt.bratevex.dif.dem.managers.impl.model.data.FileBundleInstanceFile;
import pt.bratevex.dif.model.dataset.DataSetException;
import pt.bratevex.dif.workflow.WorkflowException;

public class FileBundleManager {

	private static final FileBundleManager INSTANCE = new FileBundleManager();
	private static final String RAM_IDENTIFIER_PREFIX = "RAM";

	public static FileBundleManager getInstance() {
		return INSTANCE;
	}

	private final Map<Long, List<FileBundleFile>> bundleFiles = new ConcurrentHashMap<Long, List<FileBundleFile>>();
	private final Map<Long, List<FileBundleInstanceFile>> files = new ConcurrentHashMap<Long, List<FileBundleInstanceFile>>();
	private final Map<Long, FileBundleInstance> instances = new ConcurrentHashMap<Long, FileBundleInstance>();

	private FileBundleManager() {}

	/** Registers a file bundle (in its data set) and its files. */
	public void addFileBundle(Long id, FileBundle bundle, List<FileBundleFile> fileBundleFiles) throws DataSetException {
		FileBundle.getDataSetInstance().insert(bundle);
		bundleFiles.put(id, new ArrayList<FileBundleFile>(fileBundleFiles));
	}

	/** Registers a file bundle instance and its files. */
	public void addFileBundleInstance(Long id, FileBundleInstance instance, List<FileBundleInstanceFile> instanceFiles) {
		instances.put(id, instance);
		files.put(id, new ArrayList<FileBundleInstanceFile>(instanceFiles));
	}

	/** An uploaded file awaiting validation that is not already invalid may be invalidated. */
	public boolean canInvalidate(FileBundleInstanceFile file) {
		return file.getDocumentId() != null && file.getFileBundleFile() != null && file.getFileBundleFile().isHasValidation()
				&& !file.isIsInvalid();
	}

	/** An uploaded file awaiting validation that is not already valid may be validated. */
	public boolean canValidate(FileBundleInstanceFile file) {
		return file.getDocumentId() != null && file.getFileBundleFile() != null && file.getFileBundleFile().isHasValidation()
				&& !file.isIsValid();
	}

	/** The instance with the id, or the session's one for a RAM id; null if none. */
	public FileBundleInstance getFileBundleInstance(IDIFSession session, String id)
			throws DataSetException, pt.bratevex.dif.workflow.exceptions.WorkflowException {
		if (isFileBundleInstanceRAMIdentifier(id))
			return (FileBundleInstance) session.getAttribute(FileBundleInstance.class.getSimpleName() + ":" + id);
		return id == null || !id.trim().matches("\\d+") ? null : instances.get(Long.valueOf(id.trim()));
	}

	/** The files of the file bundle; none for an unknown one. */
	public List<FileBundleFile> getFileBundleFiles(Long id) {
		return bundleFiles.getOrDefault(id, new ArrayList<FileBundleFile>());
	}

	/** The files of the file bundle instance; none for an unknown one. */
	public List<FileBundleInstanceFile> getFileBundleInstanceFiles(Long id) {
		return files.getOrDefault(id, new ArrayList<FileBundleInstanceFile>());
	}

	public FileBundleInstanceState getInstanceState(long id) throws DataSetException, WorkflowException {
		return new FileBundleInstanceState(instances.get(id), getFileBundleInstanceFiles(id));
	}

	public boolean isFileBundleInstanceRAMIdentifier(String id) {
		return id != null && id.startsWith(RAM_IDENTIFIER_PREFIX);
	}
}
