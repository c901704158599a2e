/*
 * Lists the session user's servers as a JSON array of id, dedicated, ip and remark. Rows are
 * filtered by uid, and a request without a USER in the session gets no body. SQL errors are
 * printed and answered with HTTP 500.
 */
package draneVan.Server.handler;

import com.alibaba.fastjson.JSONArray;

import database.DatabaseConnection;

import draneVan.System.mainServlet;
import draneVan.handles.Server;
import draneVan.handles.User;

import java.io.IOException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

import javax.servlet.annotation.WebServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 服务器列表
 * @file serverList.java
 */

@WebServlet("/serverList")
public class serverList extends mainServlet {
    @Override
    protected void doPost(HttpServletRequest req, HttpServletResponse resp) throws IOException {
        Object obj = req.getSession().getAttribute("USER");
        if (obj != null) {
            User user = (User) obj;
            try {
                Connection conn = DatabaseConnection.getConnection();
                PreparedStatement ps = conn.prepareStatement("SELECT `id`,`ip`,`dedicated`,`remark` FROM servers " +
                        "WHERE `uid` = ?");
                // Only rows whose uid is the session user's id are returned, so each user sees
                // just their own servers.
                ps.setInt(1, user.getId());
                ResultSet rs = ps.executeQuery();
                ArrayList<Server> servers = new ArrayList<>();
                while (rs.next()) {
                    // The constructor takes dedicated before ip, unlike the SELECT column order,
                    // so arguments must stay in this sequence.
                    servers.add(new Server(rs.getInt("id"),
                            rs.getByte("dedicated"),
                            rs.getString("ip"),
                            rs.getString("remark")));
                }
                rs.close();
                ps.close();
                // An empty list is written as [], which a client can treat as "no servers".
                resp.getWriter().write(JSONArray.toJSONString(servers));
            } catch (SQLException e) {
                e.printStackTrace();
                resp.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
            }
        }
    }
}
