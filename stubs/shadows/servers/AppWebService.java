package servers;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the app's own server (server_url) and the two sites the page opens:
 * <ul>
 * <li>pages: {@code /appWeb} (the index page, also the login page), {@code /appWeb/<page>} and the
 * certificate admin's {@code /custom_manage_pro/tologinAdminMobile}, as HTML. One session for
 * this machine's device: a form POST to {@code /appWeb/login_uservue} with {@code userId} opens it,
 * {@code /appWeb/logout} ends it. Pages other than the index and login pages answer "" without a
 * session: that is what the session probe of MainWebViewClient (a form POST to the page, no
 * fields) reads as logged out.</li>
 * <li>{@code /appWeb2/getHelpList}: form field jsonStr = {"userInfo", "keyWords"}; answers
 * {"helpList": [{"wdmc", "ljdz", "by1"}]}, the help documents whose title holds every keyword
 * (space-separated); no keywords is HTTP 400.</li>
 * <li>{@code /appWeb2/getMenuList}: form field userId; answers {"flg": "success", "menuList":
 * [{"mkid", "mkdz", "by7"}]} (module 3, 网上报销, has the invoice check's address in by7), or
 * {"flg": "error", "error"} without a user.</li>
 * <li>{@code /appWeb2/checkInvoice}: form fields userId, userName, jsonStr = the fields of the
 * invoice's QR code as a JSON array (version, type, code, number, amount, date, check code, ...);
 * answers {"status", "success", "msg", and when it passes "wsyyUrl", "fphm", "fpdm", "fplx"}.</li>
 * <li>{@code /files/<name>.pdf}: a one-page PDF whose text is the name, sent as an attachment.</li>
 * <li>{@code /?i=<cache code>&furl=<document>} (ssl=1 allowed): the online preview, a page
 * showing the document.</li>
 * </ul>
 */
final class AppWebService {
    /** The help documents: title and file. */
    private static final String[][] HELP = {
            {"发票查验操作指南", "invoice-check.pdf"},
            {"网上报销流程说明", "reimbursement.pdf"},
            {"云证通证书下载与PIN码设置", "cloud-certificate.pdf"},
            {"蓝牙Key签名使用说明", "bluetooth-key.pdf"},
            {"微信发票导入报销说明", "wechat-invoice.pdf"},
    };

    private String session;

    synchronized void page(LocalServer.Call call) throws Exception {
        boolean admin = call.path.startsWith("/custom_manage_pro/");
        if (!admin && !call.path.equals("/appWeb") && !call.path.startsWith("/appWeb/")) {
            call.text(404, "text/plain", "no page " + call.path);
            return;
        }
        String name = admin ? call.path : call.path.substring("/appWeb".length()).replaceFirst("^/", "");
        boolean open = admin || name.isEmpty() || name.equals("login_uservue");
        if (name.equals("logout")) {
            session = null;
        } else if (open && !LocalServer.blank(call.form.get("userId"))) {
            session = call.form.get("userId");
        }
        if (session == null && !open) {
            call.text(200, "text/html", "");
            return;
        }
        String title = LocalServer.escape(name.isEmpty() ? "首页" : name);
        call.text(200, "text/html", "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title
                + "</title></head><body><h1>" + title + "</h1>"
                + (session == null ? "" : "<p>" + LocalServer.escape(session) + "</p>") + "</body></html>");
    }

    void helpList(LocalServer.Call call) throws Exception {
        JSONObject request = JSON.parseObject(call.form.get("jsonStr"));
        String keyWords = request == null ? null : request.getString("keyWords");
        if (LocalServer.blank(keyWords)) {
            call.text(400, "text/plain", "jsonStr needs keyWords");
            return;
        }
        List<JSONObject> list = new ArrayList<>();
        for (String[] help : HELP) {
            boolean all = true;
            for (String word : keyWords.trim().split("\\s+")) {
                all &= help[0].contains(word);
            }
            if (all) {
                JSONObject item = new JSONObject();
                item.put("wdmc", help[0]);
                item.put("ljdz", call.base() + "/files/" + help[1]);
                item.put("by1", "pdf");
                list.add(item);
            }
        }
        JSONObject answer = new JSONObject();
        answer.put("helpList", list);
        call.json(answer);
    }

    void menuList(LocalServer.Call call) throws Exception {
        JSONObject answer = new JSONObject();
        if (LocalServer.blank(call.form.get("userId"))) {
            answer.put("flg", "error");
            answer.put("error", "用户未登录");
        } else {
            JSONObject reimbursement = new JSONObject();
            reimbursement.put("mkid", "3");
            reimbursement.put("mkdz", "网上报销");
            reimbursement.put("by7", call.base() + "/appWeb2/checkInvoice");
            answer.put("flg", "success");
            answer.put("menuList", List.of(reimbursement));
        }
        call.json(answer);
    }

    void checkInvoice(LocalServer.Call call) throws Exception {
        Map<String, String> form = call.form;
        JSONArray fields = null;
        try {
            fields = JSON.parseArray(form.get("jsonStr"));
        } catch (RuntimeException e) {
            // answered below as unreadable
        }
        String msg = LocalServer.blank(form.get("userId")) ? "用户未登录"
                : fields == null || fields.size() < 7 ? "发票信息不完整"
                : !fields.getString(2).matches("\\d{10}|\\d{12}") ? "发票代码有误"
                : !fields.getString(3).matches("\\d{8}") ? "发票号码有误"
                : !fields.getString(5).matches("\\d{8}") ? "开票日期有误"
                : null;
        JSONObject answer = new JSONObject();
        answer.put("status", msg == null ? "1" : "0");
        answer.put("success", msg == null);
        answer.put("msg", msg == null ? "查验通过" : msg);
        if (msg == null) {
            answer.put("wsyyUrl", call.base() + "/appWeb/wsyy");
            answer.put("fplx", fields.getString(1));
            answer.put("fpdm", fields.getString(2));
            answer.put("fphm", fields.getString(3));
        }
        call.json(answer);
    }

    void file(LocalServer.Call call) throws Exception {
        String name = call.path.substring("/files/".length());
        if (!name.matches("[A-Za-z0-9._-]+\\.pdf")) {
            call.text(404, "text/plain", "no file " + name);
            return;
        }
        call.exchange.getResponseHeaders().set("Content-Disposition", "attachment; filename=" + name);
        call.answer(200, "application/pdf", pdf(name));
    }

    void preview(LocalServer.Call call) throws Exception {
        String document = call.query.get("furl");
        if (!call.path.equals("/") || LocalServer.blank(document)) {
            call.text(404, "text/plain", "not found: " + call.path);
            return;
        }
        call.text(200, "text/html", "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>文档预览</title></head><body>"
                + "<iframe src=\"" + LocalServer.escape(document) + "\" style=\"width:100%;height:100%\"></iframe></body></html>");
    }

    /** A one-page PDF 1.4 document (Helvetica) showing the text. */
    static byte[] pdf(String text) {
        String content = "BT /F1 18 Tf 72 770 Td (" + text.replace("\\", "\\\\").replace("(", "\\(").replace(")", "\\)") + ") Tj ET";
        String[] objects = {
                "<< /Type /Catalog /Pages 2 0 R >>",
                "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
                "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Resources << /Font << /F1 4 0 R >> >> /Contents 5 0 R >>",
                "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>",
                "<< /Length " + content.length() + " >>\nstream\n" + content + "\nendstream",
        };
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        StringBuilder xref = new StringBuilder("xref\n0 " + (objects.length + 1) + "\n0000000000 65535 f \n");
        out.writeBytes("%PDF-1.4\n".getBytes(StandardCharsets.ISO_8859_1));
        for (int i = 0; i < objects.length; i++) {
            xref.append(String.format("%010d 00000 n \n", out.size()));
            out.writeBytes(((i + 1) + " 0 obj\n" + objects[i] + "\nendobj\n").getBytes(StandardCharsets.ISO_8859_1));
        }
        int start = out.size();
        out.writeBytes((xref + "trailer\n<< /Size " + (objects.length + 1) + " /Root 1 0 R >>\nstartxref\n" + start + "\n%%EOF\n")
                .getBytes(StandardCharsets.ISO_8859_1));
        return out.toByteArray();
    }
}
