/*
 * Base servlet that decodes request parameters as UTF-8 and labels every response as UTF-8 JSON
 * before normal method dispatch.
 */
package draneVan.System;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 接口基类: 请求按 UTF-8 读取, 回复 UTF-8 编码的 JSON
 * @file mainServlet.java
 */

public class mainServlet extends HttpServlet {
    @Override
    protected void service(HttpServletRequest req, HttpServletResponse resp) throws ServletException, IOException {
        // Must run before any parameter is read, or the body is decoded with the container's
        // default charset.
        req.setCharacterEncoding("UTF-8");
        resp.setContentType("application/json;charset=UTF-8");
        super.service(req, resp);
    }
}
