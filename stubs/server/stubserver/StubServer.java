/*
 * Stand-in for the app's back end: its merchant server, the WeChat API and the bank-card OCR
 * service, none of which can be had here. One small program on the JDK's com.sun.net.httpserver.
 * It listens on 127.0.0.1 at the port of the app's one server setting (HttpRequest.BASE_URL) and
 * answers under the paths HttpRequest uses below that address:
 *   app/<action>   merchant server, legacy actions (HttpRequest type 1)
 *   api/<action>   merchant server, newer actions (the other types)
 *   wx/...         WeChat API: cgi-bin/token gives a token; wxa/getwxacodeunlimit a QR-code PNG
 *   ocr/...        bank-card OCR: reads nothing and answers that the card could not be recognised
 *   files/<name>   the files uploaded through app/uploadflv/upload, a plain placeholder image for
 *                  each file the seed data names, and the QR codes that actions make
 *   esign/<id>     the e-signature page of a signing flow (StoreActions.esignPage)
 * Its data lives in memory (Store), seeded from seed.json at each start.
 *
 * Each merchant action is a small Action registered in actions() with on(path, action): it reads
 * the request's fields (Req), works on the store and returns the reply's data, or throws Refused.
 * The envelope HttpRequest reads is written here alone: {"success": true, "error_code": 0,
 * "msg": ..., "data": ...}, or {"success": false, "error_code": code, "error_message": reason,
 * "msg": reason}. An action that answers a Said also puts its message in error_message and msg,
 * for callers that show error_message on success.
 *
 * Tests call StubServer.start() and stop(); by hand, run main().
 */
package stubserver;

import com.alibaba.fastjson.JSONObject;
import com.calvato.mylibrary.tools.HttpRequest;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import javax.imageio.ImageIO;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class StubServer {

    /** One merchant-server action: the reply's data, worked out from the request's fields. */
    public interface Action {
        Object run(Req req) throws Refused;
    }

    /** A refusal the app shows: its error_code and reason. */
    public static final class Refused extends Exception {
        final int code;

        public Refused(int code, String reason) {
            super(reason);
            this.code = code;
        }
    }

    /** A reply whose envelope also carries a message (error_message and msg), for callers that show it on success. */
    public static final class Said {
        final String message;
        final Object data;

        public Said(String message, Object data) {
            this.message = message;
            this.data = data;
        }
    }

    public static final Store store = new Store();
    private static final Map<String, Action> ACTIONS = new ConcurrentHashMap<>();
    private static final Map<String, Req.Part> FILES = new ConcurrentHashMap<>();
    private static HttpServer server;
    private static ExecutorService threads;
    private static String base;

    /** Registers an action under its path below the base address, e.g. "app/login". */
    public static void on(String path, Action action) {
        ACTIONS.put(path, action);
    }

    private static void actions() throws IOException {
        Marketing1Actions.register();
        on("app/uploadflv/upload", StubServer::upload);
        GiftMallActions.register();
        StoreActions.register();
        AllianceActions.register();
        LeaderActions.register();
        Marketing2Actions.register();
        DataActions.register();
        LoginActions.register();
        ShellActions.register();
    }

    /** The base address while running, e.g. for links to pages the stand-in names. */
    public static String base() {
        return base;
    }

    /** Starts on the port of the app's server setting and returns the base address. */
    public static String start() throws IOException {
        return start(URI.create(HttpRequest.BASE_URL).getPort());
    }

    /** Starts on this port (0: any free one) and returns the base address; the running one if started. */
    public static synchronized String start(int port) throws IOException {
        if (server == null) {
            server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
            // the seed data's file addresses are made on the base address, so it is known first
            base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
            FILES.clear();
            store.seed();
            actions();
            server.createContext("/", StubServer::handle);
            threads = Executors.newCachedThreadPool();
            server.setExecutor(threads);
            server.start();
        }
        return base;
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            threads.shutdown();
            server = null;
        }
    }

    public static void main(String[] args) throws IOException {
        System.out.println("Back-end stand-in at " + (args.length > 0 ? start(Integer.parseInt(args[0])) : start()));
    }

    private static void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath().substring(1);
            if (path.startsWith("files/")) {
                Req.Part file = FILES.get(path.substring("files/".length()));
                if (file == null) {
                    send(exchange, 404, "text/plain", "no such file".getBytes(StandardCharsets.UTF_8));
                } else {
                    send(exchange, 200, file.contentType, file.bytes);
                }
                return;
            }
            if (path.startsWith("esign/")) {
                String page = StoreActions.esignPage(path.substring("esign/".length()));
                if (page == null) {
                    send(exchange, 404, "text/plain", "no such signing flow".getBytes(StandardCharsets.UTF_8));
                } else {
                    send(exchange, 200, "text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
                }
                return;
            }
            Req req = Req.read(exchange);
            if (path.startsWith("wx/")) {
                weChat(exchange, path.substring("wx/".length()), req);
            } else if (path.startsWith("ocr/")) {
                json(exchange, 200, refused(3001, "银行卡识别失败，请手动输入卡号"));
            } else {
                Action action = ACTIONS.get(path);
                if (action == null) {
                    json(exchange, 404, refused(404, "没有这个接口：" + path));
                    return;
                }
                JSONObject body;
                try {
                    body = new JSONObject();
                    body.put("success", true);
                    body.put("error_code", 0);
                    body.put("msg", "成功");
                    Object data = action.run(req);
                    if (data instanceof Said) {
                        body.put("error_message", ((Said) data).message);
                        body.put("msg", ((Said) data).message);
                        data = ((Said) data).data;
                    }
                    body.put("data", data);
                } catch (Refused refusal) {
                    body = refused(refusal.code, refusal.getMessage());
                }
                json(exchange, 200, body);
            }
        } catch (RuntimeException | WriterException e) {
            e.printStackTrace();
            send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            exchange.close();
        }
    }

    private static JSONObject refused(int code, String reason) {
        JSONObject body = new JSONObject();
        body.put("success", false);
        body.put("error_code", code);
        body.put("error_message", reason);
        body.put("msg", reason);
        return body;
    }

    /** app/uploadflv/upload: keeps the file "multipartFile" and answers its address as imgSrc. */
    private static Object upload(Req req) throws Refused {
        Req.Part file = req.files.get("multipartFile");
        if (file == null) {
            throw new Refused(400, "请选择要上传的文件");
        }
        int dot = file.filename.lastIndexOf('.');
        String name = UUID.randomUUID() + (dot < 0 ? "" : file.filename.substring(dot));
        FILES.put(name, file);
        JSONObject data = new JSONObject();
        data.put("imgSrc", fileAddress(name));
        return data;
    }

    /** The WeChat API, answering as WeChat does: its own fields, or errcode and errmsg. */
    private static void weChat(HttpExchange exchange, String path, Req req) throws IOException, WriterException {
        JSONObject body = new JSONObject();
        if (path.equals("cgi-bin/token")) {
            if (!"client_credential".equals(req.str("grant_type"))) {
                body.put("errcode", 40002);
                body.put("errmsg", "invalid grant_type");
            } else if (!req.has("appid") || !req.has("secret")) {
                body.put("errcode", 41002);
                body.put("errmsg", "appid or secret missing");
            } else {
                String token = UUID.randomUUID().toString().replace("-", "");
                store.add("wx_token", new JSONObject().fluentPut("access_token", token).fluentPut("appid", req.str("appid")));
                body.put("access_token", token);
                body.put("expires_in", 7200);
            }
        } else if (path.equals("wxa/getwxacodeunlimit")) {
            if (store.one("wx_token", "access_token", req.str("access_token")) == null) {
                body.put("errcode", 40001);
                body.put("errmsg", "invalid credential, access_token is invalid");
            } else {
                send(exchange, 200, "image/png", qrCode(req.str("page") + "?scene=" + req.str("scene"), req.num("width", 430)));
                return;
            }
        } else {
            body.put("errcode", 40066);
            body.put("errmsg", "invalid url");
        }
        json(exchange, 200, body);
    }

    /** The address at which files/<name> is served. */
    private static String fileAddress(String name) {
        return base + "files/" + name;
    }

    /** Serves a plain placeholder image (a light grey square) as files/<name> and returns its address. */
    static String placeholder(String name) {
        FILES.computeIfAbsent(name, n -> {
            BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
            int[] grey = new int[64 * 64];
            Arrays.fill(grey, 0xEEEEEE);
            image.setRGB(0, 0, 64, 64, grey, 0, 64);
            return new Req.Part(n, "image/png", png(image));
        });
        return fileAddress(name);
    }

    /** Serves a QR code of the text as files/<name> and returns its address. */
    static String qrFile(String name, String text) {
        FILES.computeIfAbsent(name, n -> {
            try {
                return new Req.Part(n, "image/png", qrCode(text, 430));
            } catch (WriterException e) {
                throw new IllegalStateException(e);
            }
        });
        return fileAddress(name);
    }

    /** A QR code of the text as a width × width PNG. */
    private static byte[] qrCode(String text, int width) throws WriterException {
        Map<EncodeHintType, Object> hints = new HashMap<>();
        hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
        hints.put(EncodeHintType.MARGIN, 1);
        BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, width, width, hints);
        BufferedImage image = new BufferedImage(matrix.getWidth(), matrix.getHeight(), BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < matrix.getWidth(); x++) {
            for (int y = 0; y < matrix.getHeight(); y++) {
                image.setRGB(x, y, matrix.get(x, y) ? 0x000000 : 0xFFFFFF);
            }
        }
        return png(image);
    }

    private static byte[] png(BufferedImage image) {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "png", png);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return png.toByteArray();
    }

    private static void json(HttpExchange exchange, int status, JSONObject body) throws IOException {
        send(exchange, status, "application/json; charset=utf-8", body.toJSONString().getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
