/*
 * Stand-in for the game's download server (its bundle and update host), which can't be had here:
 * a small HTTP server on this machine that serves a folder. A file is served as it is, from the
 * byte a "Range: bytes=N-" header asks for; "name.zip" for a folder "name" is that folder zipped,
 * its entries under "name/".
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Serves the files under root over loopback HTTP and records each requested path; content turns a
 * path into a file's bytes or a zipped folder, and handle sends them from the requested offset.
 */
public class FileServer {
    /**
     * The paths asked for, in order.
     */
    public final List<String> requests = new CopyOnWriteArrayList<>();
    private final HttpServer server;
    private final File root;

    private FileServer(File root, int port) throws IOException {
        this.root = root.getCanonicalFile();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /**
     * Serves root on this machine's port (0 picks a free one).
     */
    public static FileServer start(File root, int port) throws IOException {
        return new FileServer(root, port);
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        requests.add(exchange.getRequestURI().getPath());
        try {
            byte[] body = content(exchange.getRequestURI().getPath());
            if (body == null) {
                exchange.sendResponseHeaders(404, -1);
                return;
            }
            int from = 0;
            String range = exchange.getRequestHeaders().getFirst("Range");
            // Only the open form bytes=N- is read, so bytes=0-99 gets the whole body with 200. N
            // is capped at the body length, so bytes=999- on 10 bytes answers 206 with no body.
            if (range != null && range.startsWith("bytes=") && range.endsWith("-")) {
                from = Math.min(body.length, Integer.parseInt(range.substring(6, range.length() - 1)));
            }
            byte[] part = Arrays.copyOfRange(body, from, body.length);
            exchange.getResponseHeaders().add("Accept-Ranges", "bytes");
            exchange.sendResponseHeaders(from > 0 ? 206 : 200, part.length == 0 ? -1 : part.length);
            if (part.length > 0) {
                try (OutputStream os = exchange.getResponseBody()) {
                    os.write(part);
                }
            }
        } finally {
            exchange.close();
        }
    }

    private byte[] content(String path) throws IOException {
        File file = new File(root, path).getCanonicalFile();
        if (!file.toPath().startsWith(root.toPath())) {
            return null;
        }
        if (file.isFile()) {
            return Files.readAllBytes(file.toPath());
        }
        if (path.endsWith(".zip")) {
            File folder = new File(root, path.substring(0, path.length() - 4)).getCanonicalFile();
            if (folder.isDirectory() && folder.toPath().startsWith(root.toPath())) {
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
                    add(zip, folder, folder.getName() + "/");
                }
                return bytes.toByteArray();
            }
        }
        return null;
    }

    private static void add(ZipOutputStream zip, File folder, String prefix) throws IOException {
        File[] children = folder.listFiles();
        if (children == null) {
            return;
        }
        Arrays.sort(children);
        for (File child : children) {
            if (child.isDirectory()) {
                add(zip, child, prefix + child.getName() + "/");
            } else {
                ZipEntry entry = new ZipEntry(prefix + child.getName());
                entry.setTime(child.lastModified());
                zip.putNextEntry(entry);
                zip.write(Files.readAllBytes(child.toPath()));
                zip.closeEntry();
            }
        }
    }
}
