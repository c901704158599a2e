/*
 * Adds a game-server row under one of the caller's servers, for logged-in sessions only. It first
 * checks that the server id in sid has the session user as uid, then inserts sid, port, appid,
 * autoban and remark. The reply is {"status": n}, where n is the inserted row count, or 0 when the
 * server is not the user's. Without a USER in the session nothing is written.
 */
package draneVan.Server.handler;

import com.alibaba.fastjson.JSONObject;

import database.DatabaseConnection;

import draneVan.System.mainServlet;
import draneVan.handles.User;

import java.io.IOException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Collections;

import javax.servlet.annotation.WebServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 添加游戏服务器主方法
 * @file addGameServer.java
 */

@WebServlet("/addGameServer")
public class addGameServer extends mainServlet {
    @Override
    protected void doPost(HttpServletRequest req, HttpServletResponse resp) throws IOException {
        Object obj = req.getSession().getAttribute("USER");
        if (obj != null) {
            User user = (User) obj;
            String sid = req.getParameter("sid");
            String port = req.getParameter("port");
            String appid = req.getParameter("appid");
            String autoban = req.getParameter("autoban");
            String remark = req.getParameter("remark");
            try {
                Connection conn = DatabaseConnection.getConnection();
                boolean owned;  // 只能添加到自己的服务器上
                try (PreparedStatement own = conn.prepareStatement("SELECT `id` FROM servers WHERE `id` = ? AND `uid` = ?")) {
                    own.setInt(1, Integer.parseInt(sid));
                    own.setInt(2, user.getId());
                    try (ResultSet rs = own.executeQuery()) {
                        // True only if a servers row has this id and the session user's id as uid.
                        owned = rs.next();
                    }
                }
                // The insert is prepared and its parameters are parsed even when owned is false;
                // only its execution is skipped.
                PreparedStatement ps = conn.prepareStatement("INSERT INTO gameservers(`sid`, `port`, `appid`, `autoban`, `remark`) " +
                        "VALUES(?, ?, ?, ?, ?)");
                ps.setInt(1, Integer.parseInt(sid));
                // port is bound as text, while sid, appid and autoban must parse as ints.
                ps.setString(2, port);
                ps.setInt(3, Integer.parseInt(appid));
                ps.setInt(4, Integer.parseInt(autoban));
                ps.setString(5, remark);
                // Example: if sid 7 belongs to user 3, user 3 gets status "1" after one insert.
                // User 4 sending sid 7 gets status "0" and no row is added.
                int result = owned ? ps.executeUpdate() : 0;
                resp.getWriter()
                        .write(JSONObject.toJSONString(Collections.singletonMap("status", String.valueOf(result))));
                ps.close();
            } catch (SQLException e) {
                e.printStackTrace();
                resp.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
            }
        }
    }
}
