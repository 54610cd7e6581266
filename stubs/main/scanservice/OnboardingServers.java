// Stand-in for the ID-document onboarding's upload and scan servers (the maker's services), on loopback:
//   POST <base>/upload/  body = image bytes, header x-api-key  ->  {"result": "<image name>"}
//   POST <base>/scan/    JSON {"image", "backImage", + payload values}, header x-api-key
//                        ->  the fields read from the payload and what the received images are;
//                            a side sent empty (or left out) is left out; 400 when an image name was
//                            never uploaded (or is not an image).
// The start command's `servers [port]` line starts them.
package scanservice;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import javax.imageio.ImageIO;

public final class OnboardingServers {
  private static final String[] DATA_FIELDS =
      {"firstName", "lastName", "documentNumber", "expirationDate", "gender", "dateOfBirth"};
  private static final String[] ADDRESS_FIELDS = {"streetAddress", "streetAddress2", "city", "state", "zipCode"};

  private final HttpServer server;
  private final Map<String, byte[]> images = new ConcurrentHashMap<>();
  private final AtomicInteger uploads = new AtomicInteger();

  private OnboardingServers(int port) throws IOException {
    server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
    server.createContext("/upload/", exchange -> handle(exchange, true));
    server.createContext("/scan/", exchange -> handle(exchange, false));
    server.start();
  }

  /** Starts both servers on one loopback port (0 picks a free one). */
  public static OnboardingServers start(int port) throws IOException {
    return new OnboardingServers(port);
  }

  public String uploadUrl() {
    return base() + "/upload/";
  }

  public String scanUrl() {
    return base() + "/scan/";
  }

  private String base() {
    return "http://127.0.0.1:" + server.getAddress().getPort();
  }

  private void handle(HttpExchange exchange, boolean upload) throws IOException {
    try (exchange) {
      byte[] body = exchange.getRequestBody().readAllBytes();
      String key = exchange.getRequestHeaders().getFirst("x-api-key");
      if (!"POST".equals(exchange.getRequestMethod())) {
        answer(exchange, 405, error("POST only"));
      } else if (key == null || key.isEmpty()) {
        answer(exchange, 401, error("missing x-api-key"));
      } else if (upload) {
        answer(exchange, body.length == 0 ? 400 : 200, body.length == 0 ? error("empty image") : uploaded(body));
      } else {
        scan(exchange, new String(body, StandardCharsets.UTF_8));
      }
    } catch (RuntimeException e) {
      answer(exchange, 500, error(String.valueOf(e)));
    }
  }

  private JsonObject uploaded(byte[] image) {
    String name = "id-" + uploads.incrementAndGet() + ".jpg";
    images.put(name, image);
    JsonObject answer = new JsonObject();
    answer.addProperty("result", name);
    return answer;
  }

  private void scan(HttpExchange exchange, String body) throws IOException {
    JsonObject request;
    try {
      request = JsonParser.parseString(body).getAsJsonObject();
    } catch (RuntimeException e) {
      answer(exchange, 400, error("body is not a JSON object"));
      return;
    }
    JsonObject imagesSeen = new JsonObject();
    for (String side : new String[] {"image", "backImage"}) {
      String name = request.has(side) ? request.get(side).getAsString() : "";
      if (name.isEmpty()) continue;
      BufferedImage picture = decode(images.get(name));
      if (picture == null) {
        answer(exchange, 400, error("no uploaded image named '" + name + "' (" + side + ")"));
        return;
      }
      JsonObject seen = new JsonObject();
      seen.addProperty("name", name);
      seen.addProperty("width", picture.getWidth());
      seen.addProperty("height", picture.getHeight());
      imagesSeen.add(side, seen);
    }
    JsonObject data = new JsonObject();
    for (String field : DATA_FIELDS) copy(request, data, field);
    JsonObject address = new JsonObject();
    for (String field : ADDRESS_FIELDS) copy(request, address, field);
    data.add("address", address);
    JsonObject answer = new JsonObject();
    answer.add("data", data);
    answer.add("images", imagesSeen);
    answer(exchange, 200, answer);
  }

  private static void copy(JsonObject from, JsonObject to, String key) {
    JsonElement value = from.get(key);
    if (value != null && !value.isJsonNull()) to.add(key, value);
  }

  private static BufferedImage decode(byte[] bytes) {
    if (bytes == null) return null;
    try {
      return ImageIO.read(new ByteArrayInputStream(bytes));
    } catch (IOException e) {
      return null;
    }
  }

  private static JsonObject error(String message) {
    JsonObject error = new JsonObject();
    error.addProperty("error", message);
    return error;
  }

  private static void answer(HttpExchange exchange, int code, JsonObject body) throws IOException {
    byte[] bytes = body.toString().getBytes(StandardCharsets.UTF_8);
    exchange.getResponseHeaders().set("Content-Type", "application/json");
    exchange.sendResponseHeaders(code, bytes.length);
    try (OutputStream out = exchange.getResponseBody()) {
      out.write(bytes);
    }
  }
}
