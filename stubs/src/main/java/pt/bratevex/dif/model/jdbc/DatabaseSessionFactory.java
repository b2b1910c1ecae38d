// Stand-in for the framework core's JDBC connection factory: one factory per URL, user and password,
// handing out connections through java.sql.DriverManager.
package pt.bratevex.dif.model.jdbc;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class DatabaseSessionFactory {

	private static final Map<String, DatabaseSessionFactory> instances = new ConcurrentHashMap<String, DatabaseSessionFactory>();

	public static DatabaseSessionFactory getInstance(String url, String username, String password) {
		return instances.computeIfAbsent(url + "\n" + username + "\n" + password, key -> new DatabaseSessionFactory(url, username, password));
	}

	private final String password;
	private final String url;
	private final String username;

	private DatabaseSessionFactory(String url, String username, String password) {
		this.url = url;
		this.username = username;
		this.password = password;
	}

	public Connection getConnection() throws SQLException {
		return DriverManager.getConnection(url, username, password);
	}
}
