/*
 * Stand-in for the app's servers (ingest.example, ingest.analytics.example, reports.example), which
 * can't be had here. It serves the paths that the SDK and the app use, on the JDK's own HTTP server,
 * and keeps what it is sent in memory. Point the code at it with -Dm2.server=http://127.0.0.1:PORT
 * (HttpConnectionUtils.serverUrl).
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.function.IntPredicate;
import java.util.zip.GZIPInputStream;

import org.json.JSONArray;
import org.json.JSONObject;

public class StubServer {
    /** The header that HttpConnectionUtils sends ("API_USER:API_PASSWORD"). */
    static final String AUTH = "Basic " + Base64.getEncoder().encodeToString("API_USER:API_PASSWORD".getBytes());
    /** WidgetState.getCategoryIndex of each server category code 0 to 29; other codes give 9. */
    static final String CATEGORY_INDEX = "061856533666886287688584444443";
    /** Server category codes of the trending reports, by the homeScreenWebView reportType 2 to 6. */
    static final String[] TRENDING = {"", "", "23 24 25 26 27 28", "15", "1 9 19", "3 12 13 16 20 22", "7 8 29"};
    static final String[] TRENDING_TITLES = {"", "", "Games", "Educational", "Arts", "Utilities", "Entertainment"};
    static final long DAY = 86400000L;

    /** One device as the gateway knows it; its id is its place in devices plus one. */
    static class Device {
        int id;
        JSONObject info;
        Map<String, JSONObject> apps = new HashMap<>();
        TreeMap<Long, JSONObject> battery = new TreeMap<>();
        Set<String> logs = new LinkedHashSet<>();
    }

    private final HttpServer server;
    private final Map<String, Integer> categories = new HashMap<>();
    private final List<Device> devices = new ArrayList<>();
    private final Map<String, Integer> versionIds = new HashMap<>();
    private final Map<String, List<JSONObject>> network = new HashMap<>();
    private final List<JSONObject> crashReports = new ArrayList<>();

    private StubServer(int port) throws IOException {
        InputStream table = StubServer.class.getResourceAsStream("/stubserver/categories.txt");
        BufferedReader reader = new BufferedReader(new InputStreamReader(table, StandardCharsets.UTF_8));
        for (String line; (line = reader.readLine()) != null; ) {
            String[] parts = line.trim().split("\\s+");
            if (parts.length == 2 && !line.startsWith("#"))
                categories.put(parts[0], Integer.parseInt(parts[1]));
        }
        reader.close();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** Starts the server on the port (0 = a free port). */
    public static StubServer start(int port) throws IOException {
        return new StubServer(port);
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        StubServer stub = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("Stand-in for the app's servers at http://127.0.0.1:" + stub.port()
                + " (run the app with -Dm2.server=http://127.0.0.1:" + stub.port() + ")");
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        Map<String, String> query = query(ex.getRequestURI().getRawQuery());
        try {
            switch (path) {
                case "/better-app-community-reports/":
                    reply(ex, 200, "text/html", communityPage());
                    return;
                case "/dataTrans/main/reports/crowdSourcedReportView.php":
                case "/dataTrans/utility/crowdSourcedReportView.php":
                    reply(ex, 200, "text/html", reportPage(query));
                    return;
                case "/dataTrans/main/utility/homeScreenWebView.php":
                    reply(ex, 200, "text/html", trendingPage(query));
                    return;
            }
            if (!AUTH.equals(ex.getRequestHeaders().getFirst("Authorization"))) {
                reply(ex, 401, "text/plain", "Unauthorized");
                return;
            }
            JSONObject answer;
            switch (path) {
                case "/dataTrans/main/gatewayMain.php": answer = gateway(body(ex)); break;
                case "/dataTrans/main/GetAppCategoriesMain.php": answer = appCategories(body(ex)); break;
                case "/dataTrans/main/networkIngestMain.php": answer = networkIngest(body(ex)); break;
                case "/dataTrans/main/errorReport.php": answer = errorReport(body(ex)); break;
                // A licence check: this stand-in never finds a key valid.
                case "/dataTrans/main/check_api_key.php":
                    answer = success("true").put("is_api_key_valid", false).put("company_id", 0); break;
                case "/dataTrans/main/utility/getCrowdSourceData.php": answer = crowdSourceData(body(ex)); break;
                case "/dataTrans/main/utility/getDeviceBatteryStats.php": answer = deviceBatteryStats(body(ex)); break;
                default: reply(ex, 404, "text/plain", "Not found"); return;
            }
            reply(ex, 200, "application/json", answer.toString());
        } catch (Exception e) {
            reply(ex, 500, "text/plain", String.valueOf(e));
        }
    }

    /** Reads a request body; bodies over 860 bytes come gzip-compressed, labelled "deflate". */
    private static JSONObject body(HttpExchange ex) throws Exception {
        InputStream in = ex.getRequestBody();
        if ("deflate".equalsIgnoreCase(ex.getRequestHeaders().getFirst("Content-encoding")))
            in = new GZIPInputStream(in);
        return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
    }

    private static void reply(HttpExchange ex, int status, String type, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
        ex.sendResponseHeaders(status, bytes.length);
        OutputStream out = ex.getResponseBody();
        out.write(bytes);
        out.close();
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> map = new HashMap<>();
        if (raw != null)
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0)
                    map.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        return map;
    }

    private static JSONObject success(String value) throws Exception {
        return new JSONObject().put("success", value);
    }

    /** The lists inside requests are sent as JSON text. */
    private static JSONArray list(JSONObject request, String key) throws Exception {
        return new JSONArray(request.optString(key, "[]"));
    }

    private int category(String packageName) {
        return categories.getOrDefault(packageName, 0);
    }

    private static int categoryIndex(int category) {
        return category >= 0 && category < CATEGORY_INDEX.length() ? CATEGORY_INDEX.charAt(category) - '0' : 9;
    }

    /** Stores the device with its applications, logs and battery-rate log. */
    private synchronized JSONObject gateway(JSONObject request) throws Exception {
        JSONObject info = request.getJSONObject("device");
        Device device = null;
        for (Device known : devices)
            if (same(known.info, info, "m2_id") || same(known.info, info, "android_id"))
                device = known;
        if (device == null) {
            device = new Device();
            devices.add(device);
            device.id = devices.size();
        }
        device.info = info;
        JSONArray categoryList = new JSONArray();
        JSONArray newApps = new JSONArray();
        JSONArray apps = list(request, "applications");
        for (int i = 0; i < apps.length(); i++) {
            JSONObject app = apps.getJSONObject(i);
            String packageName = app.optString("_package_name");
            device.apps.put(packageName, app);
            if (category(packageName) != 0)
                categoryList.put(new JSONObject().put("uid", app.optInt("_uid")).put("category", category(packageName)));
            String version = packageName + " " + app.optString("_version_name");
            Integer versionId = versionIds.get(version);
            if (versionId == null) {
                versionId = versionIds.size() + 1;
                versionIds.put(version, versionId);
            }
            if (app.optInt("_application_version_id") != versionId)
                newApps.put(new JSONObject().put("uid", app.optInt("_uid")).put("application_version_id", versionId));
        }
        JSONArray logs = list(request, "log");
        for (int i = 0; i < logs.length(); i++)
            device.logs.add(logs.get(i).toString());
        JSONArray rates = list(request, "battery_rate_log");
        for (int i = 0; i < rates.length(); i++)
            device.battery.put(rates.getJSONObject(i).optLong("timeStamp"), rates.getJSONObject(i));
        return success("true").put("device_id", device.id).put("categories", categoryList).put("new_apps", newApps);
    }

    private static boolean same(JSONObject a, JSONObject b, String key) {
        return !a.optString(key).isEmpty() && a.optString(key).equals(b.optString(key));
    }

    /** Answers a category for each application sent, 0 for the ones the table does not hold. */
    private JSONObject appCategories(JSONObject request) throws Exception {
        JSONArray apps = list(request, "applications");
        JSONArray answer = new JSONArray();
        for (int i = 0; i < apps.length(); i++) {
            JSONObject app = apps.getJSONObject(i);
            answer.put(new JSONObject().put("uid", app.optInt("_uid")).put("category", category(app.optString("_package_name"))));
        }
        return success("true").put("categories", answer);
    }

    private synchronized JSONObject networkIngest(JSONObject request) throws Exception {
        for (String key : new String[] {"mobileNetworkInfo", "mobileNetworkSignalInfo", "wifiNetworkInfo"}) {
            JSONArray rows = list(request, key);
            for (int i = 0; i < rows.length(); i++)
                network.computeIfAbsent(key, k -> new ArrayList<>()).add(rows.getJSONObject(i).put("device_id", request.optInt("device_id")));
        }
        return success("true");
    }

    private synchronized JSONObject errorReport(JSONObject request) throws Exception {
        crashReports.add(request);
        return success("true");
    }

    /**
     * Time-weighted average rate, in percent per minute as a positive number, of the drain (or
     * charge) readings since the given time; -1 when there are none.
     */
    private static double rate(List<Device> group, long since, boolean drain) {
        double percent = 0;
        double minutes = 0;
        for (Device device : group)
            for (JSONObject reading : device.battery.tailMap(since).values())
                if (reading.optInt("chargingOrDraining") == (drain ? 1 : 0)) {
                    double deltaTime = reading.optDouble("deltaTime", 0);
                    percent += Math.abs(reading.optDouble(drain ? "drainRate" : "chargeRate", 0)) * deltaTime;
                    minutes += deltaTime;
                }
        return minutes > 0 ? percent / minutes : -1;
    }

    private static void stat(JSONArray stats, String criteria1, String criteria2, int type, int timeframe, double value) throws Exception {
        stats.put(new JSONObject().put("criteria1", criteria1).put("criteria2", criteria2)
                .put("type", type).put("timeframe", timeframe).put("value", value));
    }

    /**
     * Drain averages (type 1) per day, week and month (timeframe 1 to 3), and data per device (type
     * 2), for all devices, this SDK level and this device type; and the averages per app category.
     */
    private synchronized JSONObject crowdSourceData(JSONObject request) throws Exception {
        if (devices.isEmpty())
            return success("false");
        JSONArray stats = new JSONArray();
        long now = System.currentTimeMillis();
        String[][] criteria = {{"all", null}, {request.optString("android_version"), "android_version"},
                {request.optString("device_type"), "device_type"}};
        for (String[] criterion : criteria) {
            List<Device> group = new ArrayList<>();
            for (Device device : devices)
                if (criterion[1] == null || device.info.optString(criterion[1]).equals(criterion[0]))
                    group.add(device);
            if (group.isEmpty())
                continue;
            // The apps' foreground and background battery use split the drain rate.
            double[] sums = new double[6];
            for (Device device : group) {
                for (JSONObject app : device.apps.values()) {
                    sums[0] += app.optDouble("_battery", 0);
                    sums[1] += app.optDouble("_back_battery", 0);
                    sums[2] += app.optDouble("_data", 0);
                    sums[3] += app.optDouble("_back_data", 0);
                }
                for (String log : device.logs) {
                    sums[4] += new JSONObject(log).optDouble("_wifi_data", 0);
                    sums[5] += new JSONObject(log).optDouble("_mobile_data", 0);
                }
            }
            long[] spans = {DAY, 7 * DAY, 30 * DAY};
            for (int timeframe = 1; timeframe <= 3; timeframe++) {
                double drain = rate(group, now - spans[timeframe - 1], true);
                if (drain < 0)
                    continue;
                stat(stats, criterion[0], "all", 1, timeframe, drain);
                if (sums[0] + sums[1] > 0) {
                    stat(stats, criterion[0], "foreground", 1, timeframe, drain * sums[0] / (sums[0] + sums[1]));
                    stat(stats, criterion[0], "background", 1, timeframe, drain * sums[1] / (sums[0] + sums[1]));
                }
            }
            // Data per device goes out in kilobytes: the app divides it by 1024 into megabytes.
            double n = group.size() * 1024.0;
            stat(stats, criterion[0], "all", 2, 3, sums[2] / n);
            stat(stats, criterion[0], "foreground", 2, 3, (sums[2] - sums[3]) / n);
            stat(stats, criterion[0], "background", 2, 3, sums[3] / n);
            stat(stats, criterion[0], "wifi", 2, 3, sums[4] / n);
            stat(stats, criterion[0], "mobile", 2, 3, sums[5] / n);
        }
        // Per category index: sums of battery, CPU, data and memory, and the number of apps.
        TreeMap<Integer, double[]> perCategory = new TreeMap<>();
        for (Device device : devices)
            for (JSONObject app : device.apps.values()) {
                double[] sums = perCategory.computeIfAbsent(categoryIndex(category(app.optString("_package_name"))), k -> new double[5]);
                sums[0] += app.optDouble("_battery", 0) + app.optDouble("_back_battery", 0);
                sums[1] += app.optDouble("_cpu", 0);
                sums[2] += app.optDouble("_data", 0);
                sums[3] += app.optDouble("_memory", 0);
                sums[4]++;
            }
        JSONArray categoryStats = new JSONArray();
        for (Map.Entry<Integer, double[]> entry : perCategory.entrySet()) {
            double[] sums = entry.getValue();
            categoryStats.put(new JSONObject().put("category_id", entry.getKey()).put("avg_battery", sums[0] / sums[4])
                    .put("avg_cpu", sums[1] / sums[4]).put("avg_data", sums[2] / sums[4]).put("avg_memory", sums[3] / sums[4]));
        }
        return success("true").put("global_stats", stats).put("category_stats", categoryStats);
    }

    /** The device's own drain and charge rates, and the drain rate of the devices on its carrier. */
    private synchronized JSONObject deviceBatteryStats(JSONObject request) throws Exception {
        int id = request.optInt("device_id");
        if (id < 1 || id > devices.size())
            return success("false");
        Device device = devices.get(id - 1);
        List<Device> carrier = new ArrayList<>();
        for (Device other : devices)
            if (other.info.optString("carrier_name").equals(device.info.optString("carrier_name")))
                carrier.add(other);
        return success("true").put("device_drain_rate", Math.max(0, rate(List.of(device), 0, true)))
                .put("carrier_drain_rate", Math.max(0, rate(carrier, 0, true)))
                .put("device_charge_rate", Math.max(0, rate(List.of(device), 0, false)));
    }

    /**
     * An HTML list of the apps that the devices have sent, in the categories given, ranked by the
     * average of the given fields over the devices that have the app, or by how many devices have it.
     */
    private synchronized String ranking(String title, IntPredicate inCategory, String[] fields, boolean byDevices, int limit) {
        Map<String, double[]> apps = new HashMap<>();
        Map<String, String> names = new HashMap<>();
        for (Device device : devices)
            for (JSONObject app : device.apps.values()) {
                String packageName = app.optString("_package_name");
                if (!inCategory.test(category(packageName)))
                    continue;
                double[] sums = apps.computeIfAbsent(packageName, k -> new double[2]);
                for (String field : fields)
                    sums[0] += app.optDouble(field, 0);
                sums[1]++;
                names.put(packageName, app.optString("_name", packageName));
            }
        Map<String, Double> scores = new HashMap<>();
        apps.forEach((packageName, sums) -> scores.put(packageName, byDevices ? sums[1] : sums[0] / sums[1]));
        List<String> order = new ArrayList<>(scores.keySet());
        order.sort(Comparator.comparing(scores::get).reversed());
        StringBuilder html = new StringBuilder("<h2>" + title + "</h2>");
        if (order.isEmpty())
            return html.append("<p>No data yet.</p>").toString();
        html.append("<ol>");
        for (String packageName : order.subList(0, Math.min(limit, order.size())))
            html.append("<li>").append(escape(names.get(packageName))).append(" (").append(escape(packageName)).append("): ")
                    .append(String.format("%.2f", scores.get(packageName))).append("</li>");
        return html.append("</ol>").toString();
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    private static String page(String title, String body) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h1>"
                + title + "</h1>" + body + "</body></html>";
    }

    private synchronized String communityPage() {
        double drain = rate(devices, 0, true);
        double charge = rate(devices, 0, false);
        return page("Community reports", "<p>" + devices.size() + " devices reporting. Average drain: "
                + (drain < 0 ? "no data" : String.format("%.3f %%/min", drain)) + ". Average charge: "
                + (charge < 0 ? "no data" : String.format("%.3f %%/min", charge)) + ".</p>"
                + ranking("Top battery users", c -> true, new String[] {"_battery", "_back_battery"}, false, 10));
    }

    /**
     * reportType 10 battery, 11 data, 12 run time; category is the category index (0 all),
     * gameSubCategory a game code, which counts only in the Games category (index 4).
     */
    private String reportPage(Map<String, String> query) {
        int reportType = Integer.parseInt(query.getOrDefault("reportType", "10"));
        int index = Integer.parseInt(query.getOrDefault("category", "0"));
        int game = Integer.parseInt(query.getOrDefault("gameSubCategory", "0"));
        String[] fields = reportType == 11 ? new String[] {"_data"} : reportType == 12 ? new String[] {"total_time"}
                : new String[] {"_battery", "_back_battery"};
        String title = reportType == 11 ? "Data use" : reportType == 12 ? "Run time" : "Battery use";
        return page("Crowd report", ranking(title + " by app", c -> (index == 0 || categoryIndex(c) == index)
                && (game == 0 || index != 4 || c == game), fields, false, 20));
    }

    /** The top five apps of a group (reportType 2 to 6) by how many devices have them. */
    private String trendingPage(Map<String, String> query) {
        int reportType = Integer.parseInt(query.getOrDefault("reportType", "2"));
        List<String> codes = List.of(TRENDING[reportType].split(" "));
        return page("Trending apps", ranking(TRENDING_TITLES[reportType], c -> codes.contains(String.valueOf(c)),
                new String[0], true, 5));
    }
}
