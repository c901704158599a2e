/*
 * Updates one game-server row's server, port, appid, autoban and remark for a logged-in user. The
 * update applies only when both the row's current server and the requested new server belong to
 * the session user. Otherwise it changes nothing and reports 0. The reply is {"status": n} with
 * the executeUpdate count. Without a USER in the session nothing is written.
 */
package draneVan.Server.handler;

import com.alibaba.fastjson.JSONObject;

import database.DatabaseConnection;

import draneVan.System.mainServlet;
import draneVan.handles.User;

import java.io.IOException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.Collections;

import javax.servlet.annotation.WebServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 编辑游戏服实例
 * @file editGameServer.java
 */

@WebServlet("/editGameServer")
public class editGameServer extends mainServlet {
    @Override
    protected void doPost(HttpServletRequest req, HttpServletResponse resp) throws IOException {
        Object obj = req.getSession().getAttribute("USER");
        if (obj != null) {
            User user = (User) obj;
            String id = req.getParameter("id");
            String sid = req.getParameter("sid");
            String port = req.getParameter("port");
            String appid = req.getParameter("appid");
            String autoban = req.getParameter("autoban");
            String remark = req.getParameter("remark");
            try {
                Connection conn = DatabaseConnection.getConnection();
                // The first subquery checks the row's existing sid; the second checks the new sid
                // bound at index 8. Example: moving row 12 from server 4 to server 9 needs both 4
                // and 9 to have the user's uid.
                PreparedStatement ps = conn.prepareStatement(
                        "UPDATE gameservers SET `sid` = ?, `port` = ?, `appid` = ?, `autoban` = ?, `remark` = ? " +
                                " WHERE `id` = ? AND `sid` IN (SELECT `id` FROM servers WHERE `uid` = ?)" +
                                " AND ? IN (SELECT `id` FROM servers WHERE `uid` = ?)");
                ps.setInt(1, Integer.parseInt(sid));
                ps.setString(2, port);
                ps.setInt(3, Integer.parseInt(appid));
                // autoban must fit a Java byte here, -128 to 127.
                ps.setByte(4, Byte.parseByte(autoban));
                ps.setString(5, remark);
                ps.setInt(6, Integer.parseInt(id));
                // The user id is bound twice, at 7 and 9, once for each ownership subquery.
                ps.setInt(7, user.getId());
                ps.setInt(8, Integer.parseInt(sid));
                ps.setInt(9, user.getId());
                // 0 when no row met every condition, such as an unknown id or a server owned by
                // someone else.
                int result = ps.executeUpdate();
                ps.close();
                resp.getWriter()
                        .write(JSONObject.toJSONString(Collections.singletonMap("status", String.valueOf(result))));
            } catch (SQLException e) {
                e.printStackTrace();
                resp.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
            }
        }
    }
}
