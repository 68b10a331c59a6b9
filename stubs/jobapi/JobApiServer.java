/*
 * Stand-in for the job API, which can't be had here: a small HTTP server (the JDK's own) that
 * answers the endpoints the app calls from jobs.json, a data file of made-up job posts.
 *
 *   get_all_searched_jobs_v2.php?key_word=&work_location=&country_name=&limit=&offset=
 *       {"searchedResults": [...]}, the country's jobs that match, newest (highest _ID) first
 *   job_summary.php?job_id=N
 *       the job's page, a plain HTML page; 404 for an unknown id
 *
 * Run: java -cp <class path> jobapi.JobApiServer http://localhost:8765/kenyajobs/
 */
package jobapi;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.stream.Collectors;

public final class JobApiServer {
    /** The fields of a job post that the search answers with. */
    private static final List<String> REPLY_FIELDS = List.of("_ID", "job_name", "job_agency",
            "job_salary", "job_location", "job_type", "job_open_close", "key_words", "job_tag",
            "job_short_description", "apply_job_link", "job_cate");

    private final List<Map<String, String>> jobs;
    private final HttpServer server;

    private JobApiServer(URI baseUrl) throws IOException {
        try (InputStreamReader reader = new InputStreamReader(
                JobApiServer.class.getResourceAsStream("jobs.json"), StandardCharsets.UTF_8)) {
            jobs = new Gson().fromJson(reader, new TypeToken<List<Map<String, String>>>() { }.getType());
        }
        server = HttpServer.create(new InetSocketAddress(baseUrl.getHost(), baseUrl.getPort()), 0);
        server.createContext(baseUrl.getPath() + "get_all_searched_jobs_v2.php", this::search);
        server.createContext(baseUrl.getPath() + "job_summary.php", this::jobPage);
    }

    /** Starts a server that answers under the given base URL. */
    public static JobApiServer start(String baseUrl) throws IOException {
        JobApiServer api = new JobApiServer(URI.create(baseUrl));
        api.server.start();
        return api;
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        start(args[0]);
        System.out.println("Job API stand-in answering under " + args[0]);
    }

    private void search(HttpExchange exchange) throws IOException {
        Map<String, String> query = query(exchange);
        String keyWord = query.getOrDefault("key_word", "").toLowerCase(Locale.ROOT);
        String location = query.getOrDefault("work_location", "").toLowerCase(Locale.ROOT);
        String country = query.getOrDefault("country_name", "");
        int limit;
        int offset;
        try {
            limit = Integer.parseInt(query.getOrDefault("limit", "20"));
            offset = Integer.parseInt(query.getOrDefault("offset", "0"));
        } catch (NumberFormatException e) {
            send(exchange, 400, "text/plain", "limit and offset must be numbers");
            return;
        }
        List<Map<String, String>> found = jobs.stream()
                .filter(job -> job.get("country_name").equalsIgnoreCase(country))
                .filter(job -> keyWord.isEmpty() || (job.get("job_name") + "\n" + job.get("key_words")
                        + "\n" + job.get("job_tag") + "\n" + job.get("job_short_description"))
                        .toLowerCase(Locale.ROOT).contains(keyWord))
                .filter(job -> job.get("job_location").toLowerCase(Locale.ROOT).contains(location))
                .sorted(Comparator.comparingInt((Map<String, String> job) -> Integer.parseInt(job.get("_ID")))
                        .reversed())
                .skip(offset)
                .limit(limit)
                .map(job -> {
                    Map<String, String> reply = new LinkedHashMap<>();
                    REPLY_FIELDS.forEach(field -> reply.put(field, job.get(field)));
                    return reply;
                })
                .collect(Collectors.toList());
        send(exchange, 200, "application/json", new Gson().toJson(Map.of("searchedResults", found)));
    }

    private void jobPage(HttpExchange exchange) throws IOException {
        String id = query(exchange).getOrDefault("job_id", "");
        Map<String, String> job = jobs.stream().filter(j -> j.get("_ID").equals(id)).findFirst().orElse(null);
        if (job == null) {
            send(exchange, 404, "text/plain", "No job with id " + id);
            return;
        }
        StringBuilder page = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>")
                .append(html(job.get("job_name"))).append("</title></head><body><h1>")
                .append(html(job.get("job_name"))).append("</h1><h2>").append(html(job.get("job_agency")))
                .append("</h2><ul>");
        for (String field : List.of("job_location", "job_type", "job_salary", "job_open_close")) {
            page.append("<li>").append(html(job.get(field))).append("</li>");
        }
        page.append("</ul><p>").append(html(job.get("job_short_description"))).append("</p><p><a href=\"")
                .append(html(job.get("apply_job_link"))).append("\">Apply</a></p></body></html>");
        send(exchange, 200, "text/html; charset=utf-8", page.toString());
    }

    private static Map<String, String> query(HttpExchange exchange) {
        Map<String, String> query = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                String[] parts = pair.split("=", 2);
                query.put(URLDecoder.decode(parts[0], StandardCharsets.UTF_8),
                        parts.length > 1 ? URLDecoder.decode(parts[1], StandardCharsets.UTF_8) : "");
            }
        }
        return query;
    }

    /** The page's text: carets, the API's stand-in for apostrophes, shown as apostrophes. */
    private static String html(String text) {
        return text.replace("^", "'").replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
                .replace("\"", "&quot;");
    }

    private static void send(HttpExchange exchange, int status, String type, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
