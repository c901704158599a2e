/*
 * Registers a new account from the account and password request parameters and answers with a
 * small JSON status object. Both values must be present and at least six characters long, or the
 * short-length message is written. A lookup by name runs first, and the insert runs only when no
 * row matched. The stored password is the value PasswordHash.create returns. Database errors are
 * printed and answered with HTTP 500.
 */
package draneVan.Login.handler;

import database.DatabaseConnection;

import draneVan.Login.PasswordHash;
import draneVan.System.mainServlet;

import java.io.IOException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import javax.servlet.ServletException;
import javax.servlet.annotation.WebServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 注册封装
 *
 * @file RegisterAPI.java
 */

@WebServlet("/register")
public class RegisterAPI extends mainServlet {
    @Override
    protected void doPost(HttpServletRequest req, HttpServletResponse resp) throws IOException, ServletException {
        String strAcc = req.getParameter("account");
        String strPwd = req.getParameter("password");
        // The null checks come first, so length() is never called on a missing parameter. Both
        // fields must pass, so "abcde" with a six-character password is still rejected.
        if (strAcc != null && strPwd != null && (strAcc.length() >= 6 && strPwd.length() >= 6)) {
            Connection conn = DatabaseConnection.getConnection();
            try (PreparedStatement ps = conn.prepareStatement("SELECT `id` FROM accounts WHERE `name` = ?")) {
                ps.setString(1, strAcc);
                // Becomes false when the name is already taken. The insert below is then skipped
                // and only the "exists" message is written.
                boolean notExists = true;
                try (ResultSet rs = ps.executeQuery()) {
                    if (rs.next()) {
                        resp.getWriter().write("{\"status\":\"0\", \"msg\":\"账号已存在\"}");
                        notExists = false;
                    }
                }
                if (notExists) {
                    try (PreparedStatement psd = conn
                            .prepareStatement("INSERT INTO Accounts(`name`, `password`, `contact`, `access`, `ban`) " +
                                    "VALUES(?, ?, '12345678910', 0, NULL)")) {
                        psd.setString(1, strAcc);
                        // The plain password is not stored; the column gets PasswordHash.create's
                        // result, which the login handler later reads back by name.
                        psd.setString(2, PasswordHash.create(strPwd));
                        psd.executeUpdate();
                    }
                    resp.getWriter().write("{\"status\":\"1\", \"msg\":\"注册成功, 请重新登录\"}");
                }
            } catch (SQLException e) {
                e.printStackTrace();
                resp.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
            }
            // The early return means the too-short message below is written only when validation
            // failed.
            return;
        }
        resp.getWriter().write("{\"status\":\"0\", \"msg\":\"账号或密码长度过短\"}");
    }
}
