/*
 * Inserts a server row owned by the session user, taking ip, dedicated and remark from the
 * request. It writes {"status": n} with the inserted row count. Requests without a USER in the
 * session get an empty response.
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
 * 服务器添加
 * @file addServer.java
 */

@WebServlet("/addServer")
public class addServer extends mainServlet {
    @Override
    protected void doPost(HttpServletRequest req, HttpServletResponse resp) throws IOException {
        Object obj = req.getSession().getAttribute("USER");
        if (obj != null) {
            User user = (User) obj;
            String ip = req.getParameter("ip");
            String dedicated = req.getParameter("dedicated");
            String remark = req.getParameter("remark");
            try {
                Connection conn = DatabaseConnection.getConnection();
                PreparedStatement ps = conn.prepareStatement("INSERT INTO servers(`uid`, `ip`, `dedicated`, `remark`)" +
                        " VALUES(?, ?, ?, ?)");
                // The owner id comes from the session, not the request, so new servers are always
                // filed under the logged-in user.
                ps.setInt(1, user.getId());
                ps.setString(2, ip);
                // dedicated must parse as a Java byte, -128 to 127; "1" binds 1.
                ps.setByte(3, Byte.parseByte(dedicated));
                ps.setString(4, remark);
                // For a single-row INSERT, result is normally 1, and that number becomes the
                // status string.
                int result = ps.executeUpdate();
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
