// Stand-in for the booking service's HTTP API that the app calls through api/AuthInterface,
// api/SlotsInterface and api/ReportInterface. Not the real service: a small in-memory server on the
// JDK's HttpServer, seeded from stubs/server/seed.json (dates there are day offsets from today).
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.math.BigDecimal;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;

/**
 * Serves every request through handle, which accepts only POST, trims a trailing slash and passes
 * the body, parsed as a form or as a JSON object, to the route registered for its path, always
 * answering JSON with success "1" or "0" and a message. All state lives in memory: services with
 * their courts, hourly slots, prices and closures, plus bookings and blocks matched by service,
 * court, date and slot. Route handling runs under a lock on the server object, one request at a
 * time, and any RuntimeException, such as an unknown id or a bad date, becomes a failure reply
 * with status 200.
 */
public class StubServer {
    private static final String[] DAYS = {"Monday", "Tuesday", "Wednesday", "Thursday", "Friday", "Saturday", "Sunday"};
    private static final String HOLIDAY = "Holiday";
    private static final DateTimeFormatter DATE = DateTimeFormatter.ofPattern("yyyy-MM-dd");
    private static final DateTimeFormatter DATE_TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    private static final int PAGE_SIZE = 10;

    /** One service (a bookable product of a subtype) with its courts, hourly slots, prices and closures. */
    private static class Service {
        String id, subtype, name;
        List<String[]> courts = new ArrayList<>(); // {inventory_id, inventory_name}
        List<String> slots = new ArrayList<>();
        Map<String, Map<String, Double>> dayPrices = new LinkedHashMap<>(); // Monday..Sunday, Holiday -> slot -> price
        Map<String, Map<String, Double>> datePrices = new HashMap<>(); // yyyy-MM-dd -> slot -> price
        List<String> closedDates = new ArrayList<>(), closedDays = new ArrayList<>(), holidays = new ArrayList<>();
    }

    private static class Booking {
        String id, txn, serviceId, courtId, date, slot, name, mobile, created, rowNumber;
        int status, isPass; // status 0 app booking, 2 offline booking
        double shown, paid, total;

        Booking(long no, String txn, String serviceId, String courtId, String date, String slot, String name, String mobile) {
            this.id = "BK" + no;
            this.txn = txn;
            this.serviceId = serviceId;
            this.courtId = courtId;
            this.date = date;
            this.slot = slot;
            this.name = name;
            this.mobile = mobile;
        }
    }

    private static class Block {
        long id;
        String serviceId, courtId, date, slot, purpose;

        Block(long id, String serviceId, String courtId, String date, String slot, String purpose) {
            this.id = id;
            this.serviceId = serviceId;
            this.courtId = courtId;
            this.date = date;
            this.slot = slot;
            this.purpose = purpose;
        }
    }

    private final HttpServer server;
    private final Map<String, Function<Map<String, String>, JsonObject>> formRoutes = new HashMap<>();
    private final Map<String, Function<JsonObject, JsonObject>> jsonRoutes = new HashMap<>();
    private final Map<String, Service> services = new LinkedHashMap<>();
    private final List<Booking> bookings = new ArrayList<>();
    private final List<Block> blocks = new ArrayList<>();
    private String providerId, providerName, loginMobile, password;
    private long nextBlockId = 501, nextBookingNo = 1001, nextTxnNo = 5001;

    private StubServer(int port, String seedPath) throws IOException {
        load(seedPath);
        formRoutes.put("/v4/saas/login", this::login);
        jsonRoutes.put("/saas/change/password", this::changePassword);
        formRoutes.put("/v4/saas/slot/list", this::slotList);
        formRoutes.put("/v4/saas/slot", this::slotData);
        jsonRoutes.put("/v4/saas/book", req -> reserve(req, true));
        jsonRoutes.put("/v4/saas/block", req -> reserve(req, isUserBooking(req)));
        jsonRoutes.put("/v4/saas/unblock", this::unblock);
        formRoutes.put("/v3/saas/slot/block/undo", this::undoBlocking);
        formRoutes.put("/v3/saas/cancel/temp", this::cancelBooking);
        formRoutes.put("/v4/saas/get/closeddates", f -> closedData(first(f.get("service_id"))));
        formRoutes.put("/v4/saas/update/closeddates", this::updateClosed);
        formRoutes.put("/v4/saas/get/holidays", f -> holidays(first(f.get("service_id"))));
        formRoutes.put("/v4/saas/update/holidays", this::updateHolidays);
        formRoutes.put("/v4/saas/get/service/day/pricing", f -> dayPricing(first(f.get("service_id"))));
        jsonRoutes.put("/v4/saas/update/service/day/pricing", req -> updatePricing(req, "day"));
        formRoutes.put("/v4/saas/get/service/date/pricing", this::datePricing);
        jsonRoutes.put("/v4/saas/update/service/date/pricing", req -> updatePricing(req, "date"));
        jsonRoutes.put("/saas/report/main", req -> report(req, false, true));
        jsonRoutes.put("/saas/report/main/booking", req -> report(req, true, true));
        jsonRoutes.put("/saas/report/customer", req -> report(req, "booking".equalsIgnoreCase(str(req, "type")), false));
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** Starts a server on 127.0.0.1 (port 0 picks a free one), seeded from stubs/server/seed.json or -Dstubserver.seed. */
    public static StubServer start(int port) {
        try {
            return new StubServer(port, System.getProperty("stubserver.seed", "stubs/server/seed.json"));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) {
        StubServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8089);
        Runtime.getRuntime().addShutdownHook(new Thread(s::stop));
        System.out.println("StubServer listening on http://127.0.0.1:" + s.port() + "/");
    }

    // ---------------------------------------------------------------- HTTP

    private void handle(HttpExchange ex) throws IOException {
        int code = 200;
        JsonObject out;
        try {
            String path = ex.getRequestURI().getPath();
            if (path.length() > 1 && path.endsWith("/")) path = path.substring(0, path.length() - 1);
            String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            synchronized (this) {
                if (!"POST".equalsIgnoreCase(ex.getRequestMethod())) {
                    code = 405;
                    out = fail("Use POST");
                } else if (formRoutes.containsKey(path)) {
                    out = formRoutes.get(path).apply(parseForm(body));
                } else if (jsonRoutes.containsKey(path)) {
                    out = jsonRoutes.get(path).apply(parseJson(body));
                } else {
                    code = 404;
                    out = fail("Unknown path " + path);
                }
            }
        } catch (RuntimeException e) {
            out = fail(e.getMessage() != null ? e.getMessage() : e.toString());
        }
        byte[] bytes = out.toString().getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(code, bytes.length);
        ex.getResponseBody().write(bytes);
        ex.close();
    }

    private static Map<String, String> parseForm(String body) {
        Map<String, String> map = new HashMap<>();
        for (String pair : body.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            map.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return map;
    }

    private static JsonObject parseJson(String body) {
        if (body.trim().isEmpty()) return new JsonObject();
        JsonElement e;
        try {
            e = new JsonParser().parse(body);
        } catch (JsonParseException ex) {
            throw new IllegalArgumentException("Invalid JSON body");
        }
        if (!e.isJsonObject()) throw new IllegalArgumentException("A JSON object is expected");
        return e.getAsJsonObject();
    }

    private static JsonObject ok(String message) {
        JsonObject o = new JsonObject();
        o.addProperty("success", "1");
        o.addProperty("message", message);
        return o;
    }

    private static JsonObject fail(String message) {
        JsonObject o = new JsonObject();
        o.addProperty("success", "0");
        o.addProperty("message", message);
        return o;
    }

    // ---------------------------------------------------------------- login and password

    private JsonObject login(Map<String, String> f) {
        if (!loginMobile.equals(trim(f.get("mobile"))) || !password.equals(f.get("password"))) {
            return fail("Invalid mobile number or password");
        }
        JsonObject o = ok("Login successful");
        o.addProperty("provider_id", providerId);
        o.addProperty("provider_name", providerName);
        o.addProperty("version", "1.0.26");
        o.addProperty("link", "https://www.venue-partner.example/terms");
        o.addProperty("multi_service", services.size() > 1 ? "1" : "0");
        Map<String, JsonArray> bySubtype = new LinkedHashMap<>();
        for (Service s : services.values()) {
            JsonArray inventories = bySubtype.computeIfAbsent(s.subtype, k -> new JsonArray());
            for (String[] c : s.courts) {
                JsonObject inv = new JsonObject();
                inv.addProperty("inventory_id", c[0]);
                inv.addProperty("inventory_name", c[1]);
                inv.addProperty("service_id", s.id);
                inv.addProperty("name", s.name);
                inventories.add(inv);
            }
        }
        JsonArray subtypes = new JsonArray();
        for (Map.Entry<String, JsonArray> e : bySubtype.entrySet()) {
            JsonObject st = new JsonObject();
            st.addProperty("subtype", e.getKey());
            st.add("inventories", e.getValue());
            subtypes.add(st);
        }
        o.add("subtype_list", subtypes);
        o.add("slot_data", slotLists(new ArrayList<>(services.values()), LocalDate.now(), LocalDate.now().plusDays(3)));
        return o;
    }

    private JsonObject changePassword(JsonObject req) {
        if (!providerId.equals(trim(str(req, "provider_id")))) return fail("Unknown provider");
        if (!password.equals(str(req, "old_password"))) return fail("Old password is incorrect");
        String newPassword = str(req, "password");
        if (newPassword == null || newPassword.trim().length() < 4) return fail("New password must have at least 4 characters");
        password = newPassword.trim();
        return ok("Password changed successfully");
    }

    // ---------------------------------------------------------------- slots

    private JsonObject slotList(Map<String, String> f) {
        List<Service> list = servicesOf(f.get("service_ids"));
        LocalDate from = date(f.get("start_date")), to = date(f.get("end_date"));
        if (to.isBefore(from) || from.plusDays(62).isBefore(to)) return fail("Invalid date range");
        JsonObject o = ok("");
        o.add("slot_data", slotLists(list, from, to));
        return o;
    }

    private JsonArray slotLists(List<Service> list, LocalDate from, LocalDate to) {
        JsonArray result = new JsonArray();
        for (Service s : list) {
            JsonArray data = new JsonArray();
            for (LocalDate d = from; !d.isAfter(to); d = d.plusDays(1)) {
                String ds = d.format(DATE);
                boolean closed = isClosed(s, d);
                JsonArray slots = new JsonArray();
                for (String slot : s.slots) {
                    int free = 0, pass = 0;
                    for (String[] c : s.courts) {
                        Booking b = bookingAt(s.id, c[0], ds, slot);
                        if (b != null && b.isPass == 1) pass = 1;
                        if (b == null && blockAt(s.id, c[0], ds, slot) == null) free++;
                    }
                    JsonObject sm = new JsonObject();
                    sm.addProperty("available", closed ? 0 : free);
                    sm.addProperty("slot_name", slot);
                    sm.addProperty("total_slot", s.courts.size());
                    sm.addProperty("is_pass", pass);
                    slots.add(sm);
                }
                JsonObject day = new JsonObject();
                day.addProperty("date", ds);
                day.add("slots", slots);
                data.add(day);
            }
            JsonObject so = new JsonObject();
            so.addProperty("service_id", s.id);
            so.addProperty("subtype", s.subtype);
            so.addProperty("total_slots", s.courts.size());
            so.add("data", data);
            result.add(so);
        }
        return result;
    }

    private JsonObject slotData(Map<String, String> f) {
        LocalDate d = date(f.get("date"));
        String ds = d.format(DATE), slot = trim(f.get("slot_name"));
        JsonArray ids = new JsonArray(), courts = new JsonArray();
        List<String> closedNames = new ArrayList<>();
        for (Service s : servicesOf(f.get("service_id"))) {
            if (!s.slots.contains(slot)) continue;
            if (isClosed(s, d)) {
                closedNames.add(s.name);
                continue;
            }
            // A JSON array of numbers: the app keeps its text and strips the brackets, so "[11,12]" -> "11,12".
            ids.add(s.id.matches("\\d+") ? new JsonPrimitive(Long.parseLong(s.id)) : new JsonPrimitive(s.id));
            for (String[] c : s.courts) courts.add(courtEntry(s, c, d, slot));
        }
        if (courts.size() == 0) {
            return fail(closedNames.isEmpty() ? "No slot " + slot + " for this service" : String.join(", ", closedNames) + " is closed on " + ds);
        }
        JsonObject o = ok("");
        o.addProperty("date", ds);
        o.addProperty("slot_name", slot);
        o.add("service_id", ids);
        o.add("data", courts);
        return o;
    }

    private JsonObject courtEntry(Service s, String[] c, LocalDate d, String slot) {
        String ds = d.format(DATE);
        Booking b = bookingAt(s.id, c[0], ds, slot);
        Block k = b == null ? blockAt(s.id, c[0], ds, slot) : null;
        String customer = b != null ? b.name : k != null ? k.purpose : "";
        JsonObject o = new JsonObject();
        o.addProperty("status", b != null ? b.status : k != null ? 3 : 1);
        o.addProperty("customer_name", customer);
        o.addProperty("name", customer);
        o.addProperty("mobile", b != null ? b.mobile : "");
        o.addProperty("attribute_type", s.name);
        o.addProperty("booking_id", b != null ? b.id : null);
        o.addProperty("inventory_name", c[1]);
        o.addProperty("inventory_id", c[0]);
        o.addProperty("source", b != null ? source(b) : null);
        o.addProperty("service_id", s.id);
        o.addProperty("transaction_id", b != null ? b.txn : "");
        o.addProperty("amount", b != null ? num(b.paid) : "0");
        o.addProperty("cost_shown", num(b != null ? b.shown : price(s, d, slot)));
        o.addProperty("extra_row_number", b != null ? b.rowNumber : null);
        o.addProperty("is_pass", b != null ? b.isPass : 0);
        if (k != null) o.addProperty("blocking_id", k.id);
        return o;
    }

    // ---------------------------------------------------------------- book, block, unblock, undo, cancel

    /** The multi-block form's "booking" purpose sends a name and mobile through the block call: that books. */
    private static boolean isUserBooking(JsonObject req) {
        String purpose = str(req, "purpose");
        return purpose != null && purpose.toLowerCase().contains("book") && !trim(str(req, "name")).isEmpty();
    }

    private JsonObject reserve(JsonObject req, boolean booking) {
        String name = trim(str(req, "name")), mobile = trim(str(req, "mobile")), purpose = trim(str(req, "purpose"));
        if (booking && name.isEmpty()) return fail("Please enter the customer's name");
        if (purpose.isEmpty()) purpose = booking ? "Booking" : "Blocked";
        JsonArray booked = new JsonArray(), blocked = new JsonArray(), blockingIds = new JsonArray(), bookingIds = new JsonArray();
        List<Booking> made = new ArrayList<>();
        String txn = null;
        int blockedCount = 0;
        for (JsonElement e : entries(req)) {
            JsonObject en = e.getAsJsonObject();
            Service s = service(str(en, "service_id"));
            String[] c = court(s, str(en, "inventory_id"));
            String slot = slotOf(s, str(en, "slot_name"));
            Long blockId = null;
            for (LocalDate d : dates(en)) {
                String ds = d.format(DATE);
                if (bookingAt(s.id, c[0], ds, slot) != null) {
                    booked.add(conflict(s, c, ds, slot));
                } else if (blockAt(s.id, c[0], ds, slot) != null) {
                    blocked.add(conflict(s, c, ds, slot));
                } else if (booking) {
                    if (txn == null) txn = "TXN" + nextTxnNo++;
                    Booking b = new Booking(nextBookingNo++, txn, s.id, c[0], ds, slot, name, mobile);
                    b.status = 2;
                    double shown = number(str(en, "cost_shown"), 0); // the multi-block form sends "0": charge the day's price
                    b.shown = shown > 0 ? shown : price(s, d, slot);
                    b.created = LocalDateTime.now().format(DATE_TIME);
                    bookings.add(b);
                    made.add(b);
                    bookingIds.add(b.id);
                } else {
                    if (blockId == null) {
                        blockId = nextBlockId++;
                        blockingIds.add(blockId);
                    }
                    blocks.add(new Block(blockId, s.id, c[0], ds, slot, purpose));
                    blockedCount++;
                }
            }
        }
        // The amount paid covers the new bookings in order; any surplus goes to the last one.
        double left = Math.max(0, number(str(req, "cost_paid"), 0)), total = 0;
        for (Booking b : made) total += b.shown;
        for (int i = 0; i < made.size(); i++) {
            Booking b = made.get(i);
            b.paid = i == made.size() - 1 ? left : Math.min(left, b.shown);
            left -= b.paid;
            b.total = total;
        }
        JsonObject o = ok(booking ? "Booked " + made.size() + " slot(s)" : "Blocked " + blockedCount + " slot(s)");
        o.add("booked_slots", booked);
        o.add("blocked_slots", blocked);
        if (booking) {
            o.addProperty("transaction_id", txn);
            o.add("booking_id", bookingIds);
        }
        o.add("blocking_id", booking ? bookingIds : blockingIds); // what the result screen's Undo sends back
        return o;
    }

    /** Frees blocked courts, or with purpose "Cancel" cancels the bookings held there. */
    private JsonObject unblock(JsonObject req) {
        boolean cancel = "cancel".equalsIgnoreCase(trim(str(req, "purpose")));
        String name = trim(str(req, "name"));
        int count = 0;
        for (JsonElement e : entries(req)) {
            JsonObject en = e.getAsJsonObject();
            Service s = service(str(en, "service_id"));
            String[] c = court(s, str(en, "inventory_id"));
            String slot = slotOf(s, str(en, "slot_name"));
            for (LocalDate d : dates(en)) {
                String ds = d.format(DATE);
                if (cancel) {
                    Booking b = bookingAt(s.id, c[0], ds, slot);
                    if (b != null && (name.isEmpty() || name.equalsIgnoreCase(b.name)) && bookings.remove(b)) count++;
                } else if (blocks.remove(blockAt(s.id, c[0], ds, slot))) {
                    count++;
                }
            }
        }
        if (count == 0) return fail(cancel ? "No booking found to cancel" : "No blocked slots found to unblock");
        JsonObject o = ok(cancel ? "Booking cancelled" : "Unblocked " + count + " slot(s)");
        o.addProperty("count", count);
        return o;
    }

    /** Undoes blocks by their blocking ids, and bookings made through the multi-block form by their booking ids. */
    private JsonObject undoBlocking(Map<String, String> f) {
        Set<String> ids = new LinkedHashSet<>(ids(f.get("blocking_id")));
        int before = blocks.size() + bookings.size();
        blocks.removeIf(k -> ids.contains(String.valueOf(k.id)));
        bookings.removeIf(b -> ids.contains(b.id));
        int count = before - blocks.size() - bookings.size();
        if (count == 0) return fail("No blocking found for id " + String.join(",", ids));
        JsonObject o = ok("Blocking undone");
        o.addProperty("count", count);
        return o;
    }

    private JsonObject cancelBooking(Map<String, String> f) {
        List<String> ids = new ArrayList<>();
        for (Service s : servicesOf(f.get("service_id"))) ids.add(s.id);
        String ds = date(f.get("date")).format(DATE), slot = trim(f.get("slot_name")), name = trim(f.get("customer_name"));
        int before = bookings.size();
        bookings.removeIf(b -> ids.contains(b.serviceId) && b.date.equals(ds) && b.slot.equals(slot)
                && (name.isEmpty() || name.equalsIgnoreCase(b.name)));
        if (before == bookings.size()) return fail("No booking found for " + name + " on " + ds + " " + slot);
        return ok("Booking cancelled");
    }

    private static JsonArray entries(JsonObject req) {
        JsonElement e = req.get("slots");
        if (e == null || !e.isJsonArray() || e.getAsJsonArray().size() == 0) throw new IllegalArgumentException("No slots selected");
        return e.getAsJsonArray();
    }

    private static JsonObject conflict(Service s, String[] c, String date, String slot) {
        JsonObject o = new JsonObject();
        o.addProperty("date", date);
        o.addProperty("slot_name", slot);
        o.addProperty("service_id", s.id);
        o.addProperty("inventory_id", c[0]);
        o.addProperty("inventory_name", c[1]);
        return o;
    }

    /** A slot entry's dates: its "date", or start_date..end_date on the weekdays in "days" (all when empty). */
    private static List<LocalDate> dates(JsonObject en) {
        List<LocalDate> list = new ArrayList<>();
        if (!trim(str(en, "date")).isEmpty()) {
            list.add(date(str(en, "date")));
            return list;
        }
        LocalDate from = date(str(en, "start_date"));
        LocalDate to = trim(str(en, "end_date")).isEmpty() ? from : date(str(en, "end_date"));
        if (to.isBefore(from) || from.plusDays(366).isBefore(to)) throw new IllegalArgumentException("Invalid date range");
        List<String> days = new ArrayList<>();
        for (String day : trim(str(en, "days")).toLowerCase().split(",")) {
            if (!day.trim().isEmpty()) days.add(day.trim());
        }
        for (LocalDate d = from; !d.isAfter(to); d = d.plusDays(1)) {
            String full = weekday(d).toLowerCase();
            boolean match = days.isEmpty();
            for (String day : days) match |= day.length() >= 3 && full.startsWith(day);
            if (match) list.add(d);
        }
        return list;
    }

    // ---------------------------------------------------------------- closed dates, holidays, pricing

    private JsonObject closedData(Service s) {
        JsonObject o = ok("");
        o.add("closed_dates", strings(s.closedDates));
        o.add("closed_days", strings(s.closedDays));
        return o;
    }

    private JsonObject updateClosed(Map<String, String> f) {
        List<Service> list = servicesOf(f.get("service_id"));
        List<String> dates = dateList(f.get("dates")), days = new ArrayList<>();
        for (String day : ids(f.get("closed_days"))) {
            String d = dayName(day);
            if (d == null || d.equals(HOLIDAY)) return fail("Unknown day " + day);
            if (!days.contains(d.toLowerCase())) days.add(d.toLowerCase());
        }
        for (Service s : list) {
            s.closedDates = new ArrayList<>(dates);
            s.closedDays = new ArrayList<>(days);
        }
        return ok("Closed days updated");
    }

    private JsonObject holidays(Service s) {
        JsonObject o = ok("");
        o.add("holidays", strings(s.holidays));
        return o;
    }

    private JsonObject updateHolidays(Map<String, String> f) {
        List<Service> list = servicesOf(f.get("service_id"));
        List<String> dates = dateList(f.get("dates"));
        for (Service s : list) s.holidays = new ArrayList<>(dates);
        return ok("Holidays updated");
    }

    private JsonObject dayPricing(Service s) {
        JsonArray data = new JsonArray();
        for (Map.Entry<String, Map<String, Double>> e : s.dayPrices.entrySet()) {
            JsonObject day = new JsonObject();
            day.addProperty("day", e.getKey());
            day.add("price_data", priceData(s, e.getValue(), null));
            data.add(day);
        }
        JsonObject o = ok("");
        o.add("data", data);
        return o;
    }

    private JsonObject datePricing(Map<String, String> f) {
        Service s = first(f.get("service_id"));
        LocalDate d = date(f.get("date"));
        JsonObject day = new JsonObject();
        day.addProperty("date", d.format(DATE));
        day.add("price_data", isClosed(s, d) ? new JsonArray() : priceData(s, null, d)); // a closed date has no slot to price
        JsonArray data = new JsonArray();
        data.add(day);
        JsonObject o = ok("");
        o.add("data", data);
        return o;
    }

    private JsonArray priceData(Service s, Map<String, Double> prices, LocalDate d) {
        JsonArray arr = new JsonArray();
        for (String slot : s.slots) {
            JsonObject p = new JsonObject();
            p.addProperty("price", num(prices != null ? prices.get(slot) : price(s, d, slot)));
            p.addProperty("slot_name", slot);
            arr.add(p);
        }
        return arr;
    }

    /** Day pricing keys entries by "day" (Monday..Sunday, Holiday), date pricing by "date"; given slots get the new price. */
    private JsonObject updatePricing(JsonObject req, String key) {
        List<Service> list = servicesOf(str(req, "service_id"));
        List<Object[]> changes = new ArrayList<>(); // {day or date, slot, price}
        for (JsonElement e : entries(req)) {
            JsonObject en = e.getAsJsonObject();
            String when = key.equals("day") ? dayName(str(en, "day")) : date(str(en, "date")).format(DATE);
            if (when == null) return fail("Unknown day " + str(en, "day"));
            JsonElement pd = en.get("price_data");
            if (pd == null || !pd.isJsonArray()) return fail("price_data missing");
            for (JsonElement pe : pd.getAsJsonArray()) {
                JsonObject p = pe.getAsJsonObject();
                double price = number(str(p, "price"), -1);
                if (price < 0) return fail("Please enter a valid price");
                changes.add(new Object[]{when, trim(str(p, "slot_name")), price});
            }
        }
        int applied = 0;
        for (Service s : list) {
            for (Object[] ch : changes) {
                if (!s.slots.contains((String) ch[1])) continue;
                Map<String, Map<String, Double>> table = key.equals("day") ? s.dayPrices : s.datePrices;
                table.computeIfAbsent((String) ch[0], k -> new HashMap<>()).put((String) ch[1], (Double) ch[2]);
                applied++;
            }
        }
        if (applied == 0) return fail("No matching slots to update");
        return ok("Pricing updated");
    }

    // ---------------------------------------------------------------- reports

    /** Playing reports count bookings by the time played, booking reports by the time booked. */
    private JsonObject report(JsonObject req, boolean byBookingTime, boolean paged) {
        String serviceIds = str(req, "service_id");
        List<Service> list = trim(serviceIds).isEmpty() ? new ArrayList<>(services.values()) : servicesOf(serviceIds);
        LocalDateTime start = dateTime(str(req, "start_duration"), false), end = dateTime(str(req, "end_duration"), true);
        if (end.isBefore(start)) return fail("Invalid date range");
        Duration length = Duration.between(start, end).plusSeconds(1);
        List<Booking> current = select(list, byBookingTime, start, end);
        List<Booking> previous = select(list, byBookingTime, start.minus(length), start.minusSeconds(1));
        current.sort((a, b) -> when(b, byBookingTime).compareTo(when(a, byBookingTime)));

        JsonObject data = new JsonObject();
        double[] now = totals(current), before = totals(previous);
        data.addProperty("count_bookings", String.valueOf(current.size()));
        data.addProperty("booking_increase", growth(current.size(), previous.size()));
        data.addProperty("total_amount", num(now[0]));
        data.addProperty("amount_increase", growth(now[0], before[0]));
        data.addProperty("collect", num(now[1]));
        data.addProperty("collect_increase", growth(now[1], before[1]));

        JsonArray points = new JsonArray(); // newest day first; the app reverses it
        LocalDate first = start.toLocalDate();
        for (LocalDate d = end.toLocalDate(); !d.isBefore(first) && points.size() < 366; d = d.minusDays(1)) {
            int count = 0;
            for (Booking b : current) if (when(b, byBookingTime).toLocalDate().equals(d)) count++;
            JsonObject p = new JsonObject();
            p.addProperty("date", d.format(DATE));
            p.addProperty("count", String.valueOf(count));
            points.add(p);
        }
        JsonObject graph = new JsonObject();
        graph.addProperty("graph_type", "day");
        graph.add("data", points);
        data.add("graph", graph);

        int page = Math.max(1, (int) number(str(req, "page"), 1));
        int from = paged ? Math.min(current.size(), (page - 1) * PAGE_SIZE) : 0;
        int to = paged ? Math.min(current.size(), from + PAGE_SIZE) : current.size();
        JsonArray customers = new JsonArray();
        for (Booking b : current.subList(from, to)) customers.add(customer(b));
        data.add("customer_data", customers);

        JsonObject o = ok("");
        o.add("data", data);
        return o;
    }

    private List<Booking> select(List<Service> list, boolean byBookingTime, LocalDateTime start, LocalDateTime end) {
        List<String> ids = new ArrayList<>();
        for (Service s : list) ids.add(s.id);
        List<Booking> result = new ArrayList<>();
        for (Booking b : bookings) {
            LocalDateTime t = when(b, byBookingTime);
            if (ids.contains(b.serviceId) && !t.isBefore(start) && !t.isAfter(end)) result.add(b);
        }
        return result;
    }

    private static LocalDateTime when(Booking b, boolean byBookingTime) {
        if (byBookingTime) return LocalDateTime.parse(b.created, DATE_TIME);
        return LocalDate.parse(b.date, DATE).atTime(LocalTime.parse(b.slot.split("-")[0]));
    }

    /** {amount shown, amount still to collect}. */
    private static double[] totals(List<Booking> list) {
        double shown = 0, collect = 0;
        for (Booking b : list) {
            shown += b.shown;
            collect += Math.max(0, b.shown - b.paid);
        }
        return new double[]{shown, collect};
    }

    private static String growth(double now, double before) {
        double g = before == 0 ? (now > 0 ? 100 : 0) : (now - before) * 100 / before;
        return num(Math.round(g * 100) / 100.0);
    }

    private JsonObject customer(Booking b) {
        Service s = services.get(b.serviceId);
        JsonObject o = new JsonObject();
        o.addProperty("total_amount", num(b.total));
        o.addProperty("subype", s.subtype);
        o.addProperty("cost_paid", num(b.paid));
        o.addProperty("cost_shown", num(b.shown));
        o.addProperty("mobile", b.mobile);
        o.addProperty("service_name", s.name);
        o.addProperty("slot_name", b.slot);
        o.addProperty("inventory_id", b.courtId);
        o.addProperty("booking_id", b.id);
        o.addProperty("transaction_date", b.created);
        o.addProperty("transaction_id", b.txn);
        o.addProperty("book_date", b.date);
        o.addProperty("row_number", b.rowNumber);
        o.addProperty("customer_name", b.name);
        o.addProperty("source", source(b));
        return o;
    }

    // ---------------------------------------------------------------- state helpers

    private Booking bookingAt(String serviceId, String courtId, String date, String slot) {
        for (Booking b : bookings) {
            if (b.serviceId.equals(serviceId) && b.courtId.equals(courtId) && b.date.equals(date) && b.slot.equals(slot)) return b;
        }
        return null;
    }

    private Block blockAt(String serviceId, String courtId, String date, String slot) {
        for (Block k : blocks) {
            if (k.serviceId.equals(serviceId) && k.courtId.equals(courtId) && k.date.equals(date) && k.slot.equals(slot)) return k;
        }
        return null;
    }

    private static boolean isClosed(Service s, LocalDate d) {
        return s.closedDates.contains(d.format(DATE)) || s.closedDays.contains(weekday(d).toLowerCase());
    }

    /** A date price wins over the holiday price on a holiday, which wins over the weekday price. */
    private static double price(Service s, LocalDate d, String slot) {
        Map<String, Double> byDate = s.datePrices.get(d.format(DATE));
        if (byDate != null && byDate.containsKey(slot)) return byDate.get(slot);
        String day = s.holidays.contains(d.format(DATE)) ? HOLIDAY : weekday(d);
        Double p = s.dayPrices.getOrDefault(day, new HashMap<>()).get(slot);
        return p != null ? p : 0;
    }

    private static String source(Booking b) {
        return b.status == 0 ? "App" : "Offline";
    }

    private Service service(String id) {
        Service s = services.get(trim(id).replace("[", "").replace("]", ""));
        if (s == null) throw new IllegalArgumentException("Unknown service " + id);
        return s;
    }

    private List<Service> servicesOf(String idList) {
        List<Service> list = new ArrayList<>();
        for (String id : ids(idList)) {
            Service s = service(id);
            if (!list.contains(s)) list.add(s);
        }
        if (list.isEmpty()) throw new IllegalArgumentException("Please select a service");
        return list;
    }

    private Service first(String idList) {
        return servicesOf(idList).get(0);
    }

    private static String[] court(Service s, String id) {
        for (String[] c : s.courts) if (c[0].equals(trim(id))) return c;
        throw new IllegalArgumentException("Unknown court " + id + " for " + s.name);
    }

    private static String slotOf(Service s, String slot) {
        if (!s.slots.contains(trim(slot))) throw new IllegalArgumentException("Unknown slot " + slot + " for " + s.name);
        return trim(slot);
    }

    // ---------------------------------------------------------------- value helpers

    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        if (e == null || e.isJsonNull()) return null;
        return e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    private static String trim(String s) {
        return s == null ? "" : s.trim();
    }

    /** Splits "3, 7" or "[3,7]" or "\"501\",\"502\"" into its ids. */
    private static List<String> ids(String list) {
        List<String> ids = new ArrayList<>();
        for (String id : trim(list).replaceAll("[\\[\\]\"]", "").split(",")) {
            if (!id.trim().isEmpty()) ids.add(id.trim());
        }
        return ids;
    }

    private static List<String> dateList(String list) {
        List<String> dates = new ArrayList<>();
        for (String d : ids(list)) {
            String ds = date(d).format(DATE);
            if (!dates.contains(ds)) dates.add(ds);
        }
        return dates;
    }

    private static JsonArray strings(List<String> list) {
        JsonArray arr = new JsonArray();
        for (String s : list) arr.add(s);
        return arr;
    }

    private static LocalDate date(String s) {
        String t = trim(s);
        try {
            return LocalDate.parse(t.length() > 10 ? t.substring(0, 10) : t, DATE);
        } catch (RuntimeException e) {
            throw new IllegalArgumentException("Invalid date '" + t + "', expected yyyy-MM-dd");
        }
    }

    private static LocalDateTime dateTime(String s, boolean endOfDay) {
        String t = trim(s);
        try {
            if (t.length() == 10) return LocalDate.parse(t, DATE).atTime(endOfDay ? LocalTime.of(23, 59, 59) : LocalTime.MIDNIGHT);
            if (t.length() == 16) t = t + ":00";
            return LocalDateTime.parse(t, DATE_TIME);
        } catch (RuntimeException e) {
            throw new IllegalArgumentException("Invalid date '" + t + "', expected yyyy-MM-dd HH:mm:ss");
        }
    }

    private static String weekday(LocalDate d) {
        return DAYS[d.getDayOfWeek().getValue() - 1];
    }

    /** "mon", "MONDAY" or "holiday" to "Monday" or "Holiday"; null when it names no day. */
    private static String dayName(String s) {
        String t = trim(s).toLowerCase();
        if (t.length() < 3) return null;
        if (HOLIDAY.toLowerCase().startsWith(t)) return HOLIDAY;
        for (String d : DAYS) if (d.toLowerCase().startsWith(t)) return d;
        return null;
    }

    private static double number(String s, double fallback) {
        try {
            return s == null || s.trim().isEmpty() ? fallback : Double.parseDouble(s.trim());
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    private static String num(double v) {
        if (v == Math.rint(v) && Math.abs(v) < 1e15) return String.valueOf((long) v);
        return BigDecimal.valueOf(v).stripTrailingZeros().toPlainString();
    }

    // ---------------------------------------------------------------- seed

    private void load(String path) throws IOException {
        JsonObject seed = parseJson(new String(Files.readAllBytes(Paths.get(path)), StandardCharsets.UTF_8));
        LocalDate today = LocalDate.now();
        JsonObject p = seed.getAsJsonObject("provider");
        providerId = str(p, "id");
        providerName = str(p, "name");
        loginMobile = str(p, "mobile");
        password = str(p, "password");
        for (JsonElement e : seed.getAsJsonArray("services")) {
            JsonObject so = e.getAsJsonObject();
            Service s = new Service();
            s.id = str(so, "id");
            s.subtype = str(so, "subtype");
            s.name = str(so, "name");
            for (JsonElement c : so.getAsJsonArray("courts")) {
                s.courts.add(new String[]{str(c.getAsJsonObject(), "id"), str(c.getAsJsonObject(), "name")});
            }
            int open = so.get("open_hour").getAsInt(), close = so.get("close_hour").getAsInt();
            for (int h = open; h < close; h++) s.slots.add(String.format("%02d:00-%02d:00", h, (h + 1) % 24));
            JsonObject base = so.getAsJsonObject("day_price");
            int peakFrom = so.get("peak_from_hour").getAsInt();
            double peakExtra = so.get("peak_extra").getAsDouble();
            List<String> days = new ArrayList<>(Arrays.asList(DAYS));
            days.add(HOLIDAY);
            for (String day : days) {
                Map<String, Double> prices = new HashMap<>();
                for (int i = 0; i < s.slots.size(); i++) {
                    prices.put(s.slots.get(i), base.get(day).getAsDouble() + (open + i >= peakFrom ? peakExtra : 0));
                }
                s.dayPrices.put(day, prices);
            }
            for (JsonElement dp : so.getAsJsonArray("date_prices")) {
                JsonObject o = dp.getAsJsonObject();
                String ds = today.plusDays(o.get("day").getAsInt()).format(DATE);
                s.datePrices.computeIfAbsent(ds, k -> new HashMap<>()).put(slotOf(s, str(o, "slot")), o.get("price").getAsDouble());
            }
            for (JsonElement d : so.getAsJsonArray("holidays")) s.holidays.add(today.plusDays(d.getAsInt()).format(DATE));
            for (JsonElement d : so.getAsJsonArray("closed_dates")) s.closedDates.add(today.plusDays(d.getAsInt()).format(DATE));
            for (JsonElement d : so.getAsJsonArray("closed_days")) s.closedDays.add(dayName(d.getAsString()).toLowerCase());
            services.put(s.id, s);
        }
        for (JsonElement e : seed.getAsJsonArray("bookings")) {
            JsonObject o = e.getAsJsonObject();
            Service s = service(str(o, "service"));
            long no = nextBookingNo++;
            Booking b = new Booking(no, "TXN" + nextTxnNo++, s.id, court(s, str(o, "court"))[0],
                    today.plusDays(o.get("day").getAsInt()).format(DATE), slotOf(s, str(o, "slot")), str(o, "name"), str(o, "mobile"));
            b.status = "app".equalsIgnoreCase(str(o, "source")) ? 0 : 2;
            b.rowNumber = b.status == 0 ? String.valueOf(no) : null;
            b.isPass = o.has("is_pass") ? o.get("is_pass").getAsInt() : 0;
            b.shown = o.get("cost_shown").getAsDouble();
            b.paid = o.get("cost_paid").getAsDouble();
            b.total = b.shown;
            b.created = today.plusDays(o.get("created_day").getAsInt()).format(DATE) + " " + str(o, "created_time");
            bookings.add(b);
        }
        for (JsonElement e : seed.getAsJsonArray("blocks")) {
            JsonObject o = e.getAsJsonObject();
            Service s = service(str(o, "service"));
            long id = nextBlockId++;
            for (JsonElement c : o.getAsJsonArray("courts")) {
                blocks.add(new Block(id, s.id, court(s, c.getAsString())[0], today.plusDays(o.get("day").getAsInt()).format(DATE),
                        slotOf(s, str(o, "slot")), str(o, "purpose")));
            }
        }
    }
}
