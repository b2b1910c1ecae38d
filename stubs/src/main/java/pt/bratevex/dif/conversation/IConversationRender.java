// Stand-in for the framework core's conversation message renderer contract: a renderer claims the messages it processes.
package pt.bratevex.dif.conversation;

public interface IConversationRender {

	boolean isProcessMessage(String message);
}
