/*
 * Integration tests that drive the running web application over HTTP on localhost port 8080 and,
 * for some checks, read or change the accounts table directly through DatabaseConnection. Client
 * posts form-encoded parameters and keeps the session cookie the server returns, so each Client
 * acts as one browser session. Helpers create a fresh account and log in, or add a server and find
 * its id in the list. The tests cover registration rules, login and banning, and per-account
 * ownership of servers and game servers, checking that another account can neither edit nor delete
 * them.
 */
package draneVan;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import database.DatabaseConnection;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

/**
 * 通过 HTTP 测试各接口, 目标为 mvn verify 启动的 Jetty
 * @file BackendIT.java
 */

public class BackendIT {

    /** 一个客户端: 保存自己的 JSESSIONID */
    static class Client {
        /**
         * Name=value part of the latest Set-Cookie header, sent on each later request; null until
         * the server sets one.
         */
        private String cookie;

        String post(String path, String... params) throws IOException {
            StringBuilder body = new StringBuilder();
            for (int i = 0; i < params.length; i += 2) {
                body.append(i == 0 ? "" : "&").append(params[i]).append('=')
                        .append(URLEncoder.encode(params[i + 1], "UTF-8"));
            }
            HttpURLConnection conn = (HttpURLConnection) new URL("http://localhost:8080" + path).openConnection();
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            if (cookie != null) {
                conn.setRequestProperty("Cookie", cookie);
            }
            try (OutputStream out = conn.getOutputStream()) {
                out.write(body.toString().getBytes(StandardCharsets.UTF_8));
            }
            // A new cookie replaces the old one, so a session id reissued at login is followed by
            // this client.
            String setCookie = conn.getHeaderField("Set-Cookie");
            if (setCookie != null) {
                // Keeps only the text before the first semicolon, dropping attributes such as
                // Path.
                cookie = setCookie.split(";")[0];
            }
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            // An error status makes getInputStream throw IOException, so the test fails instead of
            // parsing an error page.
            try (InputStream in = conn.getInputStream()) {
                byte[] b = new byte[4096];
                for (int n; (n = in.read(b)) > 0; ) {
                    buf.write(b, 0, n);
                }
            }
            return new String(buf.toByteArray(), StandardCharsets.UTF_8);
        }

        /**
         * Parses the reply as a JSON object, the shape of replies carrying status and msg.
         */
        JSONObject call(String path, String... params) throws IOException {
            return JSON.parseObject(post(path, params));
        }

        /**
         * Posts with no parameters and parses a JSON array, the shape of the list endpoints.
         */
        JSONArray list(String path) throws IOException {
            return JSON.parseArray(post(path));
        }
    }

    /**
     * The nanosecond clock keeps names distinct across tests and runs against the same database.
     */
    private static String newName() {
        return "u" + System.nanoTime();
    }

    /** 注册并登录一个新账号 */
    private static Client loggedIn() throws IOException {
        Client c = new Client();
        String name = newName();
        c.call("/register", "account", name, "password", "secret1");
        assertEquals("1", c.call("/login", "account", name, "password", "secret1").getString("status"));
        return c;
    }

    private static int addServer(Client c, String ip, String remark) throws IOException {
        // Adding returns no id, so it is found by matching ip in the list; ips must therefore
        // differ within one account.
        assertEquals("1", c.call("/addServer", "ip", ip, "dedicated", "1", "remark", remark).getString("status"));
        for (Object o : c.list("/serverList")) {
            if (ip.equals(((JSONObject) o).getString("ip"))) {
                return ((JSONObject) o).getIntValue("id");
            }
        }
        throw new AssertionError("server not listed: " + ip);
    }

    @Test
    public void register() throws Exception {
        Client c = new Client();
        String name = newName();
        JSONObject ok = c.call("/register", "account", name, "password", "secret1");
        assertEquals("1", ok.getString("status"));
        assertEquals("注册成功, 请重新登录", ok.getString("msg"));
        // Reads the stored value straight from the database to confirm the password is not kept as
        // plain text.
        try (PreparedStatement ps = DatabaseConnection.getConnection()
                .prepareStatement("SELECT `password` FROM accounts WHERE `name` = ?")) {
            ps.setString(1, name);
            try (ResultSet rs = ps.executeQuery()) {
                rs.next();
                assertNotEquals("secret1", rs.getString("password"));
            }
        }
        // The same name again is rejected; "short" is a 5-character password and "abc" a
        // 3-character account.
        assertEquals("账号已存在", c.call("/register", "account", name, "password", "secret1").getString("msg"));
        assertEquals("账号或密码长度过短", c.call("/register", "account", name, "password", "short").getString("msg"));
        assertEquals("账号或密码长度过短", c.call("/register", "account", "abc", "password", "secret1").getString("msg"));
    }

    @Test
    public void login() throws Exception {
        Client c = new Client();
        String name = newName();
        c.call("/register", "account", name, "password", "secret1");
        assertEquals("账号或密码不正确", c.call("/login", "account", name, "password", "wrong11").getString("msg"));
        // Without a logged-in session the list endpoint answers an empty body rather than JSON, so
        // post is used instead of list.
        assertEquals("", c.post("/serverList"));
        // Keeps the pre-login cookie so the test can check afterwards that the old session is
        // still not logged in.
        Client before = new Client();
        before.cookie = c.cookie;
        assertEquals("1", c.call("/login", "account", name, "password", "secret1").getString("status"));
        assertEquals("[]", c.post("/serverList"));
        assertEquals("", before.post("/serverList"));

        // Bans the account directly in the database; a new Client with no session then tries to
        // log in.
        try (PreparedStatement ps = DatabaseConnection.getConnection()
                .prepareStatement("UPDATE accounts SET `ban` = 1 WHERE `name` = ?")) {
            ps.setString(1, name);
            ps.executeUpdate();
        }
        JSONObject banned = new Client().call("/login", "account", name, "password", "secret1");
        assertEquals("0", banned.getString("status"));
        assertEquals("账号已被封禁", banned.getString("msg"));
    }

    @Test
    public void servers() throws IOException {
        Client c = loggedIn();
        int a = addServer(c, "10.0.0.1", "中文备注");
        int b = addServer(c, "10.0.0.2", "second");
        JSONArray list = c.list("/serverList");
        assertEquals(2, list.size());
        // Relies on the list returning servers in the order added; the Chinese remark checks the
        // UTF-8 round trip.
        assertEquals("中文备注", list.getJSONObject(0).getString("remark"));
        assertEquals(1, list.getJSONObject(0).getIntValue("dedicated"));

        assertEquals("1", c.call("/editServer", "id", String.valueOf(b), "ip", "10.0.0.3",
                "dedicated", "0", "remark", "edited").getString("status"));
        JSONObject edited = c.list("/serverList").getJSONObject(1);
        assertEquals("10.0.0.3", edited.getString("ip"));
        assertEquals(0, edited.getIntValue("dedicated"));
        assertEquals("edited", edited.getString("remark"));

        Client other = loggedIn();
        assertEquals("0", other.call("/editServer", "id", String.valueOf(a), "ip", "1.1.1.1",
                "dedicated", "0", "remark", "x").getString("status"));
        // Another account's edit and delete are refused and the server keeps its ip; ids is a
        // comma-terminated list.
        assertEquals("0", other.call("/delServer", "ids", a + ",").getString("status"));
        assertEquals("10.0.0.1", c.list("/serverList").getJSONObject(0).getString("ip"));

        // The status here is 2 for two servers deleted, so delServer's status counts rows removed,
        // 0 above.
        assertEquals("2", c.call("/delServer", "ids", a + "," + b + ",").getString("status"));
        assertEquals(0, c.list("/serverList").size());
        // Without a session addServer answers an empty body.
        assertEquals("", new Client().post("/addServer", "ip", "1.1.1.1", "dedicated", "0", "remark", "x"));
    }

    @Test
    public void gameServers() throws IOException {
        Client c = loggedIn();
        int a = addServer(c, "10.1.0.1", "a");
        int b = addServer(c, "10.1.0.2", "b");
        // sid names the owning server; the listed game server shows that server's ip.
        assertEquals("1", c.call("/addGameServer", "sid", String.valueOf(a), "port", "27015",
                "appid", "730", "autoban", "1", "remark", "游戏服").getString("status"));
        JSONArray list = c.list("/gameServerList");
        assertEquals(1, list.size());
        JSONObject gs = list.getJSONObject(0);
        assertEquals("10.1.0.1", gs.getString("ip"));
        // Port is compared as a string while appid and autoban are read as integers.
        assertEquals("27015", gs.getString("port"));
        assertEquals(730, gs.getIntValue("appid"));
        assertEquals(1, gs.getIntValue("autoban"));
        assertEquals("游戏服", gs.getString("remark"));
        String id = gs.getString("id");

        // Moving to server b changes the listed ip to b's, so ip is taken from the parent server,
        // not stored separately.
        assertEquals("1", c.call("/editGameServer", "id", id, "sid", String.valueOf(b), "port", "27016",
                "appid", "440", "autoban", "0", "remark", "moved").getString("status"));
        gs = c.list("/gameServerList").getJSONObject(0);
        assertEquals("10.1.0.2", gs.getString("ip"));
        assertEquals("27016", gs.getString("port"));
        assertEquals(440, gs.getIntValue("appid"));

        Client other = loggedIn();
        int foreign = addServer(other, "10.1.0.3", "other");
        // A server owned by another account is refused as sid, both when adding and when editing.
        assertEquals("0", c.call("/addGameServer", "sid", String.valueOf(foreign), "port", "1",
                "appid", "1", "autoban", "0", "remark", "x").getString("status"));
        assertEquals("0", c.call("/editGameServer", "id", id, "sid", String.valueOf(foreign), "port", "1",
                "appid", "1", "autoban", "0", "remark", "x").getString("status"));
        // The other account can neither delete this game server nor see it in its own list.
        assertEquals("0", other.call("/delGameServer", "ids", id + ",").getString("status"));
        assertEquals(0, other.list("/gameServerList").size());

        assertEquals("1", c.call("/delGameServer", "ids", id + ",").getString("status"));
        assertEquals(0, c.list("/gameServerList").size());
    }
}
