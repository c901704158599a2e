/*
 * Lists, as a JSON array, the game servers whose parent server belongs to the session user. Each
 * item carries the parent server's ip, taken from the joined servers row. Nothing is written when
 * no USER is in the session. SQL errors are printed and answered with HTTP 500.
 */
package draneVan.Server.handler;

import com.alibaba.fastjson.JSONArray;

import database.DatabaseConnection;

import draneVan.System.mainServlet;
import draneVan.handles.GameServer;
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
 * 游戏服列表返回
 * @file gameServerList.java
 */

@WebServlet("/gameServerList")
public class gameServerList extends mainServlet {
    @Override
    protected void doPost(HttpServletRequest req, HttpServletResponse resp) throws IOException {
        Object obj = req.getSession().getAttribute("USER");
        if (obj != null) {
            User user = (User) obj;
            try {
                Connection conn = DatabaseConnection.getConnection();
                // The WHERE on s.uid rejects rows where the join found no server, since s.uid is
                // then null. The LEFT JOIN therefore returns only game servers with an owned
                // parent. The id column is qualified as gs.id, so "id" below is the game-server
                // id.
                PreparedStatement ps = conn.prepareStatement("SELECT gs.`id`,`sid`,s.`ip`,`appid`,`port`," +
                        "`autoban`, gs.`remark` FROM gameservers gs LEFT JOIN servers s ON gs.`sid` = s.`id` WHERE " +
                        "s.`uid` = ?");
                ps.setInt(1, user.getId());
                ResultSet rs = ps.executeQuery();
                ArrayList<GameServer> gameServers = new ArrayList<>();
                while (rs.next()) {
                    // Values are passed in the GameServer constructor's order: id, sid, ip, port,
                    // appid, autoban, remark. Port is read as text and autoban as a byte.
                    gameServers.add(new GameServer(rs.getInt("id"),
                            rs.getInt("sid"),
                            rs.getString("ip"),
                            rs.getString("port"),
                            rs.getInt("appid"),
                            rs.getByte("autoban"),
                            rs.getString("remark")));
                }
                rs.close();
                ps.close();
                // With no matching rows the empty list is written as [].
                resp.getWriter().write(JSONArray.toJSONString(gameServers));
            } catch (SQLException e) {
                e.printStackTrace();
                resp.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
            }
        }
    }
}
