/*
 * Stand-in for the product's web server: the portal that hosts the editor applet and answers its
 * glue requests (map list, map text, name checks, saves, map resources, uploads, user properties,
 * entity, ACL and data-source lists, and translation bundles).
 *
 * Usage: java standin.WebServer <port> <data folder>   (listens on 127.0.0.1)
 *
 * Data folder: maps/<name>.map (map text), resources/<map>/<file> (a map's resources; files
 * directly in resources/, such as _wvdefault.gif, serve every map), entities.txt and acls.txt
 * (one name a line), users/<user>.properties (saved user properties, written here). The
 * data-source names come from the file named by -Ddatasource.definitions.file.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.velvedex.ncoweb.nova.Nova;
import com.velvedex.ncw.datasource.NCWDataSource;
import com.velvedex.ncw.datasource.NCWDataSourceFactory;
import com.velvedex.ncw.i18n.NCWTranslator;
import com.velvedex.ncw.preferences.UserPreferences;
import com.velvedex.wave.abstractmap.ParsedElement;
import com.velvedex.wave.utility.ResourceBundleManager;
import com.velvedex.wave.utility.UserDefaultsProperties;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;
import java.util.MissingResourceException;
import java.util.Properties;
import java.util.UUID;

public class WebServer implements HttpHandler {

    private final File _data;
    private final Map<String, String> _sessions = new HashMap<>();

    public WebServer(File data) {
        _data = data;
    }

    public static void main(String[] args) throws IOException {
        HttpServer server = start(Integer.parseInt(args[0]), new File(args[1]));
        System.out.println("web server stand-in on http://127.0.0.1:" + server.getAddress().getPort()
            + "/ serving " + args[1]);
    }

    /** Starts serving the data folder; port 0 takes a free port. */
    public static HttpServer start(int port, File data) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", new WebServer(data));
        server.start();
        return server;
    }

    public void handle(HttpExchange ex) throws IOException {
        int code;
        String user = user(ex);
        try {
            String path = ex.getRequestURI().getRawPath().replaceAll("/+$", "");
            String endpoint = path.substring(path.lastIndexOf('/') + 1);
            Map<String, String> query = form(ex.getRequestURI().getRawQuery(), false);
            String op = query.get("OperationType");
            String param = query.get("ParameterName");
            boolean get = ex.getRequestMethod().equals("GET");
            if (endpoint.equals("_thx1138_admin_login")) {
                code = login(ex);
            } else if (endpoint.equals("_thx1138_admin_maps") && !get) {
                code = saveMap(ex, decode(form(body(ex), false).get("saveMap")));
            } else if (endpoint.equals("_thx1138_admin_maps") && "getMapList".equals(op)) {
                code = getMapList(ex);
            } else if (endpoint.equals("_thx1138_admin_maps") && "getMap".equals(op)) {
                code = getMap(ex, decode(param));
            } else if (endpoint.equals("_thx1138_admin_maps") && "validateName".equals(op)) {
                code = validateName(ex, decode(param));
            } else if (endpoint.equals("_thx1138_admin_maps") && "duplicateMapResources".equals(op)) {
                code = duplicateMapResources(ex, decode(param));
            } else if (endpoint.equals("_thx1138_admin_resources") && "getMapResourceList".equals(op)) {
                code = getMapResourceList(ex, decode(param));
            } else if (endpoint.equals("_thx1138_admin_resources") && "getMapResource".equals(op)) {
                code = getMapResource(ex, param);
            } else if (endpoint.equals("_thx1138_admin_resources") && "PutImage".equals(op) && !get) {
                code = putImage(ex, decode(param));
            } else if (endpoint.equals("UserProperties") && get) {
                code = getUserProperties(ex, user);
            } else if (endpoint.equals("UserProperties")) {
                code = saveUserProperties(ex, user);
            } else if (endpoint.equals("_thx1138_admin_entities") && "getEntitiesList".equals(op)) {
                code = sendList(ex, new File(_data, "entities.txt"));
            } else if (endpoint.equals("_thx1138_admin_acls") && "getACLList".equals(op)) {
                code = sendList(ex, new File(_data, "acls.txt"));
            } else if (endpoint.equals("_thx1138_admin_datasources") && "getDataSourceList".equals(op)) {
                code = getDataSourceList(ex);
            } else if (endpoint.equals("ResourceBundleLoader")) {
                code = getBundle(ex, decode(query.get("BundleName")));
            } else {
                code = sendHtml(ex, 404, "No such page");
            }
        } catch (Exception e) {
            code = sendHtml(ex, 500, "Server error: " + e);
        }
        System.out.println(ex.getRequestMethod() + " " + ex.getRequestURI() + " user=" + user + " -> " + code);
        ex.close();
    }

    // ---- login and sessions

    /** With X-User: opens a session and sets its cookie. Without: 200 only for a known session. */
    private int login(HttpExchange ex) throws IOException {
        String name = ex.getRequestHeaders().getFirst("X-User");
        if (name == null) {
            return sessionUser(ex) != null ? sendText(ex, 200, "session open") : sendHtml(ex, 401, "Not logged in");
        }
        if (!isName(name)) {
            return sendHtml(ex, 401, "Unknown user");
        }
        String id = UUID.randomUUID().toString().replace("-", "");
        _sessions.put(id, name);
        ex.getResponseHeaders().add("Set-Cookie", "JSESSIONID=" + id + "; Path=/");
        return sendText(ex, 200, "logged in " + name);
    }

    private String sessionUser(HttpExchange ex) {
        String cookie = ex.getRequestHeaders().getFirst("Cookie");
        if (cookie != null) {
            for (String token : cookie.split(";")) {
                if (token.trim().startsWith("JSESSIONID=")) {
                    return _sessions.get(token.trim().substring("JSESSIONID=".length()));
                }
            }
        }
        return null;
    }

    /** The session's user; a request without a session is the guest's. */
    private String user(HttpExchange ex) {
        String user = sessionUser(ex);
        return user != null ? user : "guest";
    }

    // ---- maps

    private int getMapList(HttpExchange ex) throws IOException {
        Nova root = new Nova("maps");
        String[] files = new File(_data, "maps").list();
        if (files != null) {
            Arrays.sort(files);
            for (String f : files) {
                if (f.endsWith(".map")) {
                    Nova map = new Nova("map");
                    map.setProperty("mapname", f.substring(0, f.length() - 4));
                    root.addNova(map);
                }
            }
        }
        return sendObject(ex, root);
    }

    private int getMap(HttpExchange ex, String name) throws IOException {
        File f = mapFile(name);
        if (f == null || !f.isFile()) {
            return sendHtml(ex, 404, "Map " + name + " not found");
        }
        return send(ex, 200, "text/plain; charset=UTF-8", Files.readAllBytes(f.toPath()));
    }

    /** Creates or overwrites the map named in the text's header. */
    private int saveMap(HttpExchange ex, String text) throws IOException {
        if (text == null) {
            return sendHtml(ex, 400, "No map text");
        }
        String header = text.split("\n", 2)[0];
        File f = header.startsWith("map(") ? mapFile(new ParsedElement(header).getStringAttrib("name", null)) : null;
        if (f == null) {
            return sendHtml(ex, 400, "Bad map name");
        }
        f.getParentFile().mkdirs();
        Files.write(f.toPath(), text.getBytes(StandardCharsets.UTF_8));
        return sendText(ex, 200, "saved");
    }

    private int validateName(HttpExchange ex, String name) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ObjectOutputStream out = new ObjectOutputStream(bytes);
        out.writeBoolean(isName(name));
        out.flush();
        return send(ex, 200, "application/octet-stream", bytes.toByteArray());
    }

    /** Copies the resources of map "old" to map "new"; parameter "old,new". */
    private int duplicateMapResources(HttpExchange ex, String names) throws IOException {
        String[] pair = names == null ? new String[0] : names.split(",");
        if (pair.length != 2 || !isName(pair[0]) || !isName(pair[1])) {
            return sendHtml(ex, 400, "Bad map names");
        }
        File from = new File(_data, "resources/" + pair[0]);
        File to = new File(_data, "resources/" + pair[1]);
        File[] files = from.listFiles();
        if (files != null) {
            to.mkdirs();
            for (File f : files) {
                Files.copy(f.toPath(), new File(to, f.getName()).toPath(), StandardCopyOption.REPLACE_EXISTING);
            }
        }
        return sendText(ex, 200, "saved");
    }

    private File mapFile(String name) {
        return isName(name) ? new File(_data, "maps/" + name + ".map") : null;
    }

    /** Map and user names: letters and digits only. */
    private static boolean isName(String name) {
        return name != null && name.matches("[A-Za-z0-9]+");
    }

    // ---- resources

    private int getMapResourceList(HttpExchange ex, String map) throws IOException {
        if (!isName(map)) {
            return sendHtml(ex, 400, "Bad map name");
        }
        String[] files = new File(_data, "resources/" + map).list();
        if (files == null) {
            files = new String[0];
        }
        Arrays.sort(files);
        return sendText(ex, 200, String.join(";", files));
    }

    /** Parameter "map,resource", each part URL-encoded; a map without the file gets the shared one. */
    private int getMapResource(HttpExchange ex, String param) throws IOException {
        int comma = param == null ? -1 : param.indexOf(',');
        if (comma < 0) {
            return sendHtml(ex, 400, "Bad resource request");
        }
        String map = decode(param.substring(0, comma));
        String name = decode(param.substring(comma + 1));
        if (!isName(map) || !isFileName(name)) {
            return sendHtml(ex, 400, "Bad resource name");
        }
        File f = new File(_data, "resources/" + map + "/" + name);
        if (!f.isFile()) {
            f = new File(_data, "resources/" + name);
        }
        if (!f.isFile()) {
            return sendHtml(ex, 404, "Resource " + name + " not found");
        }
        return send(ex, 200, URLConnection.guessContentTypeFromName(name), Files.readAllBytes(f.toPath()));
    }

    /** Stores an uploaded image; target "map/file" (or "map\file"). Answers "1" when stored. */
    private int putImage(HttpExchange ex, String target) throws IOException {
        String[] parts = target == null ? new String[0] : target.split("[/\\\\]");
        if (parts.length != 2 || !isName(parts[0]) || !isFileName(parts[1])) {
            return sendText(ex, 400, "0");
        }
        File dir = new File(_data, "resources/" + parts[0]);
        dir.mkdirs();
        Files.write(new File(dir, parts[1]).toPath(), ex.getRequestBody().readAllBytes());
        return sendText(ex, 200, "1");
    }

    private static boolean isFileName(String name) {
        return name != null && name.length() > 0 && !name.startsWith(".") && name.indexOf('/') < 0
            && name.indexOf('\\') < 0;
    }

    // ---- user properties

    /** The user's properties: the defaults, overlaid with what the user saved. */
    private int getUserProperties(HttpExchange ex, String user) throws IOException {
        Nova prefs = new Nova("preferences");
        UserPreferences defaults = UserDefaultsProperties.getInstance().getDefaultUserPreferences();
        for (Enumeration e = defaults.getPreferenceNames(); e.hasMoreElements();) {
            String key = (String) e.nextElement();
            prefs.setProperty(key, defaults.getPreference(key));
        }
        Properties saved = savedProperties(user);
        for (String key : saved.stringPropertyNames()) {
            prefs.setProperty(key, saved.getProperty(key));
        }
        Nova session = new Nova("session");
        session.addNova(prefs);
        Nova root = new Nova("user");
        root.addNova(session);
        return sendObject(ex, root);
    }

    private int saveUserProperties(HttpExchange ex, String user) throws IOException {
        Properties saved = savedProperties(user);
        for (Map.Entry<String, String> e : form(body(ex), true).entrySet()) {
            saved.setProperty(e.getKey(), e.getValue());
        }
        File f = new File(_data, "users/" + user + ".properties");
        f.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(f)) {
            saved.store(out, "user properties of " + user);
        }
        return sendText(ex, 200, "saved");
    }

    private Properties savedProperties(String user) throws IOException {
        Properties p = new Properties();
        File f = new File(_data, "users/" + user + ".properties");
        if (f.isFile()) {
            try (FileInputStream in = new FileInputStream(f)) {
                p.load(in);
            }
        }
        return p;
    }

    // ---- lists and bundles

    /** The names in a file, one a line, joined by ";"; no file gives an empty list. */
    private int sendList(HttpExchange ex, File f) throws IOException {
        StringBuilder sb = new StringBuilder();
        if (f.isFile()) {
            for (String line : Files.readAllLines(f.toPath(), StandardCharsets.UTF_8)) {
                if (line.trim().length() > 0) {
                    sb.append(sb.length() > 0 ? ";" : "").append(line.trim());
                }
            }
        }
        return sendText(ex, 200, sb.toString());
    }

    /** The names of the data sources the definitions file (datasource.definitions.file) defines. */
    private int getDataSourceList(HttpExchange ex) throws IOException {
        StringBuilder sb = new StringBuilder();
        for (Object ds : NCWDataSourceFactory.getInstance().getDataSourcesList()) {
            sb.append(sb.length() > 0 ? ";" : "").append(((NCWDataSource) ds).getName());
        }
        return sendText(ex, 200, sb.toString());
    }

    private int getBundle(HttpExchange ex, String name) throws IOException {
        try {
            return sendObject(ex, ResourceBundleManager.getInstance().getResourceBundleSource(name,
                NCWTranslator.DEFAULT_LOCALE));
        } catch (MissingResourceException e) {
            return sendHtml(ex, 404, "No bundle " + name);
        }
    }

    // ---- HTTP helpers

    private static String body(HttpExchange ex) throws IOException {
        return new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
    }

    /** Splits "a=b&c=d"; values are decoded only if asked. */
    private static Map<String, String> form(String s, boolean decodeValues) {
        Map<String, String> map = new HashMap<>();
        if (s != null) {
            for (String pair : s.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    String value = pair.substring(eq + 1);
                    map.put(decode(pair.substring(0, eq)), decodeValues ? decode(value) : value);
                }
            }
        }
        return map;
    }

    private static String decode(String s) {
        return s == null ? null : URLDecoder.decode(s, StandardCharsets.UTF_8);
    }

    private static int sendText(HttpExchange ex, int code, String text) throws IOException {
        return send(ex, code, "text/plain; charset=UTF-8", text.getBytes(StandardCharsets.UTF_8));
    }

    private static int sendHtml(HttpExchange ex, int code, String message) throws IOException {
        return send(ex, code, "text/html; charset=UTF-8",
            ("<HTML><BODY>" + message + "</BODY></HTML>").getBytes(StandardCharsets.UTF_8));
    }

    private static int sendObject(HttpExchange ex, Object o) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ObjectOutputStream out = new ObjectOutputStream(bytes);
        out.writeObject(o);
        out.close();
        return send(ex, 200, "application/x-java-serialized-object", bytes.toByteArray());
    }

    private static int send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        if (type != null) {
            ex.getResponseHeaders().set("Content-Type", type);
        }
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        ex.getResponseBody().write(body);
        return code;
    }
}
