// Stand-in for the framework core's message manager: the translated messages of classes, components and DEM
// entities.
package pt.bratevex.dif.dem.managers;

import java.util.List;
import java.util.Map;

import pt.bratevex.dif.dem.interfaces.IEntity;
import pt.bratevex.dif.dem.interfaces.IStage;
import pt.bratevex.dif.dem.objects.messages.MessageList;

public interface IMessageManager {

	MessageList collectEntityMessagesFromRepository(Class<?> clazz);

	MessageList collectEntityMessagesFromRepository(String componentID);

	MessageList getMessageList(IStage stage);

	Map<String, String> getMessages(IEntity entity, String language);

	List<String> getSupportedLanguages();
}
