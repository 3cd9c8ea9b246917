package servers;

import com.alibaba.fastjson.JSON;
import com.bradatro.htappfuture.base.BaseApplication;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import hkeserver.HkeServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Stands in for every server the app calls: one HTTP server (the JDK's) on this machine, listening
 * on each address the settings name (res/values/settings.xml, read by BaseApplication). The
 * answers are computed from the requests by CertificateService (SOAP, at {@link #YZT_PATH}),
 * AppWebService (pages, help list, menu list, invoice check, files, admin page, preview),
 * WeChatService (invoice portal and WeChat's API), OppoPushService and AuthService (the session
 * SDK's OAuth server).
 *
 * <p>{@link #start()} is idempotent. A port already taken is taken by this stand-in started by an
 * earlier Robolectric sandbox of the same JVM; it answers the same way, with the same key, so it is
 * left running.
 */
public final class LocalServer {

    /** Path of the SOAP certificate service: the page's yztUrl is {@code <server_url>/yzt}. */
    public static final String YZT_PATH = "/yzt";

    private static final List<HttpServer> RUNNING = new ArrayList<>();

    private LocalServer() {
    }

    /** One request and its answer. */
    static final class Call {
        final HttpExchange exchange;
        final String path;
        final String body;
        final Map<String, String> query;
        final Map<String, String> form;

        Call(HttpExchange exchange) throws IOException {
            this.exchange = exchange;
            path = exchange.getRequestURI().getPath();
            body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            query = fields(exchange.getRequestURI().getRawQuery());
            String type = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
            form = type.startsWith("application/x-www-form-urlencoded") ? fields(body) : new HashMap<>();
        }

        String header(String name) {
            return exchange.getRequestHeaders().getFirst(name);
        }

        /** The address the client used for this server, for links in the answers. */
        String base() {
            return "http://" + header("Host");
        }

        void answer(int status, String type, byte[] content) throws IOException {
            exchange.getResponseHeaders().set("Content-Type", type);
            exchange.sendResponseHeaders(status, content.length == 0 ? -1 : content.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(content);
            }
        }

        void text(int status, String type, String content) throws IOException {
            answer(status, type + ";charset=utf-8", content.getBytes(StandardCharsets.UTF_8));
        }

        void json(Object answer) throws IOException {
            text(200, "application/json", JSON.toJSONString(answer));
        }
    }

    interface Route {
        void handle(Call call) throws Exception;
    }

    /** Starts the stand-in on every address of the settings (once) and trusts its key in the hke model. */
    public static synchronized void start() throws IOException {
        HkeServer.trust(CertificateService.KEY.getPublic());
        if (!RUNNING.isEmpty()) {
            return;
        }
        Set<String> addresses = new LinkedHashSet<>();
        for (String url : new String[]{BaseApplication.serverUrl, BaseApplication.portalUrl, BaseApplication.wxApiUrl,
                BaseApplication.oppoAuthUrl, BaseApplication.oppoDeviceUrl, BaseApplication.adminUrl, BaseApplication.previewUrl,
                BaseApplication.authUrl}) {
            URI uri = URI.create(url);
            addresses.add(uri.getHost() + ":" + (uri.getPort() < 0 ? 80 : uri.getPort()));
        }
        Map<String, Route> routes = routes();
        for (String address : addresses) {
            HttpServer server;
            try {
                String[] hostPort = address.split(":");
                server = HttpServer.create(new InetSocketAddress(hostPort[0], Integer.parseInt(hostPort[1])), 0);
            } catch (BindException taken) {
                continue;
            }
            routes.forEach((path, route) -> server.createContext(path, exchange -> serve(route, exchange)));
            server.start();
            RUNNING.add(server);
        }
    }

    /** Stops what this sandbox started. */
    public static synchronized void stop() {
        RUNNING.forEach(server -> server.stop(0));
        RUNNING.clear();
    }

    private static Map<String, Route> routes() {
        CertificateService certificates = new CertificateService();
        AppWebService app = new AppWebService();
        WeChatService weChat = new WeChatService();
        OppoPushService oppo = new OppoPushService();
        AuthService auth = new AuthService();
        Map<String, Route> routes = new HashMap<>();
        routes.put(YZT_PATH, certificates::handle);
        routes.put("/appWeb", app::page);
        routes.put("/appWeb2/getHelpList", app::helpList);
        routes.put("/appWeb2/getMenuList", app::menuList);
        routes.put("/appWeb2/checkInvoice", app::checkInvoice);
        routes.put("/files/", app::file);
        routes.put("/custom_manage_pro/tologinAdminMobile", app::page);
        routes.put("/", app::preview);
        routes.put("/appWeixinToken/weixinToken", weChat::portalToken);
        routes.put("/sns/oauth2/access_token", weChat::accessToken);
        routes.put("/sns/userinfo", weChat::userInfo);
        routes.put("/card/invoice/reimburse/getinvoiceinfo", weChat::invoiceInfo);
        routes.put("/server/v1/auth", oppo::auth);
        routes.put("/server/v1/device/set_alias", oppo::setAlias);
        routes.put("/server/v1/device/delete_alias", oppo::deleteAlias);
        routes.put("/oauth/authorize", auth::authorize);
        routes.put("/oauth/token", auth::token);
        return routes;
    }

    private static void serve(Route route, HttpExchange exchange) throws IOException {
        try {
            route.handle(new Call(exchange));
        } catch (Exception e) {
            byte[] text = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(500, text.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(text);
            }
        } finally {
            exchange.close();
        }
    }

    /** The fields of a query or form body (a=1&b=2, URL-encoded). */
    static Map<String, String> fields(String encoded) {
        Map<String, String> fields = new HashMap<>();
        if (encoded != null && !encoded.isEmpty()) {
            for (String pair : encoded.split("&")) {
                int at = pair.indexOf('=');
                String name = at < 0 ? pair : pair.substring(0, at);
                String value = at < 0 ? "" : pair.substring(at + 1);
                fields.put(URLDecoder.decode(name, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
            }
        }
        return fields;
    }

    static boolean blank(String text) {
        return text == null || text.trim().isEmpty();
    }

    static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
