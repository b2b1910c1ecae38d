// Stand-in for the framework core's mail body types.
package pt.bratevex.dif.utils.mail;

public enum MailType {
	PLAIN_TEXT
}
