/*
 * A stand-in for the app's REST backend, which can't be had here. It serves, from memory, exactly the
 * calls listed in the shared backend-api.md (anything else: 404). Users and builds live in memory only;
 * characters and perks are read at start from stubs/catalogo.txt; each picture is a one-colour PNG.
 *
 * Run from the project root:  java stubs/backend/StubBackend.java 8080   (0 = any free port)
 * From tests:                 String base = StubBackend.start(0);
 */
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import javax.imageio.ImageIO;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.*;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.*;
import java.util.concurrent.Executors;

public class StubBackend {

    static final String SURVIVOR = "Superviviente";
    static final String KILLER = "Asesino";
    static final Path CATALOGUE = Path.of("stubs", "catalogo.txt");

    static class Perk {
        int id;
        String side, name, description;
    }

    static class GameCharacter {
        int id;
        String side, name, description;
        int[] perkIds;
        int powerId;
        String powerName, powerDescription;
    }

    static class User {
        String name, email, password;
    }

    static class Build {
        int id;
        String user, name, side;
        int[] perkIds;
    }

    /** A status with a body (null: none) of some content type. */
    static class Reply {
        final int status;
        final String contentType;
        final byte[] body;

        Reply(int status, String contentType, byte[] body) {
            this.status = status;
            this.contentType = contentType;
            this.body = body;
        }

        static Reply json(int status, Object json) {
            return new Reply(status, "application/json; charset=utf-8",
                    json.toString().getBytes(StandardCharsets.UTF_8));
        }

        static Reply empty(int status) {
            return new Reply(status, null, null);
        }
    }

    private final Map<Integer, Perk> perks = new LinkedHashMap<>();
    private final Map<Integer, GameCharacter> characters = new LinkedHashMap<>();
    private final List<String> imageNames = new ArrayList<>();
    private final Map<String, User> users = new LinkedHashMap<>();
    private final List<Build> builds = new ArrayList<>();
    private final Random random = new Random();
    private int nextBuildId = 1;
    private String base;

    public static void main(String[] args) throws Exception {
        System.out.println(start(args.length > 0 ? Integer.parseInt(args[0]) : 8080));
        Thread.currentThread().join(); // the server's threads are daemons: keep the JVM up
    }

    /**
     * Starts a server on 127.0.0.1 (port 0 = a free one) and returns its base URL, with trailing slash.
     * All its threads are daemons, so it never keeps a test JVM from exiting.
     */
    public static String start(int port) throws IOException {
        StubBackend backend = new StubBackend();
        backend.readCatalogue(Files.readAllLines(CATALOGUE, StandardCharsets.UTF_8));
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        backend.base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        server.createContext("/", backend::handle);
        server.setExecutor(Executors.newCachedThreadPool(task -> {
            Thread thread = new Thread(task, "stub-backend");
            thread.setDaemon(true);
            return thread;
        }));
        Thread starter = new Thread(server::start); // the server's dispatcher thread inherits daemon status
        starter.setDaemon(true);
        starter.start();
        try {
            starter.join();
        } catch (InterruptedException e) {
            throw new InterruptedIOException("interrupted while starting");
        }
        return backend.base;
    }

    // ---- Catalogue file: see the comment at the top of stubs/catalogo.txt ----

    private void readCatalogue(List<String> lines) {
        for (int i = 0; i < lines.size(); i++) {
            String[] f = lines.get(i).trim().split("\\|", -1);
            if (f[0].isEmpty() || f[0].startsWith("#")) continue;
            boolean killer = f.length > 2 && f[2].equals(KILLER);
            int[] characterPerks = f[0].equals("personaje") && f.length == (killer ? 9 : 6)
                    ? perkIds(f[5].split(","), f[2]) : null;
            if (f[0].equals("perk") && f.length == 5 && (killer || f[2].equals(SURVIVOR))) {
                Perk perk = new Perk();
                perk.id = Integer.parseInt(f[1]);
                perk.side = f[2];
                perk.name = f[3];
                perk.description = f[4];
                perks.put(perk.id, perk);
            } else if (characterPerks != null) {
                GameCharacter c = new GameCharacter();
                c.id = Integer.parseInt(f[1]);
                c.side = f[2];
                c.name = f[3];
                c.description = f[4];
                c.perkIds = characterPerks;
                if (killer) {
                    c.powerId = Integer.parseInt(f[6]);
                    c.powerName = f[7];
                    c.powerDescription = f[8];
                }
                characters.put(c.id, c);
            } else {
                throw new IllegalStateException(CATALOGUE + ", line " + (i + 1) + ": not a valid record");
            }
        }
        characters.keySet().forEach(id -> imageNames.add("personaje" + id));
        perks.keySet().forEach(id -> imageNames.add("perk" + id));
    }

    /** The perk ids written in texts, or null if any is not a perk of that side. */
    private int[] perkIds(String[] texts, String side) {
        int[] ids = new int[texts.length];
        for (int i = 0; i < texts.length; i++) {
            Perk perk = perks.get(toInt(texts[i]));
            if (perk == null || !perk.side.equals(side)) return null;
            ids[i] = perk.id;
        }
        return ids;
    }

    /** The number written in text, or -1 (never an id) if it is none. */
    private static int toInt(String text) {
        try {
            return Integer.parseInt(text.trim());
        } catch (RuntimeException e) {
            return -1;
        }
    }

    // ---- HTTP ----

    private void handle(HttpExchange exchange) throws IOException {
        try {
            Request request = new Request(exchange.getRequestMethod(), exchange.getRequestURI().getRawPath(),
                    new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            Reply reply;
            try {
                synchronized (this) {
                    reply = route(request);
                }
            } catch (IllegalArgumentException e) { // a body that is not a flat JSON object
                reply = Reply.json(400, "{}");
            }
            if (reply.contentType != null) exchange.getResponseHeaders().set("Content-Type", reply.contentType);
            exchange.sendResponseHeaders(reply.status, reply.body == null ? -1 : reply.body.length);
            if (reply.body != null) {
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(reply.body);
                }
            }
        } finally {
            exchange.close();
        }
    }

    static class Request {
        final String method, body;
        final String[] segments;
        String arg; // the segment matched by "*", URL-decoded

        Request(String method, String rawPath, String body) {
            this.method = method;
            this.body = body;
            this.segments = rawPath.substring(1).split("/", -1);
        }

        /** Whether this is method + pattern; a "*" in the pattern matches one non-empty segment. */
        boolean is(String method, String pattern) {
            String[] parts = pattern.split("/", -1);
            if (!this.method.equals(method) || parts.length != segments.length) return false;
            for (int i = 0; i < parts.length; i++) {
                if (parts[i].equals("*") && !segments[i].isEmpty()) {
                    arg = URLDecoder.decode(segments[i].replace("+", "%2B"), StandardCharsets.UTF_8);
                } else if (!parts[i].equals(segments[i])) {
                    return false;
                }
            }
            return true;
        }

        Map<String, String> json() {
            return FlatJson.parse(body);
        }
    }

    private Reply route(Request r) throws IOException {
        if (r.is("POST", "ws/android/registro")) return register(r.json());
        if (r.is("POST", "ws/android/login")) return login(r.json());
        if (r.is("GET", "ws/android/usuarioInfo/*")) return userInfo(r.arg);
        if (r.is("GET", "android/perfil/*")) return profile(r.arg);
        if (r.is("PUT", "android/perfil/cambiar/")) return changeProfile(r.json());
        if (r.is("DELETE", "android/perfil/borrar/*")) return deleteUser(r.arg);
        if (r.is("POST", "ws/android/builds/guardar2")) return saveBuild(r.json());
        if (r.is("GET", "ws/android/builds/usuario/supervivientes/*")) return listBuilds(r.arg, SURVIVOR, "buildsSurvi");
        if (r.is("GET", "ws/android/builds/usuario/asesinos/*")) return listBuilds(r.arg, KILLER, "buildsKiller");
        if (r.is("DELETE", "builds/android/mis_builds/borrar/*")) return deleteBuild(toInt(r.arg));
        if (r.is("GET", "ws/personajes")) return characterList();
        if (r.is("GET", "ws/info/superviviente/*")) return characterInfo(toInt(r.arg), SURVIVOR);
        if (r.is("GET", "ws/info/asesino/*")) return characterInfo(toInt(r.arg), KILLER);
        if (r.is("GET", "ws/perks/superviviente")) return perkList(SURVIVOR, "perks", false);
        if (r.is("GET", "ws/perks/asesino")) return perkList(KILLER, "perks", false);
        if (r.is("GET", "ws/random/superviviente")) return perkList(SURVIVOR, "random", true);
        if (r.is("GET", "ws/random/asesino")) return perkList(KILLER, "random", true);
        if (r.is("GET", "img/*")) return image(r.arg);
        return Reply.empty(404);
    }

    // ---- Accounts ----

    private Reply register(Map<String, String> in) {
        String name = in.get("usuario"), email = in.get("email"), password = in.get("password");
        if (isBlank(name) || isBlank(email) || password == null) return Reply.json(400, "[]");
        if (users.containsKey(name) || userByEmail(email) != null) return Reply.json(409, "[]");
        User user = new User();
        user.name = name;
        user.email = email;
        user.password = password;
        users.put(name, user);
        return Reply.json(200, arr(List.of(obj("usuario", name))));
    }

    private Reply login(Map<String, String> in) {
        User user = users.get(in.get("usuario"));
        if (user == null || !user.password.equals(in.get("password"))) return Reply.empty(401);
        return Reply.json(200, obj("usuario", user.name, "email", user.email));
    }

    private Reply userInfo(String name) {
        User user = users.get(name);
        List<Json> found = user == null ? List.of() : List.of(obj("usuario", user.name));
        return Reply.json(user == null ? 404 : 200, obj("user", arr(found)));
    }

    private Reply profile(String name) {
        User user = users.get(name);
        if (user == null) return Reply.json(404, "[]");
        return Reply.json(200, arr(List.of(obj("usuario", user.name, "email", user.email, "password", user.password))));
    }

    /** The body holds the new values; the user is the one with that e-mail. */
    private Reply changeProfile(Map<String, String> in) {
        String newName = in.get("usuario"), password = in.get("password");
        User user = userByEmail(in.get("email"));
        if (user == null) return Reply.json(404, "{}");
        if (isBlank(newName) || password == null) return Reply.json(400, "{}");
        User holder = users.get(newName);
        if (holder != null && holder != user) return Reply.json(409, obj("error", "El usuario ya existe"));
        users.remove(user.name);
        for (Build build : builds) {
            if (build.user.equals(user.name)) build.user = newName;
        }
        user.name = newName;
        user.password = password;
        users.put(newName, user);
        return Reply.json(200, obj("usuario", user.name, "email", user.email));
    }

    private Reply deleteUser(String name) {
        if (users.remove(name) == null) return Reply.json(404, "[]");
        builds.removeIf(build -> build.user.equals(name));
        return Reply.json(200, arr(List.of(obj("usuario", name))));
    }

    private User userByEmail(String email) {
        for (User user : users.values()) {
            if (user.email.equals(email)) return user;
        }
        return null;
    }

    // ---- Builds ----

    private Reply saveBuild(Map<String, String> in) {
        String side = in.get("tipo");
        if (!users.containsKey(in.get("nomUsu")) || !(SURVIVOR.equals(side) || KILLER.equals(side))) {
            return Reply.json(400, obj("error", "Usuario o tipo no válido"));
        }
        int[] ids = perkIds(new String[] {in.get("perk1"), in.get("perk2"), in.get("perk3"), in.get("perk4")}, side);
        if (ids == null) return Reply.json(400, obj("error", "Perk no válida"));
        Build build = new Build();
        build.id = nextBuildId++;
        build.user = in.get("nomUsu");
        build.name = in.get("nomBu") == null ? "" : in.get("nomBu");
        build.side = side;
        build.perkIds = ids;
        builds.add(build);
        return Reply.json(200, obj("idBuildUsu", build.id));
    }

    private Reply listBuilds(String user, String side, String key) {
        List<Object> entries = new ArrayList<>();
        for (Build build : builds) {
            if (!build.user.equals(user) || !build.side.equals(side)) continue;
            List<Json> perkItems = new ArrayList<>();
            for (int id : build.perkIds) {
                Perk perk = perks.get(id);
                perkItems.add(obj("idPerk", perk.id, "perkNombre", perk.name, "imagen", imageUrl("perk", perk.id)));
            }
            entries.add("build" + build.id);
            entries.add(obj("idBuildUsu", build.id, "usuario", build.user, "nombreBuild", build.name,
                    "perks", arr(perkItems)));
        }
        return Reply.json(200, obj(key, obj(entries.toArray())));
    }

    private Reply deleteBuild(int id) {
        boolean removed = builds.removeIf(build -> build.id == id);
        return Reply.json(removed ? 200 : 404, removed);
    }

    // ---- Characters and perks ----

    private Reply characterList() {
        List<Json> items = new ArrayList<>();
        for (GameCharacter c : characters.values()) {
            items.add(obj("id", c.id, "nombre", c.name, "imagen", imageUrl("personaje", c.id),
                    "descripcion", c.description, "tipo", c.side));
        }
        return Reply.json(200, obj("personajes", arr(items)));
    }

    private Reply characterInfo(int id, String side) {
        GameCharacter c = characters.get(id);
        if (c == null || !c.side.equals(side)) return Reply.json(404, obj("personajeInfo", arr(List.of())));
        List<Json> perkItems = new ArrayList<>();
        for (int perkId : c.perkIds) {
            Perk perk = perks.get(perkId);
            perkItems.add(obj("idPerk", perk.id, "perkNombre", perk.name, "perkDescripcion", perk.description,
                    "imagenPerk", imageUrl("perk", perk.id)));
        }
        List<Object> fields = new ArrayList<>(List.of("perId", c.id, "perNombre", c.name,
                "perImagen", imageUrl("personaje", c.id), "perDescripcion", c.description, "perTipo", c.side));
        if (c.side.equals(KILLER)) {
            fields.addAll(List.of("poId", c.powerId, "poNombre", c.powerName, "poDesc", c.powerDescription));
        }
        fields.addAll(List.of("perks", arr(perkItems)));
        return Reply.json(200, obj("personajeInfo", arr(List.of(obj(fields.toArray())))));
    }

    /** That side's perks under key: all in catalogue order, or four different ones drawn at random. */
    private Reply perkList(String side, String key, boolean randomFour) {
        List<Perk> chosen = new ArrayList<>();
        for (Perk perk : perks.values()) {
            if (perk.side.equals(side)) chosen.add(perk);
        }
        if (randomFour) {
            Collections.shuffle(chosen, random);
            chosen = chosen.subList(0, Math.min(4, chosen.size()));
        }
        List<Json> items = new ArrayList<>();
        for (Perk perk : chosen) {
            items.add(obj("id", perk.id, "nombre", perk.name, "descripcion", perk.description,
                    "imagen", imageUrl("perk", perk.id)));
        }
        return Reply.json(200, obj(key, arr(items)));
    }

    // ---- Images ----

    private String imageUrl(String kind, int id) {
        return base + "img/" + kind + id + ".png";
    }

    /** A 64×64 PNG of one colour; the pictures' hues are spread evenly round the colour wheel. */
    private Reply image(String fileName) throws IOException {
        int index = fileName.endsWith(".png") ? imageNames.indexOf(fileName.substring(0, fileName.length() - 4)) : -1;
        if (index < 0) return Reply.empty(404);
        BufferedImage picture = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        Graphics graphics = picture.getGraphics();
        graphics.setColor(Color.getHSBColor(index / (float) imageNames.size(), 0.6f, 0.85f));
        graphics.fillRect(0, 0, 64, 64);
        graphics.dispose();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(picture, "png", png);
        return new Reply(200, "image/png", png.toByteArray());
    }

    // ---- JSON ----

    /** Text that is already JSON. */
    static class Json {
        final String text;

        Json(String text) {
            this.text = text;
        }

        @Override
        public String toString() {
            return text;
        }
    }

    /** {"key":value, ...} from key, value pairs: strings are quoted, numbers, booleans and Json written as they are. */
    static Json obj(Object... pairs) {
        StringJoiner out = new StringJoiner(",", "{", "}");
        for (int i = 0; i < pairs.length; i += 2) {
            Object value = pairs[i + 1];
            out.add(q((String) pairs[i]) + ":" + (value instanceof String ? q((String) value) : value));
        }
        return new Json(out.toString());
    }

    static Json arr(List<Json> items) {
        StringJoiner out = new StringJoiner(",", "[", "]");
        items.forEach(item -> out.add(item.text));
        return new Json(out.toString());
    }

    /** The text as a JSON string literal. */
    static String q(String text) {
        StringBuilder out = new StringBuilder("\"");
        for (char ch : text.toCharArray()) {
            if (ch == '"' || ch == '\\') out.append('\\').append(ch);
            else if (ch == '\n') out.append("\\n");
            else if (ch < 0x20) out.append(String.format("\\u%04x", (int) ch));
            else out.append(ch);
        }
        return out.append('"').toString();
    }

    static boolean isBlank(String text) {
        return text == null || text.isBlank();
    }

    /** Reads a flat JSON object: string values, null, or bare numbers/booleans kept as text. */
    static class FlatJson {
        private final String text;
        private int pos;

        private FlatJson(String text) {
            this.text = text;
        }

        static Map<String, String> parse(String text) {
            FlatJson in = new FlatJson(text);
            Map<String, String> result = new HashMap<>();
            in.expect('{');
            boolean more = in.peek() != '}';
            while (more) {
                String key = in.string();
                in.expect(':');
                result.put(key, in.peek() == '"' ? in.string() : in.literal());
                more = in.peek() == ',';
                if (more) in.pos++;
            }
            in.expect('}');
            if (in.peek() != 0) throw new IllegalArgumentException("text after the object");
            return result;
        }

        /** The next non-space character (pos left on it), or 0 at the end. */
        private char peek() {
            while (pos < text.length() && Character.isWhitespace(text.charAt(pos))) pos++;
            return pos < text.length() ? text.charAt(pos) : 0;
        }

        private void expect(char wanted) {
            if (peek() != wanted) throw new IllegalArgumentException("'" + wanted + "' expected at " + pos);
            pos++;
        }

        private String literal() {
            int start = pos;
            while (pos < text.length() && ",} \t\r\n".indexOf(text.charAt(pos)) < 0) pos++;
            String value = text.substring(start, pos);
            if (value.isEmpty()) throw new IllegalArgumentException("value expected at " + pos);
            return value.equals("null") ? null : value;
        }

        private String string() {
            expect('"');
            StringBuilder out = new StringBuilder();
            for (char ch = next(); ch != '"'; ch = next()) {
                if (ch != '\\') {
                    out.append(ch);
                    continue;
                }
                int kind = "\"\\/bfnrtu".indexOf(next());
                if (kind < 0) throw new IllegalArgumentException("bad escape at " + pos);
                if (kind < 8) {
                    out.append("\"\\/\b\f\n\r\t".charAt(kind));
                } else {
                    out.append((char) Integer.parseInt(text.substring(pos, Math.min(pos + 4, text.length())), 16));
                    pos += 4;
                }
            }
            return out.toString();
        }

        private char next() {
            if (pos >= text.length()) throw new IllegalArgumentException("unterminated string");
            return text.charAt(pos++);
        }
    }
}
