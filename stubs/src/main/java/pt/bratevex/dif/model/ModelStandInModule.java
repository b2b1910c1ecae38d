// Stand-in for the framework core's IoC bindings of the model, documents, workflow, data miner and
// reporting services that the project looks up through DIFIoCRegistry: the document repository.
package pt.bratevex.dif.model;

import pt.bratevex.dif.documents.DocumentRepositoryManagerImpl;
import pt.bratevex.dif.utils.extensions.document.IDocumentRepositoryManager;
import pt.bratevex.utils.ioc.modules.IIoCModule;
import pt.bratevex.utils.ioc.modules.IoCBinder;

public class ModelStandInModule implements IIoCModule {

	@Override
	public void configure(IoCBinder binder) {
		binder.bind(IDocumentRepositoryManager.class, DocumentRepositoryManagerImpl.class).asSingleton();
	}
}
