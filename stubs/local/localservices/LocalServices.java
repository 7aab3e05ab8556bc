// Stand-in for the outside services the app calls, which can't be reached here:
// translate.google.com (translation and speech), translate.yandex.net (translation),
// api.imgur.com (image upload) and api.ocr.space (text recognition). One HTTPS server on
// 127.0.0.1:443 answers for all four (stubs/hosts maps their names here, stubs/local/localhost.p12
// is its key and the test JVM's trust store). The work is real: apertium translates, espeak-ng
// speaks, tesseract reads text. What it can't serve gets the service's own kind of error.
package localservices;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.zip.GZIPOutputStream;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class LocalServices {
    private static final String KEY = "localservices.down";
    private static final String GARBLED = "localservices.garbled";
    private static final char[] PASSWORD = "changeit".toCharArray();
    private static final Map<String, byte[]> images = new ConcurrentHashMap<>();
    private static volatile List<String> modes;

    /** Starts the server once per JVM (test class loaders may load this class more than once). */
    @SuppressWarnings("unchecked")
    public static synchronized void start() throws Exception {
        if (System.getProperties().get(KEY) != null) return;
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream("stubs/local/localhost.p12")) {
            keyStore.load(in, PASSWORD);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keyStore, PASSWORD);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);
        HttpsServer server;
        try {
            server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        } catch (BindException e) {
            return; // already running
        }
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "local-services");
            t.setDaemon(true);
            return t;
        }));
        server.createContext("/translate_a/single", guarded("translate.google.com", LocalServices::googleTranslate));
        server.createContext("/translate_tts", guarded("translate.google.com", LocalServices::googleSpeech));
        server.createContext("/api/v1.5/tr.json/translate", guarded("translate.yandex.net", LocalServices::yandexTranslate));
        server.createContext("/3/image", guarded("api.imgur.com", LocalServices::imgurUpload));
        server.createContext("/i/", guarded("api.imgur.com", LocalServices::imgurImage));
        server.createContext("/parse/image", guarded("api.ocr.space", LocalServices::ocrSpace));
        System.getProperties().put(KEY, ConcurrentHashMap.newKeySet());
        System.getProperties().put(GARBLED, ConcurrentHashMap.newKeySet());
        server.start();
    }

    /** Takes a service down (503 for every call) or brings it back, as an outage would. */
    public static void setDown(String host, boolean down) {
        if (down) hosts(KEY).add(host); else hosts(KEY).remove(host);
    }

    /** Makes a service answer 200 with a page that isn't its API's answer (as a proxy's page would), or restores it. */
    public static void setGarbled(String host, boolean garbled) {
        if (garbled) hosts(GARBLED).add(host); else hosts(GARBLED).remove(host);
    }

    /** The hosts set under key, kept in the system properties so that every class loader sees one set. */
    @SuppressWarnings("unchecked")
    private static Set<String> hosts(String key) {
        return (Set<String>) System.getProperties().get(key);
    }

    private interface Handler {
        void handle(HttpExchange exchange) throws Exception;
    }

    private static HttpHandler guarded(String host, Handler handler) {
        return exchange -> {
            try {
                if (hosts(KEY).contains(host)) {
                    send(exchange, 503, "text/plain", "Service Unavailable");
                } else if (hosts(GARBLED).contains(host)) {
                    send(exchange, 200, "text/html", "<html><body>Please sign in to continue</body></html>");
                } else {
                    handler.handle(exchange);
                }
            } catch (Exception e) {
                send(exchange, 500, "text/plain", String.valueOf(e));
            } finally {
                exchange.close();
            }
        };
    }

    // Google: form sl, tl, q; answers {"sentences":[{"trans":...}]}, 400 for a pair it lacks.
    private static void googleTranslate(HttpExchange exchange) throws Exception {
        Map<String, String> form = form(new String(body(exchange), StandardCharsets.UTF_8));
        String translated = translate(form.get("sl"), form.get("tl"), form.get("q"));
        if (translated == null) {
            send(exchange, 400, "text/html", "<html><title>Error 400 (Bad Request)</title></html>");
            return;
        }
        JsonObject sentence = new JsonObject();
        sentence.addProperty("trans", translated);
        sentence.addProperty("orig", form.get("q"));
        JsonArray sentences = new JsonArray();
        sentences.add(sentence);
        JsonObject answer = new JsonObject();
        answer.add("sentences", sentences);
        answer.addProperty("src", form.get("sl"));
        send(exchange, 200, "application/json; charset=UTF-8", answer.toString());
    }

    // Google speech: query tl, q; answers audio, 400 past 200 characters, 404 for a voice it lacks.
    private static void googleSpeech(HttpExchange exchange) throws Exception {
        Map<String, String> query = form(exchange.getRequestURI().getRawQuery());
        String text = query.getOrDefault("q", "");
        if (text.isEmpty() || text.length() > 200) {
            send(exchange, 400, "text/html", "<html><title>Error 400 (Bad Request)</title></html>");
            return;
        }
        File wav = File.createTempFile("speech", ".wav");
        try {
            if (run(null, "espeak-ng", "-v", query.getOrDefault("tl", ""), "-w", wav.getPath(), text) == null) {
                send(exchange, 404, "text/html", "<html><title>Error 404 (Not Found)</title></html>");
                return;
            }
            // Google's speech endpoint answers MP3 audio; here the answer is WAV as espeak-ng
            // writes it.
            send(exchange, 200, "audio/wav", Files.readAllBytes(wav.toPath()));
        } finally {
            wav.delete();
        }
    }

    // Yandex: form lang=sl-tl, text; answers {"code":200,"text":[...]}, 400 with
    // code 501 for a direction it lacks.
    private static void yandexTranslate(HttpExchange exchange) throws Exception {
        Map<String, String> form = form(new String(body(exchange), StandardCharsets.UTF_8));
        String[] lang = form.getOrDefault("lang", "").split("-", 2);
        String translated = lang.length < 2 ? null : translate(lang[0], lang[1], form.get("text"));
        JsonObject answer = new JsonObject();
        if (translated == null) {
            answer.addProperty("code", 501);
            answer.addProperty("message", "The specified translation direction is not supported");
            send(exchange, 400, "application/json; charset=utf-8", answer.toString());
            return;
        }
        JsonArray texts = new JsonArray();
        texts.add(translated);
        answer.addProperty("code", 200);
        answer.addProperty("lang", form.get("lang"));
        answer.add("text", texts);
        send(exchange, 200, "application/json; charset=utf-8", answer.toString());
    }

    // Imgur: multipart with an "image" part; keeps it and answers its link.
    private static void imgurUpload(HttpExchange exchange) throws Exception {
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        byte[] image = type == null ? null : part(body(exchange), type.replaceAll(".*boundary=", ""), "image");
        JsonObject answer = new JsonObject();
        if (image == null) {
            answer.addProperty("success", false);
            answer.addProperty("status", 400);
            send(exchange, 400, "application/json", answer.toString());
            return;
        }
        String id = UUID.randomUUID().toString().substring(0, 7);
        images.put(id, image);
        JsonObject data = new JsonObject();
        data.addProperty("id", id);
        // Imgur itself gives image links on i.imgur.com; here the link points back at this
        // server's /i/ path, which imgurImage serves from memory.
        data.addProperty("link", "https://api.imgur.com/i/" + id + ".jpg");
        answer.add("data", data);
        answer.addProperty("success", true);
        answer.addProperty("status", 200);
        send(exchange, 200, "application/json", answer.toString());
    }

    private static void imgurImage(HttpExchange exchange) throws Exception {
        String name = exchange.getRequestURI().getPath().substring("/i/".length());
        byte[] image = images.get(name.replaceAll("\\..*", ""));
        if (image == null) send(exchange, 404, "text/plain", "Not Found");
        else send(exchange, 200, "image/jpeg", image);
    }

    // OCR.space: form url, language (its three-letter codes); fetches the image and reads it.
    private static void ocrSpace(HttpExchange exchange) throws Exception {
        Map<String, String> form = form(new String(body(exchange), StandardCharsets.UTF_8));
        // OCR.space takes many more three-letter language codes; here only these three map to
        // tesseract languages, and every other code gets error E201.
        Map<String, String> tesseractLang = new HashMap<>();
        tesseractLang.put("spa", "spa");
        tesseractLang.put("fre", "fra");
        tesseractLang.put("eng", "eng");
        String lang = tesseractLang.get(form.getOrDefault("language", "eng"));
        JsonObject answer = new JsonObject();
        if (lang == null) {
            ocrError(exchange, answer, "E201: Invalid language: " + form.get("language"));
            return;
        }
        File image = File.createTempFile("ocr", ".img");
        try {
            try (InputStream in = new URL(form.get("url")).openStream()) {
                Files.write(image.toPath(), in.readAllBytes());
            } catch (IOException e) {
                ocrError(exchange, answer, "E301: Unable to download the file from the URL");
                return;
            }
            String text = run(null, "tesseract", image.getPath(), "-", "-l", lang);
            if (text == null) {
                ocrError(exchange, answer, "E500: The file could not be read as an image");
                return;
            }
            JsonObject result = new JsonObject();
            result.addProperty("ParsedText", text.trim());
            result.addProperty("FileParseExitCode", 1);
            JsonArray results = new JsonArray();
            results.add(result);
            answer.add("ParsedResults", results);
            answer.addProperty("OCRExitCode", 1);
            answer.addProperty("IsErroredOnProcessing", false);
            send(exchange, 200, "application/json", answer.toString());
        } finally {
            image.delete();
        }
    }

    private static void ocrError(HttpExchange exchange, JsonObject answer, String message) throws IOException {
        JsonArray messages = new JsonArray();
        messages.add(message);
        answer.addProperty("OCRExitCode", 99);
        answer.addProperty("IsErroredOnProcessing", true);
        answer.add("ErrorMessage", messages);
        send(exchange, 200, "application/json", answer.toString());
    }

    /** Translates with apertium's mode for the pair (two- or three-letter names), or null. */
    private static String translate(String source, String target, String text) throws Exception {
        if (source == null || target == null || text == null) return null;
        if (modes == null) modes = Arrays.asList(run(null, "apertium", "-l").trim().split("\\s+"));
        for (String mode : new String[]{source + "-" + target, iso3(source) + "-" + iso3(target)}) {
            if (modes.contains(mode)) {
                String out = run(text, "apertium", "-u", mode);
                return out == null ? null : out.replaceAll("\\s+$", "");
            }
        }
        return null;
    }

    private static String iso3(String code) {
        try {
            return Locale.forLanguageTag(code).getISO3Language();
        } catch (Exception e) {
            return code;
        }
    }

    /** Runs a command with the given input; its output, or null when it fails. */
    private static String run(String input, String... command) throws Exception {
        Process p = new ProcessBuilder(command).redirectError(ProcessBuilder.Redirect.DISCARD).start();
        try (OutputStream in = p.getOutputStream()) {
            if (input != null) in.write(input.getBytes(StandardCharsets.UTF_8));
        }
        byte[] out = p.getInputStream().readAllBytes();
        if (!p.waitFor(60, TimeUnit.SECONDS)) {
            p.destroyForcibly();
            return null;
        }
        return p.exitValue() == 0 ? new String(out, StandardCharsets.UTF_8) : null;
    }

    private static byte[] body(HttpExchange exchange) throws IOException {
        return exchange.getRequestBody().readAllBytes();
    }

    private static Map<String, String> form(String encoded) throws Exception {
        Map<String, String> map = new LinkedHashMap<>();
        if (encoded == null) return map;
        for (String pair : encoded.split("&")) {
            if (pair.isEmpty()) continue;
            String[] kv = pair.split("=", 2);
            map.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
        }
        return map;
    }

    /** The content of the multipart part with the given name, or null. */
    private static byte[] part(byte[] body, String boundary, String name) {
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        String text = new String(body, StandardCharsets.ISO_8859_1);
        String marker = new String(delimiter, StandardCharsets.ISO_8859_1);
        int at = 0;
        while ((at = text.indexOf(marker, at)) >= 0) {
            int headersEnd = text.indexOf("\r\n\r\n", at);
            int next = text.indexOf("\r\n" + marker, headersEnd < 0 ? at : headersEnd);
            if (headersEnd < 0 || next < 0) return null;
            if (text.substring(at, headersEnd).contains("name=\"" + name + "\"")) {
                return Arrays.copyOfRange(body, headersEnd + 4, next);
            }
            at = next + 2;
        }
        return null;
    }

    private static void send(HttpExchange exchange, int status, String type, String body) throws IOException {
        send(exchange, status, type, body.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        // Compressed when the client asks for it, as the real services do.
        String accepted = exchange.getRequestHeaders().getFirst("Accept-Encoding");
        if (accepted != null && accepted.contains("gzip")) {
            ByteArrayOutputStream zipped = new ByteArrayOutputStream();
            try (GZIPOutputStream out = new GZIPOutputStream(zipped)) {
                out.write(body);
            }
            body = zipped.toByteArray();
            exchange.getResponseHeaders().set("Content-Encoding", "gzip");
        }
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
