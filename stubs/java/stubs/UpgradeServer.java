package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import unnamed.IoUtils;

/**
 * Stand-in for the launcher's upgrade server, on this machine only (127.0.0.1). It answers from a
 * folder of files named PACKAGE-VERSION.apk:
 * <ul>
 *   <li>GET /versions/PACKAGE/VERSIONCODE/upgrade: the newest file of that package as JSON
 *       (versionName, app name and package, the file's URL on this server and its CRC32 checksum
 *       in decimal, computed by the app's IoUtils); 304 when the folder has no file for it,
 *       500 when there is no folder.</li>
 *   <li>GET /files/NAME: the file, with its checksum as ETag; "Range: bytes=N-" gives 206 with the
 *       rest, a failing If-Match gives 412, a range past the end 416.</li>
 * </ul>
 * Start it with: java -cp target/classes:target/test-classes stubs.UpgradeServer FOLDER [PORT]
 */
public class UpgradeServer {

  /** The port that the stubs/res setting env_upgrade_checkUrlPattern points at. */
  public static final int PORT = 18321;

  private final File folder;
  private final HttpServer server;
  private final List<String> requests = new ArrayList<>();
  private long dropAfter = -1;

  public UpgradeServer(File folder, int port) throws IOException {
    this.folder = folder;
    server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
    server.createContext("/versions/", this::answerCheck);
    server.createContext("/files/", this::serveFile);
  }

  public static void main(String[] args) throws IOException {
    UpgradeServer server =
        new UpgradeServer(new File(args[0]), args.length > 1 ? Integer.parseInt(args[1]) : PORT);
    server.start();
    System.out.println("Upgrade server on http://127.0.0.1:" + server.server.getAddress().getPort());
  }

  public void start() {
    server.start();
  }

  public void stop() {
    server.stop(0);
  }

  /** The requests served so far, each as "METHOD PATH Range=... If-Match=...". */
  public synchronized List<String> requests() {
    return new ArrayList<>(requests);
  }

  /** Cuts the next file download off after this many bytes, as a dropped connection does. */
  public synchronized void dropNextDownloadAfter(long bytes) {
    dropAfter = bytes;
  }

  private synchronized void log(HttpExchange exchange) {
    requests.add(exchange.getRequestMethod() + " " + exchange.getRequestURI().getPath()
        + " Range=" + exchange.getRequestHeaders().getFirst("Range")
        + " If-Match=" + exchange.getRequestHeaders().getFirst("If-Match"));
  }

  private void answerCheck(HttpExchange exchange) throws IOException {
    log(exchange);
    String[] path = exchange.getRequestURI().getPath().split("/");
    // "", "versions", PACKAGE, VERSIONCODE, "upgrade"
    if (path.length != 5 || !path[4].equals("upgrade")) {
      send(exchange, 404, new byte[0]);
      return;
    }
    File[] files = folder.listFiles();
    if (files == null) {
      send(exchange, 500, new byte[0]);
      return;
    }
    String packageName = path[2];
    File newest = null;
    for (File file : files) {
      if (file.getName().startsWith(packageName + "-") && file.getName().endsWith(".apk")
          && (newest == null || file.getName().compareTo(newest.getName()) > 0)) {
        newest = file;
      }
    }
    if (newest == null) {
      exchange.sendResponseHeaders(304, -1);
      exchange.close();
      return;
    }
    String name = newest.getName();
    String version = name.substring(packageName.length() + 1, name.length() - ".apk".length());
    String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/files/" + name;
    String json = "{\"versionName\":\"" + version + "\",\"url\":\"" + url + "\",\"checksum\":\""
        + IoUtils.getChecksumString(newest) + "\",\"app\":{\"packageName\":\"" + packageName
        + "\",\"name\":\"" + packageName + "\"}}";
    exchange.getResponseHeaders().set("Content-Type", "application/json");
    send(exchange, 200, json.getBytes(StandardCharsets.UTF_8));
  }

  private void serveFile(HttpExchange exchange) throws IOException {
    log(exchange);
    File file = new File(folder, exchange.getRequestURI().getPath().substring("/files/".length()));
    if (!file.isFile()) {
      send(exchange, 404, new byte[0]);
      return;
    }
    String etag = "\"" + IoUtils.getChecksumString(file) + "\"";
    String ifMatch = exchange.getRequestHeaders().getFirst("If-Match");
    if (ifMatch != null && !ifMatch.equals(etag)) {
      send(exchange, 412, new byte[0]);
      return;
    }
    long length = file.length();
    long start = 0;
    String range = exchange.getRequestHeaders().getFirst("Range");
    if (range != null && range.startsWith("bytes=") && range.endsWith("-")) {
      start = Long.parseLong(range.substring("bytes=".length(), range.length() - 1));
      if (start >= length) {
        send(exchange, 416, new byte[0]);
        return;
      }
      exchange.getResponseHeaders().set("Content-Range",
          "bytes " + start + "-" + (length - 1) + "/" + length);
    }
    exchange.getResponseHeaders().set("ETag", etag);
    exchange.getResponseHeaders().set("Accept-Ranges", "bytes");
    byte[] body = new byte[(int) (length - start)];
    try (RandomAccessFile in = new RandomAccessFile(file, "r")) {
      in.seek(start);
      in.readFully(body);
    }
    long drop;
    synchronized (this) {
      drop = dropAfter;
      dropAfter = -1;
    }
    exchange.sendResponseHeaders(range != null ? 206 : 200, body.length);
    OutputStream out = exchange.getResponseBody();
    if (drop >= 0 && drop < body.length) {
      out.write(body, 0, (int) drop);
      out.flush();
      // Closing the exchange before the declared length is sent drops the connection.
      exchange.close();
      return;
    }
    out.write(body);
    exchange.close();
  }

  private static void send(HttpExchange exchange, int status, byte[] body) throws IOException {
    exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
    if (body.length > 0) {
      exchange.getResponseBody().write(body);
    }
    exchange.close();
  }
}
