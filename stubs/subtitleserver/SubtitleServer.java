/*
 * STAND-IN: a small local replacement for the OpenSubtitles XML-RPC service that the subtitle
 * screen (DownloadSubtitlesActivity) calls; it is not that service. It answers POST /xml-rpc with
 * the four methods the app sends (LogIn, GetSubLanguages, SearchSubtitles, DownloadSubtitles),
 * working on a folder of .srt files, and answers only with the XML-RPC types the app's models
 * parse (string, int, double, struct, array).
 *
 * Folder: "<movie>.<iso639>.srt" files, e.g. "Big Buck Bunny.en.srt". An optional "movies.txt"
 * holds lines "<moviehash> <bytesize> <movie>" for the search by hash and size.
 *
 * Start: java stubs/subtitleserver/SubtitleServer.java PORT FOLDER USER PASSWORD [en,de,...]
 * (the app's R.string.subtitle_server_url points at http://127.0.0.1:8090/).
 */
package subtitleserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.zip.GZIPOutputStream;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * Serves subtitles from a local folder of .srt files instead of the service's database, and keeps
 * login tokens in memory until the process ends; unlike the service, a token here never expires
 * and is not dropped by a LogOut call, which falls to the unknown-method answer.
 */
public class SubtitleServer {

    public final File folder;
    public final String user;
    public final String password;
    /** ISO639 codes offered by GetSubLanguages; null = the codes of the folder's files. */
    public final List<String> languages;
    public final Set<String> tokens = ConcurrentHashMap.newKeySet();
    public HttpServer http;

    public SubtitleServer(File folder, String user, String password, List<String> languages) {
        this.folder = folder;
        this.user = user;
        this.password = password;
        this.languages = languages;
    }

    public static void main(String[] args) throws IOException {
        if (args.length < 4) {
            System.err.println("usage: SubtitleServer PORT FOLDER USER PASSWORD [en,de,...]");
            System.exit(2);
        }
        SubtitleServer server = new SubtitleServer(new File(args[1]), args[2], args[3],
                args.length > 4 ? Arrays.asList(args[4].split(",")) : null);
        int port = server.start(Integer.parseInt(args[0]));
        System.out.println("Subtitle server on http://127.0.0.1:" + port + "/xml-rpc");
    }

    /** Listens on 127.0.0.1 (port 0 = any free port) and returns the port. */
    public int start(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/xml-rpc", this::handle);
        http.start();
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        byte[] answer;
        int status = 200;
        if (!"POST".equals(exchange.getRequestMethod())) {
            status = 405;
            answer = new byte[0];
        } else {
            try {
                answer = respond(exchange.getRequestBody().readAllBytes()).getBytes(StandardCharsets.UTF_8);
            } catch (Exception e) {
                status = 400;
                answer = String.valueOf(e.getMessage()).getBytes(StandardCharsets.UTF_8);
            }
        }
        exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=UTF-8");
        exchange.sendResponseHeaders(status, answer.length == 0 ? -1 : answer.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(answer);
        }
    }

    /** Parses one methodCall and returns the methodResponse document. */
    public String respond(byte[] request) throws Exception {
        Element call = DocumentBuilderFactory.newDefaultInstance().newDocumentBuilder()
                .parse(new java.io.ByteArrayInputStream(request)).getDocumentElement();
        String method = child(call, "methodName").getTextContent().trim();
        List<Object> params = new ArrayList<>();
        Element paramsElement = child(call, "params");
        if (paramsElement != null)
            for (Element param : children(paramsElement))
                params.add(parseValue(child(param, "value")));

        Map<String, Object> result = new LinkedHashMap<>();
        if (method.equals("LogIn")) {
            // Only the configured user and password pass here, while the service also takes an
            // empty user and password as an anonymous login; the language and user-agent
            // parameters the service reads are ignored.
            if (user.equals(param(params, 0)) && password.equals(param(params, 1))) {
                String token = UUID.randomUUID().toString().replace("-", "");
                tokens.add(token);
                result.put("token", token);
                result.put("status", "200 OK");
            } else {
                result.put("status", "401 Unauthorized");
            }
        } else if (method.equals("GetSubLanguages")) {
            Locale ui = new Locale(params.isEmpty() ? "en" : param(params, 0));
            List<Object> data = new ArrayList<>();
            for (String code : languageCodes()) {
                // Each entry carries only LanguageName and ISO639, whereas the service's entries
                // also give the three-letter SubLanguageID.
                Map<String, Object> language = new LinkedHashMap<>();
                language.put("LanguageName", new Locale(code).getDisplayLanguage(ui));
                language.put("ISO639", code);
                data.add(language);
            }
            result.put("data", data);
            result.put("status", "200 OK");
        } else if (method.equals("SearchSubtitles") || method.equals("DownloadSubtitles")) {
            if (!tokens.contains(param(params, 0))) {
                result.put("status", "401 Unauthorized");
            } else {
                result.put("data", method.equals("SearchSubtitles")
                        ? search((List<?>) params.get(1)) : download((List<?>) params.get(1)));
                result.put("status", "200 OK");
            }
        } else {
            result.put("status", "405 Unknown method " + method);
        }
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<methodResponse><params><param>");
        writeValue(xml, result);
        return xml.append("</param></params></methodResponse>\n").toString();
    }

    /** One struct per matching file: by hash and size first, else by name; then by language. */
    private List<Object> search(List<?> queries) throws IOException {
        List<Object> found = new ArrayList<>();
        Set<String> seen = new TreeSet<>();
        for (Object query : queries) {
            Map<?, ?> struct = (Map<?, ?>) query;
            String hash = text(struct.get("moviehash"));
            String size = text(struct.get("moviebytesize"));
            String name = struct.get("query") != null ? text(struct.get("query")) : hash;
            Set<String> wanted = new TreeSet<>();
            String codes = text(struct.get("sublanguageid"));
            // Codes are matched against the two-letter code in the file name, while the service's
            // sublanguageid takes three-letter SubLanguageID codes such as eng.
            if (!codes.isEmpty() && !codes.equals("all"))
                wanted.addAll(Arrays.asList(codes.split(",")));

            Set<String> movies = moviesByHash(hash, size);
            if (movies.isEmpty())
                movies.add(name);
            for (File file : subtitleFiles()) {
                String movie = movieOf(file), code = languageOf(file);
                if (!matchesName(movie, movies) || (!wanted.isEmpty() && !wanted.contains(code))
                        || !seen.add(file.getName()))
                    continue;
                // A hit carries only these five fields; the service's results also carry fields
                // such as MovieName and SubDownloadLink.
                Map<String, Object> hit = new LinkedHashMap<>();
                hit.put("IDSubtitleFile", String.valueOf(idOf(file)));
                hit.put("SubFileName", file.getName());
                hit.put("LanguageName", new Locale(code).getDisplayLanguage(Locale.ENGLISH));
                hit.put("ISO639", code);
                hit.put("SubEncoding", "UTF-8");
                found.add(hit);
            }
        }
        return found;
    }

    /** base64(gzip(file)) for each requested IDSubtitleFile that exists. */
    private List<Object> download(List<?> ids) throws IOException {
        List<Object> files = new ArrayList<>();
        for (Object id : ids) {
            for (File file : subtitleFiles()) {
                if (String.valueOf(idOf(file)).equals(text(id))) {
                    ByteArrayOutputStream zipped = new ByteArrayOutputStream();
                    try (GZIPOutputStream gzip = new GZIPOutputStream(zipped)) {
                        gzip.write(Files.readAllBytes(file.toPath()));
                    }
                    Map<String, Object> entry = new LinkedHashMap<>();
                    entry.put("idsubtitlefile", text(id));
                    entry.put("data", Base64.getEncoder().encodeToString(zipped.toByteArray()));
                    files.add(entry);
                }
            }
        }
        return files;
    }

    private Set<String> moviesByHash(String hash, String size) throws IOException {
        Set<String> movies = new TreeSet<>(String.CASE_INSENSITIVE_ORDER);
        File index = new File(folder, "movies.txt");
        if (!index.isFile())
            return movies;
        for (String line : Files.readAllLines(index.toPath(), StandardCharsets.UTF_8)) {
            String[] parts = line.trim().split("\\s+", 3);
            if (parts.length == 3 && parts[0].equalsIgnoreCase(hash)
                    && parts[1].equals(wholeNumber(size)))
                movies.add(parts[2]);
        }
        return movies;
    }

    /** Same name, ignoring case and a file extension on the asked name ("clip.mp4" finds "clip"). */
    private static boolean matchesName(String movie, Set<String> names) {
        // Needs the exact name, ignoring case and one extension, whereas the service runs a
        // full-text search on the query.
        for (String name : names) {
            int dot = name.lastIndexOf('.');
            if (movie.equalsIgnoreCase(name) || (dot > 0 && movie.equalsIgnoreCase(name.substring(0, dot))))
                return true;
        }
        return false;
    }

    private List<String> languageCodes() {
        if (languages != null)
            return languages;
        Set<String> codes = new TreeSet<>();
        for (File file : subtitleFiles())
            codes.add(languageOf(file));
        return new ArrayList<>(codes);
    }

    /** The folder's "<movie>.<code>.srt" files, by name. */
    private List<File> subtitleFiles() {
        File[] all = folder.listFiles((dir, name) -> name.toLowerCase(Locale.ROOT).endsWith(".srt")
                && name.substring(0, name.length() - 4).lastIndexOf('.') > 0);
        List<File> files = new ArrayList<>(all == null ? List.of() : Arrays.asList(all));
        files.sort((a, b) -> a.getName().compareTo(b.getName()));
        return files;
    }

    private static String movieOf(File file) {
        String base = file.getName().substring(0, file.getName().length() - 4);
        return base.substring(0, base.lastIndexOf('.'));
    }

    private static String languageOf(File file) {
        String base = file.getName().substring(0, file.getName().length() - 4);
        return base.substring(base.lastIndexOf('.') + 1).toLowerCase(Locale.ROOT);
    }

    /** A positive id that stays the same for a file name. */
    private static int idOf(File file) {
        return (file.getName().hashCode() & 0x7fffffff) % 1000000000 + 1;
    }

    private static String wholeNumber(String number) {
        try {
            return String.valueOf((long) Double.parseDouble(number));
        } catch (NumberFormatException e) {
            return number;
        }
    }

    private static String param(List<Object> params, int index) {
        return index < params.size() ? text(params.get(index)) : "";
    }

    private static String text(Object value) {
        return value == null ? "" : String.valueOf(value).trim();
    }

    /** XML-RPC value to String, Integer, Double, Boolean, Map (struct) or List (array). */
    private static Object parseValue(Element value) {
        Element typed = children(value).isEmpty() ? null : children(value).get(0);
        if (typed == null)
            return value.getTextContent();
        String text = typed.getTextContent().trim();
        switch (typed.getTagName()) {
            case "int":
            case "i4":
                return Integer.valueOf(text);
            case "double":
                return Double.valueOf(text);
            case "boolean":
                return text.equals("1");
            case "struct":
                Map<String, Object> struct = new LinkedHashMap<>();
                for (Element member : children(typed))
                    struct.put(child(member, "name").getTextContent().trim(), parseValue(child(member, "value")));
                return struct;
            case "array":
                List<Object> array = new ArrayList<>();
                Element data = child(typed, "data");
                if (data != null)
                    for (Element item : children(data))
                        array.add(parseValue(item));
                return array;
            default:
                return typed.getTextContent();
        }
    }

    private static void writeValue(StringBuilder xml, Object value) {
        xml.append("<value>");
        if (value instanceof Map) {
            xml.append("<struct>");
            for (Map.Entry<?, ?> member : ((Map<?, ?>) value).entrySet()) {
                xml.append("<member><name>").append(escape(String.valueOf(member.getKey()))).append("</name>");
                writeValue(xml, member.getValue());
                xml.append("</member>");
            }
            xml.append("</struct>");
        } else if (value instanceof List) {
            xml.append("<array><data>");
            for (Object item : (List<?>) value)
                writeValue(xml, item);
            xml.append("</data></array>");
        } else {
            xml.append("<string>").append(escape(String.valueOf(value))).append("</string>");
        }
        xml.append("</value>");
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    private static Element child(Element parent, String name) {
        for (Element element : children(parent))
            if (element.getTagName().equals(name))
                return element;
        return null;
    }

    private static List<Element> children(Element parent) {
        List<Element> elements = new ArrayList<>();
        for (Node node = parent.getFirstChild(); node != null; node = node.getNextSibling())
            if (node instanceof Element)
                elements.add((Element) node);
        return elements;
    }
}
