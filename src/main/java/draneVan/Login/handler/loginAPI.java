/*
 * Checks a name and password and, on a match, puts a User built from the account row into the
 * session under "USER", the attribute the server handlers read. The stored password value is read
 * by name first and passed with the given password to PasswordHash.hash. A second query then
 * matches name and computed value together. An account whose ban is above zero gets status 0 and
 * no session entry. SQL errors are printed and answered with HTTP 500.
 */
package draneVan.Login.handler;

import com.alibaba.fastjson.JSONObject;

import database.DatabaseConnection;

import draneVan.Login.PasswordHash;
import draneVan.System.mainServlet;
import draneVan.handles.User;

import java.io.IOException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.LinkedHashMap;

import javax.servlet.annotation.WebServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 认证相关
 * @file loginAPI.java
 */

@WebServlet("/login")
public class loginAPI extends mainServlet {

    @Override
    protected void doPost(HttpServletRequest req, HttpServletResponse resp) throws IOException {
        String strAcc = req.getParameter("account");
        String strPwd = req.getParameter("password");
        Connection conn = DatabaseConnection.getConnection();
        // LinkedHashMap keeps insertion order, so "status" is written before "msg" in the JSON.
        LinkedHashMap<String, String> jsonMap = new LinkedHashMap<>();
        try (PreparedStatement ps = conn.prepareStatement("SELECT * FROM accounts WHERE `name` = ? AND `password` = ?");
             PreparedStatement psSalt = conn.prepareStatement("SELECT `password` FROM accounts WHERE `name` = ?")) {
            psSalt.setString(1, strAcc);
            String stored = null;  // 已存的 "盐:哈希", 用其中的盐重算所给密码
            // If no account has this name, stored stays null and is still passed on to
            // PasswordHash.hash.
            try (ResultSet rs = psSalt.executeQuery()) {
                if (rs.next()) {
                    stored = rs.getString("password");
                }
            }
            ps.setString(1, strAcc);
            // A row comes back only when the computed value equals the stored column exactly.
            // Wrong passwords and unknown names therefore both end in the "incorrect" branch.
            ps.setString(2, PasswordHash.hash(strPwd, stored));
            try (ResultSet rs = ps.executeQuery()) {
                if (rs.next()) {
                    User user = new User(rs.getInt("id"),
                            rs.getString("name"),
                            rs.getString("password"),
                            rs.getString("contact"),
                            rs.getShort("access"),
                            rs.getShort("ban"),
                            rs.getDate("createDate"));
                    // The ban check runs only after the password matched, so only a caller who
                    // gave the right password sees the ban message.
                    if (user.getBan() > 0) {
                        jsonMap.put("status", "0");
                        jsonMap.put("msg", "账号已被封禁");
                        resp.getWriter().write(JSONObject.toJSONString(jsonMap));
                        return;
                    }
                    jsonMap.put("status", "1");
                    resp.getWriter().write(JSONObject.toJSONString(jsonMap));
                    req.getSession().setAttribute("USER", user);  //用户信息记录
                    // Attributes stay on the session when its id changes, so the USER set just
                    // above remains available.
                    req.changeSessionId();  //登录后更换会话 id
                }else{
                    jsonMap.put("status", "0");
                    jsonMap.put("msg", "账号或密码不正确");
                    resp.getWriter().write(JSONObject.toJSONString(jsonMap));
                }
            }
        } catch (SQLException e) {
            e.printStackTrace();
            resp.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
        }
    }
}
