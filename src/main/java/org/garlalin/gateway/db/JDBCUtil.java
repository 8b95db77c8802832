/*
 * Keeps the JDBC url, user and password from the bridge properties in static fields, and runs the
 * schema script at setup. setup must run before any getConnection call, since until then all three
 * fields are null. Each later connection is opened anew through DriverManager.
 */
package org.garlalin.gateway.db;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Properties;

import org.garlalin.gateway.wssubmitter.GatewayBridgeSubmitterServiceFacade;

/**
 * Reads the database settings, creates the missing tables from /3g-bridge.sql and opens the
 * connections of DBHandler.
 */
public class JDBCUtil {

	public final static String SCHEMA_PATH = "/3g-bridge.sql";

	private static String url;
	private static String user;
	private static String password;

	public static void setup() {
		Properties properties = new Properties();
		try (InputStream in = JDBCUtil.class.getResourceAsStream(GatewayBridgeSubmitterServiceFacade.PROPERTIES_PATH_DEF);
				InputStream schema = JDBCUtil.class.getResourceAsStream(SCHEMA_PATH)) {
			properties.load(in);
			url = properties.getProperty("db.url");
			user = properties.getProperty("db.user");
			password = properties.getProperty("db.password");
			try (Connection connection = getConnection(); Statement statement = connection.createStatement()) {
				// The script is split at every semicolon and blank pieces are skipped, so no
				// statement in it may contain a semicolon of its own.
				for (String sql : new String(schema.readAllBytes(), StandardCharsets.UTF_8).split(";")) {
					if (!sql.isBlank()) {
						statement.execute(sql);
					}
				}
			}
		} catch (Exception e) {
			// A missing resource ends here too: a null stream fails in load or readAllBytes and is
			// wrapped like any other error.
			throw new IllegalArgumentException("Cannot set up the database.", e);
		}
	}

	public static Connection getConnection() throws SQLException {
		return DriverManager.getConnection(url, user, password);
	}
}
