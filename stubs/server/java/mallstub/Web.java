// Stand-in server's web side: the static pages the app opens in its browser, served as plain HTML
// from the pages/ folder beside the catalogue, and the crash and traffic reports it keeps in memory.
package mallstub;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class Web {

    private Web() {
    }

    static void register(MallServer server) {
        Path pages = Paths.get(System.getProperty("mall.catalogue", "stubs/server/catalogue.json"))
                .toAbsolutePath().getParent().resolve("pages");
        String[] names = pages.toFile().list();
        for (String name : names == null ? new String[0] : names) {
            server.context("/static/" + name, ex -> page(ex, pages.resolve(name)));
        }
        server.route("/dataupload/android_collapse.php", r -> keep(server, "collapse_reports", r));
        server.route("/dataupload/android_traffic_analysis.php", r -> keep(server, "traffic_reports", r));
    }

    /** GET static/NAME: the page file as it stands now, its base mark replaced by the base URL asked. */
    private static void page(HttpExchange ex, Path file) throws IOException {
        try {
            String base = "http://" + ex.getRequestHeaders().getFirst("Host") + "/";
            byte[] body = Files.readString(file).replace(MallServer.BASE_MARK, base).getBytes(java.nio.charset.StandardCharsets.UTF_8);
            ex.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
            ex.sendResponseHeaders(200, body.length);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(body);
            }
        } finally {
            ex.close();
        }
    }

    /** POST data: a report kept in the server's list of its kind (under uid 0: it is the device's); replies its number. */
    private static JSONObject keep(MallServer server, String kind, MallServer.Request req) throws JSONException {
        String data = req.param("data", "");
        if (data.isEmpty()) {
            return MallServer.envelope(1, "no data", new JSONObject());
        }
        JSONArray reports = server.list(0, kind);
        synchronized (reports) {
            reports.put(new JSONObject().put("data", data).put("uid", req.uid));
            return MallServer.ok(new JSONObject().put("id", reports.length()));
        }
    }
}
