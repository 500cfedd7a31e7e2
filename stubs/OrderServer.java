// Stand-in for the SDK's order server, on loopback: java stubs/OrderServer.java [port, 8765]
// Keeps orders in memory and checks IPay's md5 sign.
import com.sun.net.httpserver.*;
import java.io.*;
import java.net.*;
import java.security.*;
import java.util.*;

import static java.nio.charset.StandardCharsets.UTF_8;

public class OrderServer {
    static final Map<String, String> orders = new HashMap<>();
    static final Properties settings = new Properties();

    public static void main(String[] args) throws IOException {
        settings.load(new FileReader("src/main/resources/ysdk.properties"));
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1",
                args.length > 0 ? Integer.parseInt(args[0]) : 8765), 0);
        server.createContext("/", OrderServer::handle);
        server.start();
        System.out.println("order server on " + server.getAddress());
    }

    static synchronized void handle(HttpExchange exchange) throws IOException {
        Map<String, String> form = new HashMap<>();
        for (String pair : new String(exchange.getRequestBody().readAllBytes(), UTF_8).split("&")) {
            String[] kv = pair.split("=", 2);
            form.put(kv[0], URLDecoder.decode(kv[kv.length - 1], UTF_8));
        }
        String path = exchange.getRequestURI().getPath();
        byte[] answer = (path.equals("/v1/ysdk/order") ? paymentsOrder(form) : ysdk(path, form)).getBytes(UTF_8);
        exchange.sendResponseHeaders(200, answer.length);
        exchange.getResponseBody().write(answer);
        exchange.close();
    }

    static String paymentsOrder(Map<String, String> form) {
        String sign = md5("order_data=" + form.get("order_data") + "&extra_data=" + form.get("extra_data")
                + "&jh_app_id=" + form.get("jh_app_id") + "&jh_sign=" + settings.getProperty("app_key")
                + "&time=" + form.get("time"));
        if (!sign.equals(form.get("sign"))) return "{\"ret\":0,\"content\":\"bad sign\"}";
        return "{\"ret\":1,\"content\":\"" + newOrder(URLDecoder.decode(form.get("order_data"), UTF_8)) + "\"}";
    }

    // YsdkRepository: code 0 for success, 1001 for a lost login, -1 for an unknown order
    static String ysdk(String path, Map<String, String> form) {
        String orderSn = form.get("union_order_sn");
        if (path.endsWith("/report_error")) {
            System.out.println("error report on " + orderSn + ": " + form.get("msg"));
            return result(0, "reported");
        }
        if (form.getOrDefault("access_token", "").isEmpty()) return result(1001, "login expired");
        if (path.endsWith("/create_order")) {
            return "{\"code\":0,\"data\":{\"union_order_sn\":\"" + newOrder(form.get("order")) + "\"}}";
        }
        if (!orders.containsKey(orderSn)) return result(-1, "unknown order " + orderSn);
        return result(0, "paid");
    }

    static String newOrder(String order) {
        String orderSn = "YS" + System.currentTimeMillis() + "N" + orders.size();
        orders.put(orderSn, order);
        System.out.println("made order " + orderSn + ": " + order);
        return orderSn;
    }

    static String result(int code, String msg) {
        return "{\"code\":" + code + ",\"msg\":\"" + msg + "\"}";
    }

    static String md5(String text) {
        try {
            return HexFormat.of().formatHex(MessageDigest.getInstance("MD5").digest(text.getBytes(UTF_8)));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
