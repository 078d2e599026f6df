// Stand-in for the app's backend (test source root stubs/backend): the server core, on the JDK's com.sun.net.httpserver.
package invent.rtmart.backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import invent.rtmart.merchant.utils.MCrypt;

/**
 * A working stand-in for the app's backend, listening on 127.0.0.1. The app posts to /merchant/api/&lt;name&gt;.php,
 * the form field apiname choosing the operation (API.md); the same server answers the outside services the app
 * calls (API.md 13) and serves uploaded and seeded images under /images/. Every answer is HTTP 200 (backend replies
 * encrypted whole with the app's MCrypt) and computed from the request and the {@link State}.
 *
 * <p>Each endpoint lives in its own file, which registers its operations in its constructor with
 * {@link #api(String, String, Handler)} or {@link #service(String, Handler)}; {@link #registerEndpoints()} creates
 * one of each.
 *
 * <p>For tests: {@link #start(int)} / {@link #stop()}, {@link #outbox()} / {@link #lastOtp(String)} for the OTP codes
 * "sent", {@link #markPaid(String)} for payments (they stay unpaid until a test calls it).
 */
public final class Backend {

    /** The port of the app's backend_url setting (res/values/backend.xml). */
    public static final int DEFAULT_PORT = 18080;
    /** The key the app encrypts with (BaseActivity.mCrypt). */
    static final String KEY = "MCRYPT_SECRET_KEY_PLACEHOLDER";

    private static final Pattern API_PATH = Pattern.compile("^/merchant/api/([A-Za-z0-9_]+)\\.php$");

    /** One operation: reads the request, works on the state, answers. */
    interface Handler {
        Reply handle(Request request) throws Exception;
    }

    /** An OTP code "sent" by SMS (to a phone number) or e-mail (to an address). */
    public static final class SentOtp {
        public final String to;
        public final String code;
        /** The operation that sent it: preregister, resendotp, forgotpassword... */
        public final String apiname;
        public final long time;

        SentOtp(String to, String code, String apiname, long time) {
            this.to = to;
            this.code = code;
            this.apiname = apiname;
            this.time = time;
        }

        @Override
        public String toString() {
            return (to.contains("@") ? "e-mail" : "SMS") + " to " + to + ": OTP " + code + " (" + apiname + ")";
        }
    }

    private final HttpServer server;
    private final ExecutorService executor;
    private final State state;
    private final MCrypt crypt = new MCrypt(KEY);
    private final Map<String, Handler> apis = new HashMap<>();
    private RestockApi restock;
    private final Map<String, Handler> services = new HashMap<>();
    private final Set<String> failing = ConcurrentHashMap.newKeySet();

    private Backend(int port) throws IOException {
        this.state = new State(Files.createTempDirectory("backend-images"));
        this.server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        this.executor = Executors.newFixedThreadPool(4, runnable -> {
            Thread t = new Thread(runnable, "backend");
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(executor);
        server.createContext("/", this::exchange);
        registerEndpoints();
    }

    /** One line per endpoint file. */
    private void registerEndpoints() {
        new UserApi(this);
        new ProfileApi(this);
        new ProductApi(this);
        new TimeZoneService(this);
        new MapsService(this);
        restock = new RestockApi(this);
        new PaylaterBillApi(this, restock);
        new RestockCatalogApi(this);
        new HomeApi(this);
        new PromoApi(this);
        new PushApi(this);
        new MembershipApi(this);
        new StatistikApi(this, new OrderApi(this));
        new PpobApi(this);
    }

    /** Starts the backend on 127.0.0.1:port, seeded from stubs/backend/data. */
    public static Backend start(int port) throws IOException {
        Backend backend = new Backend(port);
        backend.server.start();
        System.out.println("[backend] listening on " + backend.url());
        return backend;
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
        try (Stream<Path> files = Files.walk(state.imagesDir())) {
            files.sorted(Comparator.reverseOrder()).forEach(p -> p.toFile().delete());
        } catch (IOException e) {
            // the temporary image store is left behind
        }
        System.out.println("[backend] stopped");
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public String url() {
        return "http://127.0.0.1:" + port();
    }

    /** Where images are served; relative image paths are appended to this. */
    String imagesUrl() {
        return url() + "/images/";
    }

    /** Every OTP code sent so far, oldest first. */
    public List<SentOtp> outbox() {
        return state.outbox();
    }

    /** The last code sent to this phone number (any notation) or e-mail address, or null. */
    public String lastOtp(String phoneOrEmail) {
        String key = State.contactKey(phoneOrEmail);
        List<SentOtp> sent = state.outbox();
        for (int i = sent.size() - 1; i >= 0; i--) {
            if (State.contactKey(sent.get(i).to).equals(key)) {
                return sent.get(i).code;
            }
        }
        return null;
    }

    /** Marks a payment (its order, bill or top-up reference) paid; until then every payment answers unpaid. */
    public void markPaid(String reference) {
        state.markPaid(reference);
    }

    /**
     * What the distributor does: delivers every delivery order requested so far of a restock order (waiting,
     * confirmed, in process or sent; not an unpaid cashless one): it is then sent.
     */
    public void deliverRestock(String stockOrderID) {
        synchronized (state) {
            restock.deliver(stockOrderID);
        }
    }

    /** What a fault on the server does: from now on the operation answers HTTP 500. */
    public void fail(String apiname) {
        failing.add(apiname);
    }

    /** Sets the app version getversion answers with (latest, and the oldest still allowed). */
    public void setAppVersion(String latest, String minimum) {
        state.setAppVersion(latest, minimum);
    }

    /** The crash reports received (insertlogexception), each "createdBy: exception text". */
    public List<String> exceptionLogs() {
        return state.exceptionLogs();
    }

    /** The push token the merchant's device registered last (reloadmerchanttoken), or null. */
    public String pushToken(String merchantID) {
        Merchant m = state.merchant(merchantID);
        return m == null ? null : m.pushToken;
    }

    State state() {
        return state;
    }

    /**
     * Registers an operation of /merchant/api/&lt;name&gt;.php, chosen by the apiname field. Two endpoint files may
     * register the same operation, each answering the forms of the request it knows and null to the others: the
     * first registered is asked first.
     */
    void api(String name, String apiname, Handler handler) {
        apis.merge(name + "/" + apiname, handler, (first, next) -> request -> {
            Reply reply = first.handle(request);
            return reply != null ? reply : next.handle(request);
        });
    }

    /** Registers an outside service by its path. */
    void service(String path, Handler handler) {
        services.put(path, handler);
    }

    private void exchange(HttpExchange exchange) {
        try {
            String path = exchange.getRequestURI().getPath();
            if (path.startsWith("/images/")) {
                image(exchange, path.substring("/images/".length()));
                return;
            }
            Matcher api = API_PATH.matcher(path);
            if (api.matches()) {
                Reply reply;
                Request request = null;
                try {
                    request = new Request(exchange, crypt, state);
                    if (failing.contains(request.apiname())) {
                        send(exchange, 500, null);
                        return;
                    }
                    Handler handler = apis.get(api.group(1) + "/" + request.apiname());
                    System.out.println("[backend] " + api.group(1) + ".php " + request.apiname() + " " + request.names());
                    if (handler == null) {
                        System.out.println("[backend] no operation " + request.apiname() + " on " + api.group(1) + ".php");
                        reply = Reply.empty();
                    } else {
                        synchronized (state) { // one operation at a time
                            reply = handler.handle(request);
                        }
                        if (reply == null) {
                            System.out.println("[backend] " + request.apiname() + " on " + api.group(1) + ".php: no operation answers this form");
                            reply = Reply.empty();
                        }
                    }
                } catch (Exception e) {
                    System.out.println("[backend] " + path + " " + (request == null ? "" : request.apiname()) + " failed: " + e);
                    e.printStackTrace(System.out);
                    reply = Reply.empty();
                }
                send(exchange, 200, reply);
                return;
            }
            Handler service = services.get(path);
            if (service == null) {
                send(exchange, 404, null);
                return;
            }
            Request request = new Request(exchange, crypt, state);
            System.out.println("[backend] " + path + " " + request.names());
            Reply reply;
            synchronized (state) {
                reply = service.handle(request);
            }
            send(exchange, 200, reply);
        } catch (Exception e) {
            e.printStackTrace(System.out);
            try {
                send(exchange, 500, null);
            } catch (IOException ignored) {
                // the client has gone
            }
        } finally {
            exchange.close();
        }
    }

    private void send(HttpExchange exchange, int status, Reply reply) throws IOException {
        byte[] body = new byte[0];
        if (reply != null) {
            exchange.getResponseHeaders().set("Content-Type", reply.contentType);
            String text = reply.encrypted ? crypt.encrypt(reply.body) : reply.body;
            body = text.getBytes(StandardCharsets.UTF_8);
        }
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        }
    }

    private void image(HttpExchange exchange, String relative) throws IOException {
        Path root = state.imagesDir().toAbsolutePath().normalize();
        Path file = root.resolve(relative).normalize();
        if (!file.startsWith(root) || !Files.isRegularFile(file)) {
            send(exchange, 404, null);
            return;
        }
        String name = file.getFileName().toString().toLowerCase(Locale.ROOT);
        String type = name.endsWith(".png") ? "image/png"
                : name.endsWith(".jpg") || name.endsWith(".jpeg") ? "image/jpeg"
                : name.endsWith(".webp") ? "image/webp" : "application/octet-stream";
        byte[] content = Files.readAllBytes(file);
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, content.length == 0 ? -1 : content.length);
        if (content.length > 0) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(content);
            }
        }
    }

    /** Runs the backend on its own: java ... invent.rtmart.backend.Backend [port] (default 18080). */
    public static void main(String[] args) throws IOException {
        Backend backend = start(args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT);
        Runtime.getRuntime().addShutdownHook(new Thread(backend::stop));
        List<String> accounts = new ArrayList<>();
        for (Merchant m : backend.state.merchants()) {
            accounts.add(m.merchantID + " " + m.merchantPhoneNumber + " / " + m.password
                    + ("1".equals(m.merchantIsVerified) ? "" : " (not verified)"));
        }
        System.out.println("[backend] seeded accounts: " + accounts);
    }
}
