/*
 * Hands out one JDBC connection per thread, opened with the url, user and password from the
 * db.properties classpath resource, which the static block loads once when the class is first
 * used. getConnection reuses the thread's stored connection while it passes a validity check and
 * otherwise opens a new one and stores it for that thread.
 */
package database;

import java.io.IOException;
import java.io.InputStream;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.Properties;

/**
 * 数据库连接: 每个线程一条, 断开后重新打开; 配置读自 db.properties
 * @file DatabaseConnection.java
 */

public class DatabaseConnection {
    private static final Properties config = new Properties();
    private static final ThreadLocal<Connection> connections = new ThreadLocal<>();

    static {
        try (InputStream in = DatabaseConnection.class.getResourceAsStream("/db.properties")) {
            config.load(in);
        } catch (IOException e) {
            // A failed read aborts class initialization, so every later use of this class fails as
            // well.
            throw new IllegalStateException("无法读取 db.properties", e);
        }
    }

    public static Connection getConnection() {
        try {
            Connection conn = connections.get();
            // Null means this thread has not asked before; isValid waits up to two seconds, so a
            // dropped link is replaced rather than returned.
            if (conn == null || !conn.isValid(2)) {
                conn = DriverManager.getConnection(config.getProperty("url"),
                        config.getProperty("user"), config.getProperty("password"));
                connections.set(conn);
            }
            return conn;
        } catch (SQLException e) {
            throw new IllegalStateException("无法连接数据库", e);
        }
    }
}
