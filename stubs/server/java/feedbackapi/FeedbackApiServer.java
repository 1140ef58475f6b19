package feedbackapi;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;
import java.util.regex.Pattern;

/**
 * A stand-in for the Feedback API server that the app talks to. That server is not ours and cannot
 * be had here; this one is written from the app's calls in api/ApiInterface and keeps everything in
 * memory (nothing survives a restart). Feedbacks, questions, firms, QR profile mappings and logos
 * are created and changed by the calls; the template categories come from
 * stubs/server/default-questions.json (read relative to the working directory); the responses
 * behind the report come from an optional JSON file given at start, an array of
 * {feedbackId, questionType, date}. Listens on 127.0.0.1 only.
 * Run on its own: java -cp gson.jar:classes feedbackapi.FeedbackApiServer port [responsesFile]
 */
public class FeedbackApiServer {

    /** Answer type ids 1..5 as the question and report screens name them. */
    private static final String[] TYPES = {"Smiley", "Star", "Yes OR No", "Rating Scale", "TextBox"};

    static class Feedback {
        int id;
        String title, startDate, endDate, status, tenantId, insertOn;
    }

    static class QuestionDetails {
        String description, language, questionType;
    }

    static class Question {
        String questionId;
        int feedbackMasterId;
        List<QuestionDetails> questionDetails = new ArrayList<>();
    }

    static class PostDescription {
        String description;
        int typeId, languageId;
    }

    static class PostQuestion {
        List<String> languages;
        List<PostDescription> questions;
        int masterId;
    }

    static class Response {
        int feedbackId;
        String questionType, date;
    }

    static class Logo {
        byte[] bytes;
        String contentType;
    }

    private final Gson gson = new Gson();
    private final HttpServer http;
    private final JsonElement categories;
    private final List<Response> responses = new ArrayList<>();
    private final Map<Integer, Feedback> feedbacks = new LinkedHashMap<>();
    private final List<Question> questions = new ArrayList<>();
    private final Map<String, JsonObject> firms = new LinkedHashMap<>();
    private final Map<String, JsonObject> mappings = new HashMap<>();
    private final Map<String, Logo> logos = new HashMap<>();
    private int nextFeedbackId = 1, nextQuestionId = 1, nextLogoId = 1;

    private FeedbackApiServer(int port, String responsesFile) throws IOException {
        categories = JsonParser.parseString(new String(Files.readAllBytes(
                Paths.get("stubs/server/default-questions.json")), StandardCharsets.UTF_8));
        if (responsesFile != null) {
            List<Response> loaded = gson.fromJson(new String(Files.readAllBytes(Paths.get(responsesFile)),
                    StandardCharsets.UTF_8), new TypeToken<List<Response>>() {}.getType());
            responses.addAll(loaded);
        }
        http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        http.createContext("/", this::handle);
    }

    /** Starts the server; port 0 takes any free port. responsesFile may be null (no responses). */
    public static FeedbackApiServer start(int port, String responsesFile) {
        try {
            FeedbackApiServer server = new FeedbackApiServer(port, responsesFile);
            server.http.start();
            return server;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    public static void main(String[] args) {
        FeedbackApiServer server = start(Integer.parseInt(args[0]), args.length > 1 ? args[1] : null);
        System.out.println("Feedback API stand-in on http://127.0.0.1:" + server.port() + "/");
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String method = ex.getRequestMethod();
            String path = ex.getRequestURI().getPath();
            Map<String, List<String>> query = parseQuery(ex.getRequestURI().getRawQuery());
            String[] p = path.substring(1).split("/");
            if (path.startsWith("/FirmManagement/GetFirmById") && method.equals("GET")) {
                JsonObject firm = firmBy("insertedBy", p[2]);
                if (firm == null) send(ex, 404, error("Firm not found"));
                else send(ex, 200, firm);
            } else if (path.equals("/FirmManagement/CreateFirmManagement") && method.equals("POST")) {
                saveFirm(ex, JsonParser.parseString(body(ex)).getAsJsonObject());
            } else if (path.equals("/FirmManagement/uploadLogo") && method.equals("POST")) {
                send(ex, 200, uploadLogo(ex));
            } else if (p.length == 3 && path.startsWith("/FirmManagement/logo/") && method.equals("GET")
                    && logos.containsKey(p[2])) {
                Logo logo = logos.get(p[2]);
                ex.getResponseHeaders().set("Content-Type", logo.contentType);
                sendBytes(ex, 200, logo.bytes);
            } else if (path.equals("/api/Feedbacks") && method.equals("GET")) {
                send(ex, 200, ok(listFeedbacks(first(query, "Title"), query.get("Status"))));
            } else if (path.equals("/api/Feedbacks") && method.equals("POST")) {
                send(ex, 200, createFeedback(gson.fromJson(body(ex), Feedback.class)));
            } else if (path.equals("/api/Feedbacks/ChangeStatus") && method.equals("PUT")) {
                send(ex, 200, changeStatus(Integer.parseInt(first(query, "id")), first(query, "changeStatusTo")));
            } else if (p.length == 3 && p[0].equals("api") && p[1].equals("Feedbacks")) {
                Feedback feedback = feedbacks.get(Integer.parseInt(p[2]));
                if (feedback == null) send(ex, 200, error("Feedback not found"));
                else if (method.equals("GET")) send(ex, 200, ok(feedback));
                else if (method.equals("PUT")) send(ex, 200, ok(editFeedback(feedback, gson.fromJson(body(ex), Feedback.class))));
                else if (method.equals("DELETE")) send(ex, 200, ok(deleteFeedback(feedback)));
                else send(ex, 405, error("Method not allowed"));
            } else if (path.equals("/api/Question/DefaultQuestion") && method.equals("GET")) {
                send(ex, 200, ok(categories));
            } else if (path.equals("/api/Question") && method.equals("POST")) {
                List<PostQuestion> posted = gson.fromJson(body(ex), new TypeToken<List<PostQuestion>>() {}.getType());
                send(ex, 200, addQuestions(posted));
            } else if (p.length == 3 && p[0].equals("api") && p[1].equals("Question") && method.equals("GET")) {
                send(ex, 200, questionsOf(Integer.parseInt(p[2])));
            } else if (path.equals("/api/FeedbackReport/getResponseCountReport") && method.equals("GET")) {
                send(ex, 200, responseCountReport(Integer.parseInt(first(query, "id"))));
            } else if (path.equals("/api/ProfileMapping") && method.equals("POST")) {
                JsonObject mapping = JsonParser.parseString(body(ex)).getAsJsonObject();
                mappings.put(string(mapping, "registrationId"), mapping);
                send(ex, 200, ok(mapping));
            } else if (path.equals("/api/ProfileMapping/getQrProfileMappingByFirmId") && method.equals("GET")) {
                JsonObject mapping = mappings.get(first(query, "firmId"));
                send(ex, 200, mapping == null ? error("No profile mapping for this firm") : ok(mapping));
            } else {
                send(ex, 404, error("Not found: " + method + " " + path));
            }
        } catch (RuntimeException e) {
            send(ex, 400, error(String.valueOf(e)));
        }
    }

    // ---- feedbacks

    private List<Feedback> listFeedbacks(String title, List<String> statuses) {
        List<Feedback> list = new ArrayList<>();
        for (Feedback f : feedbacks.values()) {
            if (title != null && !f.title.toLowerCase().contains(title.toLowerCase())) continue;
            if (statuses != null && !statuses.isEmpty() && !containsIgnoreCase(statuses, f.status)) continue;
            list.add(f);
        }
        return list;
    }

    private Map<String, Object> createFeedback(Feedback f) {
        f.id = nextFeedbackId++;
        f.insertOn = now();
        if ("live".equalsIgnoreCase(f.status)) expireLive();
        feedbacks.put(f.id, f);
        return ok(f);
    }

    private Feedback editFeedback(Feedback f, Feedback sent) {
        f.title = sent.title;
        f.startDate = sent.startDate;
        f.endDate = sent.endDate;
        return f;
    }

    private String deleteFeedback(Feedback f) {
        feedbacks.remove(f.id);
        questions.removeIf(q -> q.feedbackMasterId == f.id);
        return "Deleted successfully";
    }

    private Map<String, Object> changeStatus(int id, String status) {
        Feedback f = feedbacks.get(id);
        if (f == null) return error("Feedback not found");
        if ("live".equalsIgnoreCase(status)) expireLive();
        f.status = status;
        return ok(f);
    }

    private void expireLive() {
        for (Feedback f : feedbacks.values()) {
            if ("live".equalsIgnoreCase(f.status)) f.status = "expired";
        }
    }

    // ---- questions

    private Map<String, Object> addQuestions(List<PostQuestion> posted) {
        for (PostQuestion post : posted) {
            if (!feedbacks.containsKey(post.masterId)) return error("Feedback " + post.masterId + " not found");
        }
        for (PostQuestion post : posted) {
            Question q = new Question();
            q.questionId = String.valueOf(nextQuestionId++);
            q.feedbackMasterId = post.masterId;
            for (int i = 0; i < post.questions.size(); i++) {
                PostDescription d = post.questions.get(i);
                QuestionDetails details = new QuestionDetails();
                details.description = d.description;
                details.language = post.languages != null && i < post.languages.size() ? post.languages.get(i) : null;
                details.questionType = d.typeId >= 1 && d.typeId <= TYPES.length ? TYPES[d.typeId - 1] : null;
                q.questionDetails.add(details);
            }
            questions.add(q);
            Feedback f = feedbacks.get(post.masterId);
            if ("open".equalsIgnoreCase(f.status)) f.status = "draft";
        }
        return ok("Question added successfully");
    }

    private Map<String, Object> questionsOf(int masterId) {
        if (!feedbacks.containsKey(masterId)) return error("Feedback not found");
        List<Question> list = new ArrayList<>();
        for (Question q : questions) {
            if (q.feedbackMasterId == masterId) list.add(q);
        }
        return ok(list);
    }

    // ---- report

    /** One entry per day with responses, oldest first, with a count per answer type. */
    private Map<String, Object> responseCountReport(int id) {
        Feedback f = feedbacks.get(id);
        if (f == null) return error("Feedback not found");
        TreeMap<String, int[]> days = new TreeMap<>();
        for (Response r : responses) {
            int type = typeIndex(r.questionType);
            if (r.feedbackId != id || type < 0) continue;
            days.computeIfAbsent(r.date.substring(0, 10), d -> new int[TYPES.length])[type]++;
        }
        List<Map<String, Object>> result = new ArrayList<>();
        for (Map.Entry<String, int[]> day : days.entrySet()) {
            List<Map<String, Object>> details = new ArrayList<>();
            for (int t = 0; t < TYPES.length; t++) {
                if (day.getValue()[t] == 0) continue;
                Map<String, Object> d = new LinkedHashMap<>();
                d.put("questionType", TYPES[t]);
                d.put("responseCount", day.getValue()[t]);
                details.add(d);
            }
            Map<String, Object> entry = new LinkedHashMap<>();
            entry.put("feedbackId", id);
            entry.put("feedbackTitle", f.title);
            entry.put("insertedOn", day.getKey() + "T00:00:00");
            entry.put("feedbackReportQuestionDetails", details);
            result.add(entry);
        }
        return ok(result);
    }

    /** Accepts the report names ("Yes OR No") and the template names ("YesOrNo", "Rating"). */
    private static int typeIndex(String name) {
        String n = String.valueOf(name).toLowerCase().replace(" ", "");
        String[] templateNames = {"smiley", "star", "yesorno", "rating", "textbox"};
        for (int t = 0; t < TYPES.length; t++) {
            if (n.equals(templateNames[t]) || n.equals(TYPES[t].toLowerCase().replace(" ", ""))) return t;
        }
        return -1;
    }

    // ---- firms

    private void saveFirm(HttpExchange ex, JsonObject firm) throws IOException {
        String id = string(firm, "id");
        if (id != null && !id.isEmpty()) {
            if (!firms.containsKey(id)) {
                send(ex, 404, error("Firm not found"));
                return;
            }
        } else if (firmBy("insertedBy", string(firm, "insertedBy")) != null) {
            send(ex, 409, error("Firm already exists"));
            return;
        } else {
            id = UUID.randomUUID().toString();
            firm.addProperty("id", id);
        }
        firms.put(id, firm);
        send(ex, 200, firm);
    }

    private JsonObject firmBy(String field, String value) {
        for (JsonObject firm : firms.values()) {
            if (value != null && value.equalsIgnoreCase(string(firm, field))) return firm;
        }
        return null;
    }

    /** Keeps the multipart part "image" and answers with a URL on this server that serves it. */
    private Map<String, Object> uploadLogo(HttpExchange ex) throws IOException {
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        String boundary = "--" + type.substring(type.indexOf("boundary=") + 9).replace("\"", "");
        // ISO-8859-1 maps every byte to one char, so the part's bytes come back unchanged.
        String all = new String(readAll(ex.getRequestBody()), StandardCharsets.ISO_8859_1);
        for (String part : all.split(Pattern.quote(boundary))) {
            int headerEnd = part.indexOf("\r\n\r\n");
            if (headerEnd < 0 || !part.substring(0, headerEnd).contains("name=\"image\"")) continue;
            String headers = part.substring(0, headerEnd);
            String content = part.substring(headerEnd + 4, part.length() - 2);
            int fn = headers.indexOf("filename=\"");
            String fileName = fn < 0 ? "" : headers.substring(fn + 10, headers.indexOf('"', fn + 10));
            Logo logo = new Logo();
            logo.bytes = content.getBytes(StandardCharsets.ISO_8859_1);
            String guessed = URLConnection.guessContentTypeFromName(fileName);
            logo.contentType = guessed != null ? guessed : "application/octet-stream";
            String key = (nextLogoId++) + "-" + fileName.replaceAll("[^A-Za-z0-9._-]", "_");
            logos.put(key, logo);
            return ok("http://" + ex.getRequestHeaders().getFirst("Host") + "/FirmManagement/logo/" + key);
        }
        return error("No part named image");
    }

    // ---- plumbing

    private static Map<String, Object> ok(Object result) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("statusCode", 200);
        m.put("result", result);
        return m;
    }

    private static Map<String, Object> error(String message) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("statusCode", 400);
        m.put("errorMessage", message);
        return m;
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS").format(new Date());
    }

    private static String string(JsonObject o, String field) {
        JsonElement e = o.get(field);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    private static boolean containsIgnoreCase(List<String> values, String value) {
        for (String v : values) {
            if (v.equalsIgnoreCase(value)) return true;
        }
        return false;
    }

    private static String first(Map<String, List<String>> query, String name) {
        List<String> values = query.get(name);
        return values == null ? null : values.get(0);
    }

    private static Map<String, List<String>> parseQuery(String raw) throws IOException {
        Map<String, List<String>> query = new HashMap<>();
        if (raw == null) return query;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String name = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
            query.computeIfAbsent(name, n -> new ArrayList<>()).add(value);
        }
        return query;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
        return out.toByteArray();
    }

    private static String body(HttpExchange ex) throws IOException {
        return new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8);
    }

    private void send(HttpExchange ex, int status, Object body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        sendBytes(ex, status, gson.toJson(body).getBytes(StandardCharsets.UTF_8));
    }

    private static void sendBytes(HttpExchange ex, int status, byte[] bytes) throws IOException {
        // The report pages fetch from a file:// page in a WebView.
        ex.getResponseHeaders().set("Access-Control-Allow-Origin", "*");
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }
}
