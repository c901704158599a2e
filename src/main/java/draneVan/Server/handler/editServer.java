/*
 * Updates the ip, dedicated flag and remark of one server owned by the session user, and writes
 * {"status": n} with the executeUpdate count. A request without a USER in the session gets an
 * empty response.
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
 * 编辑服务器实例
 * @file editServer.java
 */

@WebServlet("/editServer")
public class editServer extends mainServlet {
    @Override
    protected void doPost(HttpServletRequest req, HttpServletResponse resp) throws IOException {
        Object obj = req.getSession().getAttribute("USER");
        if (obj != null) {
            User user = (User) obj;
            String id = req.getParameter("id");
            String ip = req.getParameter("ip");
            String dedicated = req.getParameter("dedicated");
            String remark = req.getParameter("remark");
            try {
                Connection conn = DatabaseConnection.getConnection();
                PreparedStatement ps = conn.prepareStatement(
                        "UPDATE servers SET `ip` = ?, `dedicated` = ?, `remark` = ? WHERE `id` = ? AND `uid` = ?");
                ps.setString(1, ip);
                // dedicated must parse as a Java byte, the same range addServer accepts.
                ps.setByte(2, Byte.parseByte(dedicated));
                ps.setString(3, remark);
                ps.setInt(4, Integer.parseInt(id));
                // The user id comes from the session, so ownership cannot be claimed through
                // request parameters.
                ps.setInt(5, user.getId());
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
