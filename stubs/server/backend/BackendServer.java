// Stand-in for the app's backend (UrlConfig.URL_IP, index.php?r=default/...): a small HTTP server on
// 127.0.0.1 with its state in memory, seeded from stubs/server/seed.json (read relative to the
// working directory). In the seed the times of an order (created, booked, finished) are minutes
// from the moment the seed is loaded. Uploaded photos go to a temp directory, served as /upload/NAME.
// Times use Instant.now(), the real clock, also under Robolectric (which fakes System.currentTimeMillis).
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.imageio.ImageIO;

import static java.nio.charset.StandardCharsets.UTF_8;

/**
 * Serves two kinds of path: /upload/NAME returns a kept file, and /index.php takes its route from
 * the r query parameter (a leading default/ removed) and its parameters from a url-encoded or
 * multipart body. The synchronized answer method builds a JSON object whose state is 1 on success,
 * 0 on failure or on a RuntimeException, and -1 when the token matches no washer or another
 * washUserId. Only xlogin/login, login/sendCode and xlogin/changePword use the washer found by
 * iphone; other routes need the token login issued. An order moves new, 1 (washuser/indent), 3
 * (washuser/arrive), finished (washuser/finish_wash, after washuser/scratch photos).
 */
public class BackendServer {

    /** A washer; lat, lng and district are the last ones sent to indent/location. */
    static class Washer {
        String id, phone, password, name, image, token, district;
        Double lat, lng;
        Set<String> ignored = new HashSet<>();
    }

    /** A customer's order: state "new" (no washer), "1" taken, "3" arrived, "finished". */
    static class Order {
        String id, number, sogo, customer, phone, car, colour, plate, site, note, type, state, washer, afterimg;
        double latitude, longitude, price;
        long created, booked, finished;
        List<String> photos = new ArrayList<>();
        Map<String, String> eval; // null until the customer rates the wash
    }

    static class Seed {
        List<Washer> washers;
        List<Order> orders;
    }

    private static final String FULL = "yyyy-MM-dd HH:mm";
    private static final String EXPIRED = "登录已失效，请重新登录";

    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final Random random = new Random();
    private final Map<String, String> codes = new HashMap<>();
    private final Path uploads;
    private final HttpServer http;
    private List<Washer> washers;
    private List<Order> orders;
    private int seq;

    private BackendServer(int port) throws IOException {
        uploads = Files.createTempDirectory("backend-upload");
        reset();
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::handle);
        http.start();
    }

    /** Starts a server on 127.0.0.1 (port 0: any free port). */
    public static BackendServer start(int port) throws IOException {
        return new BackendServer(port);
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /** The value for UrlConfig.URL_IP. */
    public String url() {
        return "http://127.0.0.1:" + port() + "/";
    }

    /** Reloads the seed: washers, orders, tokens, locations; issued codes are dropped. */
    public synchronized void reset() {
        try {
            Seed seed = gson.fromJson(Files.readString(Paths.get("stubs/server/seed.json")), Seed.class);
            long now = Instant.now().toEpochMilli();
            for (Order o : seed.orders) {
                o.created = now + o.created * 60000;
                o.booked = now + o.booked * 60000;
                o.finished = now + o.finished * 60000;
                for (String name : o.photos) {
                    placeholder(name);
                }
                placeholder(o.afterimg);
            }
            for (Washer w : seed.washers) {
                placeholder(w.image);
            }
            washers = seed.washers;
            orders = seed.orders;
            codes.clear();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** The last code sent to a phone, as the washer would read it in the text message. */
    public synchronized String codeFor(String phone) {
        return codes.get(phone);
    }

    public void stop() {
        http.stop(0);
    }

    public static void main(String[] args) throws IOException {
        BackendServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println(server.url());
    }

    /** Writes a plain picture for a file name the seed refers to. */
    private void placeholder(String name) throws IOException {
        if (name == null || name.isEmpty() || Files.exists(uploads.resolve(name))) {
            return;
        }
        BufferedImage image = new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(new Color(0x2783fa));
        g.fillRect(0, 0, 64, 48);
        g.dispose();
        ImageIO.write(image, "jpg", uploads.resolve(name).toFile());
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        byte[] out = "not found".getBytes(UTF_8);
        String type = "text/plain";
        int status = 404;
        if (path.startsWith("/upload/") && !path.substring(8).contains("/") && !path.contains("..")
                && Files.isRegularFile(uploads.resolve(path.substring(8)))) {
            out = Files.readAllBytes(uploads.resolve(path.substring(8)));
            type = "image/jpeg";
            status = 200;
        } else if (path.equals("/index.php")) {
            Map<String, String> query = new HashMap<>();
            Map<String, String> params = new HashMap<>();
            Map<String, byte[]> files = new HashMap<>();
            form(ex.getRequestURI().getRawQuery(), query);
            byte[] body = ex.getRequestBody().readAllBytes();
            String contentType = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
            Matcher boundary = Pattern.compile("boundary=\"?([^\";]+)").matcher(contentType);
            if (contentType.startsWith("multipart/form-data") && boundary.find()) {
                multipart(body, boundary.group(1), params, files);
            } else {
                form(new String(body, UTF_8), params);
            }
            String route = String.valueOf(query.get("r")).replaceFirst("^default/", "");
            Object answer;
            try {
                answer = answer(route, params, files);
            } catch (RuntimeException e) {
                answer = fail(0, "参数有误: " + e);
            }
            out = gson.toJson(answer).getBytes(UTF_8);
            type = "application/json; charset=UTF-8";
            status = 200;
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    /** Parses a url-encoded body or query into params. */
    private static void form(String text, Map<String, String> params) {
        if (text == null || text.isEmpty()) {
            return;
        }
        for (String pair : text.split("&")) {
            String[] kv = pair.split("=", 2);
            params.put(URLDecoder.decode(kv[0], UTF_8), kv.length > 1 ? URLDecoder.decode(kv[1], UTF_8) : "");
        }
    }

    /** Parses a multipart/form-data body: parts with a filename go to files, the others to params. */
    private static void multipart(byte[] body, String boundary, Map<String, String> params, Map<String, byte[]> files) {
        byte[] data = new byte[body.length + 2];
        data[0] = '\r';
        data[1] = '\n';
        System.arraycopy(body, 0, data, 2, body.length);
        byte[] delimiter = ("\r\n--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] blank = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(data, delimiter, 0);
        while (pos >= 0 && pos + delimiter.length + 2 <= data.length && data[pos + delimiter.length] != '-') {
            int start = pos + delimiter.length + 2;
            int next = indexOf(data, delimiter, start);
            int headEnd = indexOf(data, blank, start);
            if (next < 0 || headEnd < 0 || headEnd > next) {
                return;
            }
            String head = new String(data, start, headEnd - start, UTF_8);
            byte[] content = Arrays.copyOfRange(data, headEnd + 4, next);
            String name = attribute(head, "name");
            if (attribute(head, "filename") != null) {
                files.put(name, content);
            } else {
                params.put(name, new String(content, UTF_8));
            }
            pos = next;
        }
    }

    private static String attribute(String head, String key) {
        Matcher m = Pattern.compile("[;\\s]" + key + "=\"([^\"]*)\"").matcher(head);
        return m.find() ? m.group(1) : null;
    }

    private static int indexOf(byte[] data, byte[] part, int from) {
        outer:
        for (int i = from; i <= data.length - part.length; i++) {
            for (int j = 0; j < part.length; j++) {
                if (data[i + j] != part[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    /** Keeps an uploaded file and returns its name under upload/. */
    private String save(byte[] content) throws IOException {
        String name = "up" + (++seq) + ".jpg";
        Files.write(uploads.resolve(name), content);
        return name;
    }

    /** The JSON object for one route's answer. */
    private synchronized Map<String, Object> answer(String route, Map<String, String> p, Map<String, byte[]> f)
            throws IOException {
        String phone = p.get("iphone");
        Washer user = null;
        for (Washer x : washers) {
            if (x.phone.equals(phone)) {
                user = x;
            }
        }
        switch (route) {
            case "xlogin/login":
                if (user == null || !user.password.equals(p.get("password"))) {
                    return fail(0, "手机号或密码错误");
                }
                user.token = UUID.randomUUID().toString().replace("-", "");
                return ok("登录成功", obj("washUserId", user.id, "username", user.name, "iphone", user.phone,
                        "image", user.image, "site", user.district == null ? "" : user.district,
                        "assoc_token", user.token));
            case "login/sendCode":
                if (user == null) {
                    return fail(0, "该手机号未注册");
                }
                codes.put(phone, String.format("%06d", random.nextInt(1000000)));
                System.out.println("text message to " + phone + ": " + codes.get(phone));
                return ok("验证码已发送", null);
            case "xlogin/changePword":
                String password = p.get("password");
                if (user == null) {
                    return fail(0, "该手机号未注册");
                } else if (p.get("code") == null || !p.get("code").equals(codes.get(phone))) {
                    return fail(0, "验证码错误");
                } else if (password == null || password.length() < 6 || password.length() > 14) {
                    return fail(0, "密码长度应为6到14位");
                } else if (!password.equals(p.get("rpassword"))) {
                    return fail(0, "两次密码不一致");
                }
                user.password = password;
                codes.remove(phone);
                return ok("修改成功", null);
        }

        String token = p.containsKey("assoc_token") ? p.get("assoc_token") : p.get("Assoc_token");
        Washer w = null;
        for (Washer x : washers) {
            if (x.token != null && x.token.equals(token)) {
                w = x;
            }
        }
        if (w == null || p.get("washUserId") != null && !p.get("washUserId").equals(w.id)) {
            return fail(-1, EXPIRED);
        }
        Order o = null;
        for (Order x : orders) {
            if (x.id.equals(p.get("carindentId"))) {
                o = x;
            }
        }
        boolean open = o != null && w.id.equals(o.washer) && !o.state.equals("finished");
        List<Object> list = new ArrayList<>();
        switch (route) {
            case "washerInfo/index": {
                double total = 0, day = 0, month = 0;
                int days = 0, months = 0;
                LocalDate today = LocalDate.now();
                for (Order x : orders(w, true)) {
                    LocalDate date = Instant.ofEpochMilli(x.finished).atZone(ZoneId.systemDefault()).toLocalDate();
                    total += x.price;
                    if (date.equals(today)) {
                        days++;
                        day += x.price;
                    }
                    if (date.withDayOfMonth(1).equals(today.withDayOfMonth(1))) {
                        months++;
                        month += x.price;
                    }
                }
                return ok(null, obj("income", money(total), "number", "" + days, "money", money(day),
                        "numbers", "" + months, "moneys", money(month)));
            }
            case "washerInfo/name":
                if ("1".equals(p.get("type")) && f.get("img") != null) {
                    w.image = save(f.get("img"));
                    return ok("头像设置成功", obj("image", w.image));
                } else if ("2".equals(p.get("type")) && p.get("username") != null && !p.get("username").isEmpty()) {
                    w.name = p.get("username");
                    return ok("修改成功", obj("username", w.name));
                }
                return fail(0, "1".equals(p.get("type")) ? "请上传头像" : "请输入姓名");
            case "washerInfo/wash_details":
                for (Order x : orders(w, true)) {
                    list.add(bill(x));
                }
                return ok(null, list);
            case "washerInfo/look_details":
                for (Order x : orders(w, true)) {
                    if (x.number.equals(p.get("indentNum"))) {
                        return ok(null, bill(x));
                    }
                }
                return fail(0, "账单不存在");
            case "washuser/carindent":
                for (Order x : orders) {
                    if (x.state.equals("new") && !w.ignored.contains(x.id)) {
                        list.add(obj("carindentId", x.id, "indentTime_time", time(FULL, x.created),
                                "distance", distance(w, x), "type", x.type, "site", x.site,
                                "time", time(FULL, x.booked), "note", x.note));
                    }
                }
                return list.isEmpty() ? fail(0, "暂无新订单") : ok(null, list);
            case "washuser/indent":
                if (o == null) {
                    return fail(0, "订单不存在");
                } else if (!o.state.equals("new")) {
                    return fail(0, "该订单已被抢");
                }
                o.washer = w.id;
                o.state = "1";
                return ok("抢单成功", null);
            case "indent/delete":
                if (o == null || !o.state.equals("new")) {
                    return fail(0, "订单不存在");
                }
                w.ignored.add(o.id);
                return ok("已忽略该订单", null);
            case "indent/location":
                w.lng = Double.valueOf(p.get("jd"));
                w.lat = Double.valueOf(p.get("wd"));
                w.district = p.get("servername");
                return ok("签到成功", null);
            case "washuser/all_carindent":
            case "washuser/finish": {
                boolean done = route.equals("washuser/finish");
                for (Order x : orders(w, done)) {
                    list.add(order(x));
                }
                return list.isEmpty() ? fail(0, done ? "暂无已完成订单" : "您还没有接任何订单")
                        : ok(null, obj(done ? "finish" : "left", list));
            }
            case "washuser/wash":
                return !open ? fail(0, "订单不存在") : ok(null, obj("site", o.site, "carindentId", o.id,
                        "latitude", "" + o.latitude, "Longitude", "" + o.longitude, "iphone", o.phone));
            case "washuser/arrive":
                if (!open) {
                    return fail(0, "订单不存在");
                }
                o.state = "3";
                return ok("已到达", null);
            case "washuser/scratch":
                if (!open || !o.state.equals("3")) {
                    return fail(0, open ? "请先确认到达" : "订单不存在");
                } else if (f.get("img[0]") == null) {
                    return fail(0, "请先上传洗车图片~");
                }
                for (int i = 0; f.get("img[" + i + "]") != null; i++) {
                    o.photos.add(save(f.get("img[" + i + "]")));
                }
                return ok("上传成功", null);
            case "washuser/finish_wash":
                if (!open || o.photos.isEmpty()) {
                    return fail(0, open ? "请先上传洗车前照片" : "订单不存在");
                } else if (f.get("first[0]") == null || f.get("two[0]") == null) {
                    return fail(0, "请先上传洗车图片~");
                }
                o.afterimg = save(f.get("first[0]"));
                save(f.get("two[0]"));
                o.state = "finished";
                o.finished = Instant.now().toEpochMilli();
                return ok("洗车完成", null);
            case "washuser/point": {
                int count = orders(w, false).size();
                return count == 0 ? fail(0, "暂无待洗车订单") : ok(null, obj("num", "" + count));
            }
            case "xlogin/wash_out":
                w.token = null;
                return ok("退出成功", null);
        }
        return fail(0, "没有该接口");
    }

    /** The washer's finished orders (latest first) or open ones (soonest first). */
    private List<Order> orders(Washer w, boolean finished) {
        List<Order> list = new ArrayList<>();
        for (Order o : orders) {
            if (w.id.equals(o.washer) && o.state.equals("finished") == finished) {
                list.add(o);
            }
        }
        list.sort(finished ? Comparator.comparingLong((Order o) -> -o.finished) : Comparator.comparingLong(o -> o.booked));
        return list;
    }

    /** An order as UserBean.Order. */
    private Map<String, Object> order(Order o) {
        boolean done = o.state.equals("finished");
        return obj("carindentId", o.id, "indentNum", o.number, "username", o.customer, "iphone", o.phone,
                "cartype", o.car, "carColor", o.colour, "carnumber", o.plate, "site", o.site, "note", o.note,
                "indentTime_year", time("yyyy年MM月dd日", done ? o.finished : o.created),
                "indentTime_time", time("HH:mm", done ? o.finished : o.created), "time", time(FULL, o.booked), "states", o.state,
                "Countdown", "" + Math.max(0, (o.booked - Instant.now().toEpochMilli()) / 60000),
                "image", o.photos.isEmpty() ? "0" : "1", "beforeimg", o.photos.isEmpty() ? null : o.photos.get(0),
                "afterimg", o.afterimg, "eval", o.eval);
    }

    /** A finished order as a bill (UserBean.Income). */
    private Map<String, Object> bill(Order o) {
        return obj("indentNum", o.number, "sogo", o.sogo, "price", money(o.price), "income", money(o.price),
                "indentTime", time(FULL, o.finished), "date", time("yyyy-MM-dd", o.finished), "site", o.site);
    }

    /** Straight-line distance from the washer's last location, e.g. "1.2km". */
    private static String distance(Washer w, Order o) {
        if (w.lat == null || w.lng == null) {
            return "未知";
        }
        double dLat = Math.toRadians(o.latitude - w.lat), dLng = Math.toRadians(o.longitude - w.lng);
        double a = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(w.lat)) * Math.cos(Math.toRadians(o.latitude)) * Math.pow(Math.sin(dLng / 2), 2);
        return String.format(Locale.ROOT, "%.1fkm", 12742 * Math.asin(Math.sqrt(a)));
    }

    private static String time(String pattern, long millis) {
        return DateTimeFormatter.ofPattern(pattern).format(Instant.ofEpochMilli(millis).atZone(ZoneId.systemDefault()));
    }

    private static String money(double amount) {
        return String.format(Locale.ROOT, "%.2f", amount);
    }

    private static Map<String, Object> ok(String message, Object list) {
        return obj("state", 1, "message", message, "list", list);
    }

    private static Map<String, Object> fail(int state, String message) {
        return obj("state", state, "message", message);
    }

    /** A JSON object from key, value pairs (null values are left out). */
    @SuppressWarnings("unchecked")
    private static <V> Map<String, V> obj(Object... pairs) {
        Map<String, V> map = new LinkedHashMap<>();
        for (int i = 0; i < pairs.length; i += 2) {
            map.put((String) pairs[i], (V) pairs[i + 1]);
        }
        return map;
    }
}
