package fleetserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the fleet server that the app talks to through rest/FleetApi.java, which can't be
 * had here. It serves every endpoint of that API under /api/FO from its data file
 * (stubs/server/fleet-data.json), checks log-ins and tokens, filters and pages what it lists, and
 * keeps in memory what it is sent, so later reads return it.
 *
 * Start it alone: {@code mvn -q test-compile exec:java -Dexec.classpathScope=test
 * -Dexec.mainClass=fleetserver.FleetServer -Dexec.args="8080"}.
 */
public class FleetServer {

    public static final String API = "/api/FO";
    public static final String DEFAULT_DATA = "stubs/server/fleet-data.json";
    private static final Pattern RELATIVE_DATE = Pattern.compile("now(?:([+-]\\d+)([smhd]))?");
    private static final String[] MESSAGE_TYPES = {"GarminMessage", "AlarmMessage", "Action"};

    private final Gson gson = new GsonBuilder().serializeNulls().create();
    private final JsonObject data;
    private final Map<String, Date> tokens = new HashMap<>();
    private final Map<String, String> registrations = new HashMap<>();
    private final List<JsonObject> feedback = new ArrayList<>();
    private long tokenLifetimeMillis;
    private HttpServer server;

    public FleetServer(Path dataFile) throws IOException {
        try (Reader reader = Files.newBufferedReader(dataFile, StandardCharsets.UTF_8)) {
            data = resolveDates(new JsonParser().parse(reader), new Date()).getAsJsonObject();
        }
        tokenLifetimeMillis = data.get("TokenLifetimeSeconds").getAsLong() * 1000;
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        FleetServer server = new FleetServer(Paths.get(args.length > 1 ? args[1] : DEFAULT_DATA));
        server.start(port);
        System.out.println("Fleet server at " + server.getUrl());
    }

    /**
     * Listens on the loopback address; port 0 takes a free one.
     */
    public synchronized int start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext(API, this::handle);
        server.setExecutor(Executors.newFixedThreadPool(4));
        server.start();
        return server.getAddress().getPort();
    }

    public synchronized void stop() {
        server.stop(0);
    }

    public String getUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + API;
    }

    /**
     * Tokens issued from now on live this long.
     */
    public synchronized void setTokenLifetimeMillis(long millis) {
        tokenLifetimeMillis = millis;
    }

    public synchronized String getRegistration(String serialNum) {
        return registrations.get(serialNum);
    }

    public synchronized List<JsonObject> getFeedback() {
        return new ArrayList<>(feedback);
    }

    public synchronized JsonArray getConfigurations() {
        JsonArray copy = new JsonArray();
        copy.addAll(data.getAsJsonArray("Configurations"));
        return copy;
    }

    public synchronized JsonArray getDestinations() {
        JsonArray copy = new JsonArray();
        copy.addAll(data.getAsJsonArray("Destinations"));
        return copy;
    }

    /**
     * Stands in for the vehicle's tracker: its status moves to the position, updated now.
     */
    public synchronized void moveDevice(int deviceId, double latitude, double longitude) {
        for (JsonObject status : filter("Statuses", ofDevice(deviceId))) {
            status.addProperty("Latitude", latitude);
            status.addProperty("Longitude", longitude);
            status.addProperty("LastUpdate", format(new Date()));
        }
    }

    // Dates

    private static SimpleDateFormat dateFormat() {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
        format.setTimeZone(java.util.TimeZone.getTimeZone("UTC"));
        return format;
    }

    private static String format(Date date) {
        return dateFormat().format(date);
    }

    /**
     * Null for an empty value; an unreadable one is refused, which the client sees as 400.
     */
    private static Date parse(String value) {
        try {
            return value == null || value.isEmpty() ? null : dateFormat().parse(value);
        } catch (ParseException e) {
            throw new IllegalArgumentException("Malformed date: " + value);
        }
    }

    private static Date dateOf(JsonObject item, String key) {
        JsonElement value = item.get(key);
        return value == null || value.isJsonNull() ? null : parse(value.getAsString());
    }

    private static JsonElement resolveDates(JsonElement element, Date now) {
        if (element.isJsonObject()) {
            for (Map.Entry<String, JsonElement> entry : element.getAsJsonObject().entrySet()) {
                entry.setValue(resolveDates(entry.getValue(), now));
            }
        } else if (element.isJsonArray()) {
            JsonArray array = element.getAsJsonArray();
            for (int i = 0; i < array.size(); i++) {
                array.set(i, resolveDates(array.get(i), now));
            }
        } else if (element.isJsonPrimitive() && element.getAsJsonPrimitive().isString()) {
            Matcher m = RELATIVE_DATE.matcher(element.getAsString());
            if (m.matches()) {
                long offset = m.group(1) == null ? 0 : Long.parseLong(m.group(1));
                long unit = m.group(2) == null ? 0 : "smhd".indexOf(m.group(2));
                long millis = offset * new long[]{1000, 60000, 3600000, 86400000}[(int) unit];
                return new JsonPrimitive(format(new Date(now.getTime() + millis)));
            }
        }
        return element;
    }

    // Requests

    private synchronized void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring(API.length());
        Map<String, List<String>> query = parseQuery(exchange.getRequestURI().getRawQuery());
        String body = readBody(exchange.getRequestBody());
        boolean post = "POST".equals(exchange.getRequestMethod());
        Object answer;
        try {
            if ("/Login".equals(path)) {
                answer = logIn(query);
            } else if (!isTokenValid(exchange.getRequestHeaders().getFirst("APP_TOKEN"))) {
                send(exchange, 401, error("Invalid or expired token"));
                return;
            } else {
                answer = answer(path, post, query, body, exchange.getRequestHeaders().getFirst("APP_TOKEN"));
            }
        } catch (RuntimeException e) {
            send(exchange, 400, error(String.valueOf(e.getMessage())));
            return;
        }
        if (answer == null) {
            send(exchange, 404, error("No endpoint " + path));
        } else {
            send(exchange, 200, answer);
        }
    }

    private Object answer(String path, boolean post, Map<String, List<String>> q, String body, String token) {
        switch (path) {
            case "/GetDevices":
                return list(filter("Devices", after("LastChange", parse(first(q, "from")))));
            case "/GetCurrentStatusesFull":
                return list(filter("Statuses", item -> true));
            case "/GetCurrentStatusesDifference":
                return list(filter("Statuses", after("LastUpdate", parse(first(q, "from")))));
            case "/GetCurrentStatusesFullWithPaging":
                // The app sends the time of its last run, which must read as a date; every current
                // status is listed.
                parse(first(q, "from"));
                return list(page(filter("Statuses", item -> true), q));
            case "/GetGroups":
                return list(filter("Groups", item -> true));
            case "/GetAreas":
                return list(filter("Areas", item -> true));
            case "/GetDestinations":
                return list(page(destinations(Integer.parseInt(first(q, "devId")), parse(first(q, "from"))), q));
            case "/GetDestinationsForDevices":
                return list(page(destinationsForDevices(q), q));
            case "/GetRoutes":
                return list(routes(q));
            case "/GetGarminMessages":
                return list(page(messages(Integer.parseInt(first(q, "devId"))), q));
            case "/GetPromotions":
                return list(page(sorted(filter("Promotions", item -> true), "Id", false), q));
            case "/GetConfiguration":
                return list(filter("Configurations", item -> true));
            case "/SendConfiguration":
                return post ? status(storeConfigurations(body)) : null;
            case "/SendFeedback":
                return post ? status(feedback.add(new JsonParser().parse(body).getAsJsonObject())) : null;
            case "/SendMessage":
                return post ? list(sendMessage(q)) : null;
            case "/SendDestination":
                return post ? sendDestination(q) : null;
            case "/RegisterOrChangeGCMDeviceModel":
                return post ? status(register(q)) : null;
            case "/Logout":
                if (post) {
                    storeConfigurations(body);
                }
                tokens.remove(token);
                return status(true);
            default:
                return null;
        }
    }

    private static Map<String, List<String>> parseQuery(String raw) throws IOException {
        Map<String, List<String>> query = new HashMap<>();
        if (raw != null && !raw.isEmpty()) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
                String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
                query.computeIfAbsent(key, k -> new ArrayList<>()).add(value);
            }
        }
        return query;
    }

    private static String first(Map<String, List<String>> query, String key) {
        List<String> values = query.get(key);
        return values == null ? null : values.get(0);
    }

    private static int number(Map<String, List<String>> query, String key) {
        String value = first(query, key);
        if (value == null) {
            throw new IllegalArgumentException("Missing " + key);
        }
        return Integer.parseInt(value);
    }

    private static String readBody(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    private void send(HttpExchange exchange, int code, Object answer) throws IOException {
        byte[] bytes = gson.toJson(answer).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    // Answers

    private static JsonObject list(List<JsonObject> items) {
        JsonArray array = new JsonArray();
        items.forEach(array::add);
        JsonObject result = new JsonObject();
        result.add("data", array);
        return result;
    }

    private static JsonObject status(boolean success) {
        JsonObject result = new JsonObject();
        result.addProperty("status", success ? "success" : "failure");
        return result;
    }

    private static JsonObject error(String message) {
        JsonObject result = new JsonObject();
        result.addProperty("error_message", message);
        return result;
    }

    private List<JsonObject> filter(String collection, Predicate<JsonObject> test) {
        List<JsonObject> result = new ArrayList<>();
        for (JsonElement item : data.getAsJsonArray(collection)) {
            if (test.test(item.getAsJsonObject())) {
                result.add(item.getAsJsonObject());
            }
        }
        return result;
    }

    /**
     * Items changed after the time; all of them without one.
     */
    private static Predicate<JsonObject> after(String key, Date from) {
        return item -> from == null || (dateOf(item, key) != null && dateOf(item, key).after(from));
    }

    private static Predicate<JsonObject> ofDevice(int deviceId) {
        return item -> item.get("DeviceId").getAsInt() == deviceId;
    }

    private static List<JsonObject> sorted(List<JsonObject> items, String key, boolean descending) {
        // Dates in the API format sort as text.
        items.sort((a, b) -> a.get(key).getAsJsonPrimitive().isNumber()
                ? Double.compare(a.get(key).getAsDouble(), b.get(key).getAsDouble())
                : a.get(key).getAsString().compareTo(b.get(key).getAsString()));
        if (descending) {
            Collections.reverse(items);
        }
        return items;
    }

    /**
     * pageNum counts pages from 0.
     */
    private static <T> List<T> page(List<T> items, Map<String, List<String>> query) {
        int size = number(query, "pageSize");
        int from = Math.min(items.size(), number(query, "pageNum") * size);
        return new ArrayList<>(items.subList(from, Math.min(items.size(), from + size)));
    }

    private JsonObject logIn(Map<String, List<String>> q) {
        JsonObject result = new JsonObject();
        JsonObject company = data.getAsJsonObject("Company");
        boolean known = company.get("Url").getAsString().equals(first(q, "companyUrl"));
        for (JsonElement user : company.getAsJsonArray("Users")) {
            JsonObject u = user.getAsJsonObject();
            if (known && u.get("User").getAsString().equals(first(q, "user"))
                    && u.get("Password").getAsString().equals(first(q, "password"))) {
                String token = UUID.randomUUID().toString();
                // Whole seconds, as the app reads the expiry back.
                Date death = new Date((System.currentTimeMillis() + tokenLifetimeMillis) / 1000 * 1000);
                tokens.put(token, death);
                result.addProperty("Token", token);
                result.addProperty("TokenTimeOfDeath", format(death));
                result.addProperty("Message", "login success");
                return result;
            }
        }
        result.addProperty("Message", "login failed");
        return result;
    }

    private boolean isTokenValid(String token) {
        Date death = token == null ? null : tokens.get(token);
        return death != null && new Date().before(death);
    }

    private List<JsonObject> destinations(int deviceId, Date from) {
        return filter("Destinations", ofDevice(deviceId).and(after("Changed", from)));
    }

    /**
     * One entry for each asked device that has destinations changed after from.
     */
    private List<JsonObject> destinationsForDevices(Map<String, List<String>> q) {
        List<JsonObject> entries = new ArrayList<>();
        for (String id : q.getOrDefault("devIds", Collections.emptyList())) {
            List<JsonObject> destinations = destinations(Integer.parseInt(id), parse(first(q, "from")));
            if (!destinations.isEmpty()) {
                JsonArray array = new JsonArray();
                destinations.forEach(array::add);
                JsonObject entry = new JsonObject();
                entry.add("Destinations", array);
                entries.add(entry);
            }
        }
        return entries;
    }

    /**
     * RouteType 1: the routes overlapping from..to with the fuelings and alarms in it; 0: the
     * device's latest route with those of its time.
     */
    private List<JsonObject> routes(Map<String, List<String>> q) {
        int deviceId = number(q, "DeviceId");
        List<JsonObject> routes = sorted(filter("Routes", ofDevice(deviceId)), "DateTimeStart", false);
        Date from;
        Date to;
        if (number(q, "RouteType") == 0) {
            if (routes.isEmpty()) {
                return routes;
            }
            routes = routes.subList(routes.size() - 1, routes.size());
            from = dateOf(routes.get(0), "DateTimeStart");
            to = dateOf(routes.get(0), "DateTimeEnd");
        } else {
            from = Objects.requireNonNull(parse(first(q, "from")), "from");
            to = Objects.requireNonNull(parse(first(q, "to")), "to");
            routes.removeIf(route -> dateOf(route, "DateTimeEnd").before(from)
                    || dateOf(route, "DateTimeStart").after(to));
        }
        Predicate<JsonObject> inTime = item -> !dateOf(item, "Time").before(from) && !dateOf(item, "Time").after(to);
        List<JsonObject> fuelings = filter("Fuelings", ofDevice(deviceId).and(inTime));
        List<JsonObject> alarms = filter("Alarms", ofDevice(deviceId).and(inTime));
        // the device's entry even when its lists are empty: the app then drops the routes it had
        JsonObject entry = new JsonObject();
        entry.addProperty("DeviceId", deviceId);
        entry.add("Routes", list(routes).get("data"));
        entry.add("Fuelings", list(fuelings).get("data"));
        entry.add("Alarms", list(alarms).get("data"));
        return Collections.singletonList(entry);
    }

    /**
     * Newest first.
     */
    private List<JsonObject> messages(int deviceId) {
        return sorted(filter("Messages", ofDevice(deviceId)), "EvaluationTime", true);
    }

    private int nextId(String collection, String key) {
        int max = 0;
        for (JsonElement item : data.getAsJsonArray(collection)) {
            max = Math.max(max, item.getAsJsonObject().get(key).getAsInt());
        }
        return max + 1;
    }

    private JsonObject device(int deviceId) {
        List<JsonObject> devices = filter("Devices", ofDevice(deviceId));
        return devices.isEmpty() ? null : devices.get(0);
    }

    /**
     * Only a device with a communicator takes messages; the stored message comes back.
     */
    private List<JsonObject> sendMessage(Map<String, List<String>> q) {
        int deviceId = number(q, "devId");
        int type = number(q, "type");
        JsonObject device = device(deviceId);
        String text = first(q, "message");
        if (device == null || !device.get("CommunicatorEnabled").getAsBoolean()
                || text == null || text.isEmpty() || type < 0 || type >= MESSAGE_TYPES.length) {
            return Collections.emptyList();
        }
        JsonObject message = new JsonObject();
        message.addProperty("DeviceId", deviceId);
        message.addProperty("MessageId", nextId("Messages", "MessageId"));
        message.addProperty("Message", text);
        message.addProperty("Type", MESSAGE_TYPES[type]);
        message.addProperty("FolderType", 1);
        message.addProperty("Source", "MOBILE");
        message.addProperty("SendingState", 1);
        message.addProperty("EvaluationTime", format(new Date()));
        data.getAsJsonArray("Messages").add(message);
        return Collections.singletonList(message);
    }

    private JsonObject sendDestination(Map<String, List<String>> q) {
        int deviceId = number(q, "devId");
        if (device(deviceId) == null) {
            throw new IllegalArgumentException("No device " + deviceId);
        }
        JsonObject destination = new JsonObject();
        destination.addProperty("Id", nextId("Destinations", "Id"));
        destination.addProperty("DeviceId", deviceId);
        destination.addProperty("Description", first(q, "description"));
        destination.add("EtaTime", null);
        destination.addProperty("EtaDistance", 0);
        destination.addProperty("Icon", "destination");
        destination.addProperty("Lon", Double.parseDouble(first(q, "longitude")));
        destination.addProperty("Lat", Double.parseDouble(first(q, "latitude")));
        destination.addProperty("Status", "New");
        destination.addProperty("Changed", format(new Date()));
        data.getAsJsonArray("Destinations").add(destination);
        return destination;
    }

    private boolean register(Map<String, List<String>> q) {
        String serial = first(q, "serialNum");
        String registrationId = first(q, "gcmRegId");
        if (serial == null || serial.isEmpty() || registrationId == null || registrationId.isEmpty()) {
            return false;
        }
        registrations.put(serial, registrationId);
        return true;
    }

    /**
     * Replaces the stored configuration of each key it gets.
     */
    private boolean storeConfigurations(String body) {
        JsonArray stored = data.getAsJsonArray("Configurations");
        for (JsonElement element : new JsonParser().parse(body).getAsJsonArray()) {
            JsonObject configuration = element.getAsJsonObject();
            String key = configuration.get("ConfigurationKey").getAsString();
            for (int i = stored.size() - 1; i >= 0; i--) {
                if (stored.get(i).getAsJsonObject().get("ConfigurationKey").getAsString().equals(key)) {
                    stored.remove(i);
                }
            }
            stored.add(configuration);
        }
        return true;
    }
}
