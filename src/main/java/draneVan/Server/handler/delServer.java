/*
 * Deletes the session user's servers listed in a comma-separated ids parameter, binding one
 * placeholder per id and the user id against uid. It writes {"status": n} with the number of rows
 * deleted. A request without a USER in the session gets no body.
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
 * 删除服务器实例
 * @file delServer.java
 */

@WebServlet("/delServer")
public class delServer extends mainServlet {
    @Override
    protected void doPost(HttpServletRequest req, HttpServletResponse resp) throws IOException {
        Object obj = req.getSession().getAttribute("USER");
        if (obj != null) {
            User user = (User) obj;
            String ids = req.getParameter("ids");
            // Strips one trailing character, expected to be a separator: "7,9," becomes "7,9".
            ids = ids.substring(0, ids.length() - 1);
            try {
                Connection conn = DatabaseConnection.getConnection();
                // one bound placeholder per comma-separated id
                String[] idList = ids.split(",");
                StringBuilder placeholders = new StringBuilder();
                for (int i = 0; i < idList.length; i++) {
                    // For two ids the list becomes "?,?". The final uid placeholder follows the
                    // closing parenthesis.
                    placeholders.append(i == 0 ? "?" : ",?");
                }
                // The uid condition keeps the delete to the caller's rows; ids owned by others are
                // left alone and not counted.
                String sql = "DELETE FROM servers WHERE `id` in (" + placeholders + ") AND `uid` = ?";
                PreparedStatement ps = conn.prepareStatement(sql);
                for (int i = 0; i < idList.length; i++) {
                    ps.setString(i + 1, idList[i].trim());
                }
                // The user id binds after all the id placeholders, at index idList.length + 1, so
                // for "7,9" that is index 3.
                ps.setInt(idList.length + 1, user.getId());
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
