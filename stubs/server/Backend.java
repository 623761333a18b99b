// Stand-in for the marketplace backend's state and endpoints (see LocalServer): users, categories, ads, messages, courier, promotions.
package server;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.atomic.AtomicLong;
import java.util.function.BiFunction;
import java.util.stream.Collectors;

import server.LocalServer.Req;
import server.LocalServer.Resp;

/** In-memory state seeded from seed.json and the handlers of every path ApiClient calls. */
final class Backend {
    static final int PER_PAGE = 10;
    private static final long DAY = 86_400_000L;

    static final class User {
        String id, name, email, password, phone = "", type = "1", cityId = "", countyId = "", photo = "";
        String agencyId, masterAgencyId, loginToken, fbId = "";
        boolean hidePhone;
        int amount;
        final List<String> phones = new ArrayList<>();
        final Map<String, Object> company = new LinkedHashMap<>();
        final Map<String, Object> notifications = new LinkedHashMap<>();
        final Set<String> blocked = new HashSet<>();
    }

    static final class Ad {
        String id, userId, categoryId, title, description = "", price = "", currency = "lei", cityId = "";
        String status = "active", lat = "", lng = "", video = "false", rejected = "";
        String unpublished = ""; // a pending ad's kind, as UnpublishedAdsFragment reads it: "pe" to edit, "c" to confirm, else in moderation
        long created, listedAt;
        final Map<String, String> extra = new LinkedHashMap<>();
        final List<String> images = new ArrayList<>();
        final List<String> promotions = new ArrayList<>();
        final List<long[]> events = new ArrayList<>(); // {time, 0 view | 1 phone | 2 message}
    }

    static final class Conversation {
        String id, adId, buyer, seller;
        final List<Map<String, Object>> messages = new ArrayList<>();
        final Set<String> deletedFor = new HashSet<>(), readBy = new HashSet<>();
        long last;
    }

    final Map<String, User> users = new LinkedHashMap<>();
    final Map<String, Ad> ads = new LinkedHashMap<>();
    final Map<String, Map<String, Object>> categories = new LinkedHashMap<>();
    final List<Map<String, Object>> counties = new ArrayList<>(), cities = new ArrayList<>();
    final Map<String, Conversation> conversations = new LinkedHashMap<>();
    final Map<String, Map<String, String>> favourites = new LinkedHashMap<>(); // user -> ad -> note
    final Map<String, Map<String, Object>> savedSearches = new LinkedHashMap<>();
    final Map<String, Map<String, Object>> orders = new LinkedHashMap<>();
    final Map<String, Map<String, Object>> payments = new LinkedHashMap<>();
    final Map<String, Map<String, Object>> slots = new LinkedHashMap<>();
    final List<Map<String, Object>> reports = new ArrayList<>();
    final Map<String, String> validationCodes = new LinkedHashMap<>();
    final Set<String> media = new HashSet<>(), subscribers = new HashSet<>();
    final Map<String, Object> seed;
    private final LocalServer server;
    private final AtomicLong ids = new AtomicLong(1000);
    private final long started = System.currentTimeMillis() / 1000; // categories' version: the app refetches once per server
    private final Random random = new Random();
    private final Map<String, BiFunction<Req, String[], Object>> routes = new LinkedHashMap<>();

    Backend(Map<String, Object> seed, LocalServer server) {
        this.seed = seed;
        this.server = server;
        loadSeed();
        registerRoutes();
    }

    // ---------------------------------------------------------------- seed

    static Map<String, Object> load(String seedPath) {
        try {
            String text;
            Path file = Paths.get(seedPath != null ? seedPath : "stubs/server/seed.json");
            if (Files.exists(file)) {
                text = new String(Files.readAllBytes(file), StandardCharsets.UTF_8);
            } else {
                try (InputStream in = Backend.class.getResourceAsStream("/server/seed.json")) {
                    if (in == null) throw new IOException("seed.json not found at " + file.toAbsolutePath());
                    text = new String(in.readAllBytes(), StandardCharsets.UTF_8);
                }
            }
            return Json.obj(Json.parse(text));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private void loadSeed() {
        for (Object o : Json.arr(seed.get("categories"))) {
            Map<String, Object> c = Json.obj(o);
            categories.put(str(c.get("id")), c);
        }
        for (Object o : Json.arr(seed.get("counties"))) counties.add(Json.obj(o));
        for (Object o : Json.arr(seed.get("cities"))) cities.add(Json.obj(o));
        for (Object o : Json.arr(seed.get("users"))) {
            Map<String, Object> m = Json.obj(o);
            User u = new User();
            u.id = str(m.get("id"));
            u.name = str(m.get("name"));
            u.email = str(m.get("email"));
            u.password = str(m.get("password"));
            u.phone = str(m.get("phone"));
            u.type = str(m.getOrDefault("type", "1"));
            u.cityId = str(m.get("city_id"));
            u.countyId = countyOfCity(u.cityId);
            u.agencyId = m.get("agency_id") == null ? null : str(m.get("agency_id"));
            u.loginToken = str(m.get("user_token"));
            u.amount = (int) num(m.get("amount"));
            if (!u.phone.isEmpty()) u.phones.add(u.phone);
            users.put(u.id, u);
        }
        long now = System.currentTimeMillis();
        int n = 0;
        for (Object o : Json.arr(seed.get("ads"))) {
            Map<String, Object> m = Json.obj(o);
            Ad a = new Ad();
            a.id = str(m.get("id"));
            a.userId = str(m.get("user_id"));
            a.categoryId = str(m.get("category_id"));
            a.title = str(m.get("title"));
            a.description = str(m.get("description"));
            a.price = str(m.get("price"));
            a.currency = str(m.getOrDefault("currency", "lei"));
            a.cityId = str(m.get("city_id"));
            a.status = str(m.getOrDefault("status", "active"));
            a.unpublished = str(m.get("unpublished"));
            a.video = str(m.getOrDefault("video", "false"));
            // The seed carries no dates: the n-th seed ad is stamped n hours before startup, so
            // seed order runs from newest to oldest.
            a.created = a.listedAt = now - (++n) * 3_600_000L;
            if (m.get("extra") != null) Json.obj(m.get("extra")).forEach((k, v) -> a.extra.put(k, str(v)));
            if (m.get("promotions") != null) Json.arr(m.get("promotions")).forEach(p -> a.promotions.add(str(p)));
            for (int i = 0; i < num(m.getOrDefault("images", 1L)); i++) a.images.add("seed" + a.id + "_" + i);
            ads.put(a.id, a);
        }
        for (Object o : Json.arr(seed.getOrDefault("orders", new ArrayList<>()))) orders.put(str(Json.obj(o).get("id")), Json.obj(o));
    }

    // ---------------------------------------------------------------- routing

    synchronized Object route(String path, Req r) {
        String[] seg = path.split("/");
        for (int len = seg.length; len > 0; len--) {
            String key = String.join("/", java.util.Arrays.copyOf(seg, len));
            BiFunction<Req, String[], Object> h = routes.get(key);
            if (h != null) return h.apply(r, java.util.Arrays.copyOfRange(seg, len, seg.length));
        }
        return new Resp(404, Json.write(Json.map("status", "error", "message", "Not found: " + path)));
    }

    private void on(String path, BiFunction<Req, String[], Object> h) {
        routes.put(path, h);
    }

    private void registerRoutes() {
        // account
        on("create-user", (r, a) -> createUser(r));
        on("user-login", (r, a) -> login(r));
        on("auto-login", (r, a) -> autoLogin(r));
        on("social-login", (r, a) -> socialLogin(r));
        on("user", (r, a) -> r.user == null ? err("Nu esti autentificat") : ok("user", userJson(r.user, true)));
        on("user-tracking-code", (r, a) -> Json.map("id", "utc" + ids.incrementAndGet()));
        on("user-company", (r, a) -> needUser(r, () -> ok("data", companyJson(r.user))));
        on("change-settings", this::changeSettings);
        on("delete-account", (r, a) -> deleteAccount(r));
        // Only checks that an account has the address; the reply says a reset e-mail was sent, but
        // none is sent here.
        on("reset-email", (r, a) -> findByEmail(r.p("email")) == null
                ? err("Nu exista niciun cont cu acest e-mail")
                : ok("message", "Ti-am trimis un e-mail pentru resetarea parolei"));
        on("new-notifications-settings", (r, a) -> needUser(r, () -> notificationSettings(r.user)));
        on("save-new-notifications-settings", (r, a) -> needUser(r, () -> saveNotificationSettings(r)));
        on("send-validation-message", (r, a) -> sendValidation(r));
        on("validate-phone", (r, a) -> validatePhone(r));
        // The device is not recorded, so nothing here can target it with a push message.
        on("register-device", (r, a) -> Json.map("success", true));
        on("remove-device", (r, a) -> { // sent on logout: the token no longer stands for the user
            server.bindSession(r, null);
            return Json.map("success", true);
        });
        // Nothing about the interaction is kept; the reply is success whatever is sent.
        on("notification-interaction", (r, a) -> Json.map("success", true));
        on("block-user", (r, a) -> needUser(r, () -> {
            if (users.get(r.p("block_user_id")) == null) return Json.map("success", false, "message", "Utilizator inexistent");
            r.user.blocked.add(r.p("block_user_id"));
            return Json.map("success", true, "message", "Utilizatorul a fost blocat");
        }));
        on("user-public-details", (r, a) -> publicDetails(r, arg(a, 0)));
        on("user-public-ads", (r, a) -> publicAds(r, arg(a, 0)));
        // categories and places
        on("categories", (r, a) -> categoriesJson());
        on("get-counties", (r, a) -> counties);
        on("get-cities", (r, a) -> citiesJson(cities));
        on("extra-fields", (r, a) -> extraFields(r.p("category")));
        on("callback-fields", (r, a) -> callbackFields(r, arg(a, 0)));
        on("search-filters", (r, a) -> searchFilters(r));
        on("search-filters-count", (r, a) -> Json.map("count", search(r.params, r.user).size()));
        on("suggested-words", (r, a) -> suggestedWords(r));
        on("suggested-categories", (r, a) -> suggestedCategories(r.p("title")));
        // ads
        on("list", (r, a) -> list(r));
        on("search/list", (r, a) -> list(r));
        on("home/categories-with-ads", (r, a) -> homeSections(r));
        on("details", (r, a) -> details(r, arg(a, 0)));
        on("temp-id", (r, a) -> Json.map("temp_id", "t" + ids.incrementAndGet(), "can_add", true,
                "nl", r.user != null && !subscribers.contains(r.user.email.toLowerCase(Locale.ROOT)))); // the opt-in for a user not yet subscribed
        on("add", (r, a) -> addAd(r));
        on("edit", (r, a) -> editAd(r, arg(a, 0)));
        on("modify", (r, a) -> editAd(r, arg(a, 0)));
        on("publish-ad", (r, a) -> publishAd(r, arg(a, 0)));
        on("ad-actions", (r, a) -> adAction(r, arg(a, 0), arg(a, 1)));
        on("renew-all-ads", (r, a) -> needUser(r, () -> {
            mine(r.user, "active").forEach(ad -> ad.listedAt = System.currentTimeMillis());
            return Json.map("status", "success", "message", "Anunturile au fost reactualizate");
        }));
        on("disable-reason", (r, a) -> disableReasons(r, arg(a, 0)));
        on("my-ads", (r, a) -> myAds(r, "active"));
        on("my-ads-waiting-payment", (r, a) -> myAds(r, "waiting-payment"));
        on("my-ads-pending", (r, a) -> myAds(r, "pending"));
        on("my-ads-deleted", (r, a) -> myAds(r, "deleted"));
        on("show-phone", (r, a) -> event(r.p("ad_id"), 1));
        on("ad-stats", (r, a) -> adStats(r));
        on("agency-stats", (r, a) -> needUser(r, () -> agencyStats(r.user)));
        on("report-ad", (r, a) -> reportAd(r));
        on("offers", (r, a) -> offers(r));
        on("paywall-used-ads", (r, a) -> usedAdsNotice(r));
        on("process-deep-link", (r, a) -> deepLink(r));
        on("upload/up", (r, a) -> upload(r));
        // favourites and saved searches
        on("saved-ads", (r, a) -> needUser(r, () -> savedAds(r)));
        on("saved-ads/add", (r, a) -> needUser(r, () -> favourite(r, true)));
        on("saved-ads/remove", (r, a) -> needUser(r, () -> favourite(r, false)));
        on("saved-ads/add-note", (r, a) -> needUser(r, () -> addNote(r)));
        on("saved-ads/send-message", (r, a) -> needUser(r, () -> messageSaver(r, arg(a, 0))));
        on("saved-ads/delete-user", (r, a) -> needUser(r, () -> deleteSaver(r, arg(a, 0))));
        on("saved-searches", (r, a) -> needUser(r, () -> savedSearchList(r)));
        on("saved-searches/add", (r, a) -> needUser(r, () -> addSavedSearch(r)));
        on("saved-searches/remove", (r, a) -> needUser(r, () -> {
            Map<String, Object> s = savedSearches.get(r.p("remove"));
            boolean mine = s != null && r.user.id.equals(s.get("user_id"));
            if (mine) savedSearches.remove(r.p("remove"));
            return Json.map("response", mine);
        }));
        on("view-saved-search", (r, a) -> needUser(r, () -> {
            Map<String, Object> s = savedSearches.get(r.p("search_id"));
            if (s != null) s.put("viewed", System.currentTimeMillis());
            return Json.map("response", s != null);
        }));
        // messages
        on("send-message", (r, a) -> sendMessage(r));
        on("conversations", (r, a) -> needUser(r, () -> conversationList(r)));
        on("conversation", (r, a) -> needUser(r, () -> conversation(r, arg(a, 0), arg(a, 1))));
        // courier
        on("courier", (r, a) -> needUser(r, () -> Courier.handle(this, r, arg(a, 0))));
        // promotions and payments
        on("promo-packages", (r, a) -> promoPackages(r));
        on("new-promotion", (r, a) -> needUser(r, () -> newPromotion(r)));
        on("agency-promo-slots", (r, a) -> needUser(r, () -> agencySlots(r)));
        on("agency-remove-promo", (r, a) -> needUser(r, () -> removeSlot(r)));
        on("agency-transfer-promo-list", (r, a) -> needUser(r, () -> transferList(r)));
        on("agency-transfer-promo", (r, a) -> needUser(r, () -> transferSlot(r)));
        on("credit-packages", (r, a) -> Json.map("success", true, "packages", seed.get("credit_packages"),
                "amount", r.user == null ? 0 : r.user.amount));
        on("load-credit", (r, a) -> needUser(r, () -> loadCredit(r)));
        on("account-bills", (r, a) -> needUser(r, () -> accountBills(r)));
        // No payment form is served. The page for a known order only says that online payment is
        // unavailable and links to mobilpay/return, so the order stays unpaid.
        on("payment", (r, a) -> !arg(a, 1).isEmpty() && payments.containsKey(arg(a, 0)) ? invoice(r, payments.get(arg(a, 0)), arg(a, 1))
                : payments.containsKey(arg(a, 0)) ? Resp.html("<html><body><h1>Comanda "
                + payments.get(arg(a, 0)).get("order_id") + ": " + payments.get(arg(a, 0)).get("price") + " lei</h1>"
                + "<p>Plata online nu este disponibila aici; comanda ramane neplatita.</p><a href=\"" + host(r)
                + "moba/v2/mobilpay/return?order=" + arg(a, 0) + "\">Inapoi in aplicatie</a></body></html>")
                : new Resp(404, Json.write(err("Comanda inexistenta"))));
        on("mobilpay/return", (r, a) -> { // the payment provider's return: nothing is ever paid here
            Map<String, Object> p = payments.get(r.p("order"));
            return Json.map("status", "error", "success", false, "refresh_my_ads", p != null && "promotion".equals(p.get("type")),
                    "url", "", "message", p == null ? "Comanda inexistenta" : "Plata comenzii " + p.get("order_id") + " nu a fost efectuata");
        });
        on("subscribe", (r, a) -> validEmail(r.p("email")) && subscribers.add(r.p("email").toLowerCase(Locale.ROOT))
                ? ok("message", "Te-ai abonat la newsletter")
                : err(validEmail(r.p("email")) ? "Esti deja abonat" : "Adresa de e-mail nu este valida"));
        on("mobileapi/services-categs", (r, a) -> Json.map("success", true, "data", seed.get("services")));
    }

    // ---------------------------------------------------------------- helpers

    static String str(Object o) {
        if (o == null) return "";
        if (o instanceof Double && ((Double) o) == Math.rint((Double) o)) return String.valueOf(((Double) o).longValue());
        return String.valueOf(o);
    }

    static double num(Object o) {
        try {
            return o instanceof Number ? ((Number) o).doubleValue() : Double.parseDouble(str(o).replace(",", ".").trim());
        } catch (NumberFormatException e) {
            return Double.NaN;
        }
    }

    private static String arg(String[] a, int i) {
        return a.length > i ? a[i] : "";
    }

    static Map<String, Object> ok(Object... kv) {
        Map<String, Object> m = Json.map("status", "success");
        m.putAll(Json.map(kv));
        return m;
    }

    static Map<String, Object> err(String message) {
        return Json.map("status", "error", "success", false, "message", message, "message_error", message);
    }

    private static Object needUser(Req r, java.util.function.Supplier<Object> body) {
        return r.user == null ? err("Trebuie sa fii autentificat") : body.get();
    }

    String nextId() {
        return String.valueOf(ids.incrementAndGet());
    }

    static String date(long t) {
        return new SimpleDateFormat("dd.MM.yyyy", Locale.ROOT).format(new Date(t));
    }

    static String host(Req r) {
        String h = r.header("Host");
        return "http://" + (h == null ? "127.0.0.1" : h) + "/";
    }

    String image(Req r, String mediaId) {
        return host(r) + "img/" + mediaId + ".png";
    }

    private User findByEmail(String email) {
        for (User u : users.values()) if (u.email.equalsIgnoreCase(email)) return u;
        return null;
    }

    Map<String, Object> city(String id) {
        for (Map<String, Object> c : cities) if (str(c.get("id")).equals(id)) return c;
        return null;
    }

    private String countyOfCity(String cityId) {
        Map<String, Object> c = city(cityId);
        if (c == null) return "";
        for (Map<String, Object> k : counties) if (k.get("code").equals(c.get("county_code"))) return str(k.get("id"));
        return "";
    }

    String location(String cityId) {
        Map<String, Object> c = city(cityId);
        if (c == null) return "";
        for (Map<String, Object> k : counties) {
            if (k.get("code").equals(c.get("county_code"))) return c.get("name") + ", " + k.get("name");
        }
        return str(c.get("name"));
    }

    private static List<Object> citiesJson(List<Map<String, Object>> list) {
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> c : list) {
            out.add(Json.map("id", c.get("id"), "name", c.get("name"), "county_code", c.get("county_code"),
                    "importance", c.get("importance"), "lat", str(c.get("lat")), "lng", str(c.get("lng"))));
        }
        return out;
    }

    private static boolean validEmail(String e) {
        return e.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+");
    }

    // ---------------------------------------------------------------- users

    Map<String, Object> userJson(User u, boolean own) {
        Map<String, Object> m = Json.map("id", u.id, "name", u.name, "phone", u.hidePhone && !own ? "" : u.phone,
                "photo", u.photo, "type", u.type, "city_id", u.cityId, "county_id", u.countyId,
                "location", Json.map("name", location(u.cityId), "city_id", u.cityId, "county_id", u.countyId),
                "hide_phone", u.hidePhone, "user_phones", own ? u.phones : List.of(),
                "agency_id", u.agencyId == null ? "null" : u.agencyId,
                "master_agency_id", u.masterAgencyId == null ? "null" : u.masterAgencyId,
                "validated_phone", !u.phones.isEmpty());
        if (own) {
            m.put("email", u.email);
            m.put("amount", String.valueOf(u.amount));
            m.put("user_image_url", u.photo);
            m.put("has_user_avatar", !u.photo.isEmpty());
            for (String k : new String[]{"address", "b_day", "b_month", "b_year", "current_occupation", "marital_status", "sex"}) {
                m.put(k, str(u.company.get(k)));
            }
        }
        return m;
    }

    private Object loggedIn(Req r, User u) {
        server.bindSession(r, u.id);
        if (u.loginToken == null || u.loginToken.isEmpty()) u.loginToken = "ut" + Long.toHexString(random.nextLong());
        return ok("user", userJson(u, true), "user_token", u.loginToken, "message", "Bine ai venit, " + u.name);
    }

    private Object createUser(Req r) {
        String email = r.p("email"), name = r.p("name"), password = r.p("password");
        if (!validEmail(email)) return err("Adresa de e-mail nu este valida");
        if (name.length() < 3) return err("Numele trebuie sa aiba cel putin 3 caractere");
        if (password.length() < 6) return err("Parola trebuie sa aiba cel putin 6 caractere");
        if (findByEmail(email) != null) return err("Exista deja un cont cu acest e-mail");
        User u = new User();
        u.id = nextId();
        u.email = email;
        u.name = name;
        u.password = password;
        users.put(u.id, u);
        server.bindSession(r, u.id);
        return ok("message", "Contul a fost creat", "user", userJson(u, true));
    }

    private Object login(Req r) {
        User u = findByEmail(r.p("email"));
        if (r.p("email").isEmpty() || r.p("password").isEmpty()) return err("Completeaza e-mailul si parola");
        if (u == null || !u.password.equals(r.p("password"))) return err("E-mail sau parola gresita");
        return loggedIn(r, u);
    }

    private Object autoLogin(Req r) {
        String t = r.p("user_token");
        for (User u : users.values()) if (!t.isEmpty() && t.equals(u.loginToken)) return loggedIn(r, u);
        return err("Link de autentificare invalid");
    }

    private Object socialLogin(Req r) {
        String email = r.p("email");
        if (!validEmail(email) || r.p("fb_id").isEmpty()) return err("Autentificarea a esuat");
        User u = findByEmail(email);
        if (u == null) {
            u = new User();
            u.id = nextId();
            u.email = email;
            u.name = r.p("name");
            u.password = "";
            u.photo = r.p("photo");
            users.put(u.id, u);
        }
        u.fbId = r.p("fb_id");
        return loggedIn(r, u);
    }

    private Map<String, Object> companyJson(User u) {
        Map<String, Object> d = Json.map("requireBill", Boolean.TRUE.equals(u.company.get("requireBill")));
        for (String k : new String[]{"company_name", "reg_nr", "cui", "country", "address", "bank_account", "bank_name"}) {
            d.put(k, str(u.company.get(k)));
        }
        return d;
    }

    private Object changeSettings(Req r, String[] a) {
        String action = arg(a, 0);
        if (action.equals("changeProfileImage")) {
            User u = r.user;
            if (u == null) return err("Trebuie sa fii autentificat");
            if (r.p("file").isEmpty() && r.files.isEmpty()) return err("Nu ai trimis nicio imagine");
            // This handler keeps no image data. It records only a fresh media id and points the
            // photo at that id's img URL.
            String id = "avatar" + nextId();
            media.add(id);
            u.photo = image(r, id);
            return ok("message", "Poza de profil a fost schimbata", "photo", u.photo);
        }
        if (r.user == null) return err("Trebuie sa fii autentificat");
        User u = r.user;
        Map<String, Object> errors = new LinkedHashMap<>();
        switch (action) {
            case "changeProfile":
                if (r.params.containsKey("name") && r.p("name").length() < 3) errors.put("name", List.of("Numele este prea scurt"));
                if (r.params.containsKey("email") && !validEmail(r.p("email"))) errors.put("email", List.of("E-mail invalid"));
                if (r.params.containsKey("type") && !r.p("type").matches("[12]")) errors.put("type", List.of("Tip de cont invalid"));
                if (!r.p("city_id").isEmpty() && city(r.p("city_id")) == null) errors.put("city_id", List.of("Localitate invalida"));
                if ("1".equals(r.p("requireBill")) && r.p("company_name").isEmpty()) errors.put("company_name", List.of("Completeaza numele firmei"));
                if (!errors.isEmpty()) break;
                if (r.params.containsKey("name")) u.name = r.p("name");
                if (r.params.containsKey("email")) u.email = r.p("email");
                if (r.params.containsKey("type")) u.type = r.p("type");
                if (!r.p("phone").isEmpty()) u.phone = r.p("phone");
                if (r.params.containsKey("hide_phone")) u.hidePhone = "1".equals(r.p("hide_phone"));
                if (!r.p("city_id").isEmpty()) {
                    u.cityId = r.p("city_id");
                    u.countyId = countyOfCity(u.cityId);
                }
                if (r.params.containsKey("requireBill")) u.company.put("requireBill", "1".equals(r.p("requireBill")));
                for (String k : new String[]{"company_name", "reg_nr", "cui", "country", "address", "bank_account", "bank_name",
                        "b_day", "b_month", "b_year", "current_occupation", "marital_status", "sex"}) {
                    if (r.params.containsKey(k)) u.company.put(k, r.p(k));
                }
                break;
            case "changePassword":
                if (!u.password.equals(r.p("old_password"))) errors.put("old_password", List.of("Parola veche nu este corecta"));
                if (r.p("password").length() < 6) errors.put("password", List.of("Parola trebuie sa aiba cel putin 6 caractere"));
                else if (!r.p("password").equals(r.p("repeat_password"))) errors.put("repeat_password", List.of("Parolele nu coincid"));
                if (errors.isEmpty()) u.password = r.p("password");
                break;
            case "changeType":
                if (!r.p("type").matches("[12]")) errors.put("type", List.of("Tip de cont invalid"));
                else u.type = r.p("type");
                break;
            case "deleteProfileImage":
                if (u.photo.isEmpty()) return err("Nu ai poza de profil");
                u.photo = "";
                return ok("message", "Poza de profil a fost stearsa");
            default:
                return err("Actiune necunoscuta: " + action);
        }
        if (!errors.isEmpty()) {
            String first = str(Json.arr(errors.values().iterator().next()).get(0));
            return Json.map("status", "error", "errors", errors, "message", first, "message_error", first);
        }
        return Json.map("status", "done", "message", "Datele au fost salvate", "userTypeValue", u.type,
                "user", userJson(u, true));
    }

    private Object deleteAccount(Req r) {
        if (r.user == null) return err("Trebuie sa fii autentificat");
        if (!r.user.email.equalsIgnoreCase(r.p("email"))) return err("E-mailul nu corespunde contului");
        String id = r.user.id;
        users.remove(id);
        ads.values().removeIf(a -> a.userId.equals(id));
        favourites.remove(id);
        savedSearches.values().removeIf(s -> id.equals(s.get("user_id")));
        server.bindSession(r, null);
        return ok("message", "Contul a fost sters");
    }

    private Object notificationSettings(User u) {
        List<Object> out = new ArrayList<>();
        for (Object o : Json.arr(seed.get("notification_settings"))) {
            Map<String, Object> s = new LinkedHashMap<>(Json.obj(o));
            s.put("value", u.notifications.getOrDefault(str(s.get("key")), s.get("value")));
            out.add(s);
        }
        return Json.map("success", true, "status", "success", "data", out);
    }

    private Object saveNotificationSettings(Req r) {
        for (Object o : Json.arr(seed.get("notification_settings"))) {
            String key = str(Json.obj(o).get("key"));
            if (r.params.containsKey(key)) r.user.notifications.put(key, "1".equals(r.p(key)) || "true".equals(r.p(key)));
        }
        return notificationSettings(r.user);
    }

    private Object sendValidation(Req r) {
        String phone = r.p("check_phone").replaceAll("[\\s.-]", "");
        if (!phone.matches("(\\+4)?07\\d{8}")) return err("Numarul de telefon nu este valid");
        // The reply says the code went out by SMS, but none is sent here. The zero-padded
        // four-digit code (0000 to 9999) is only kept in validationCodes under the normalized
        // number, and validatePhone looks it up there.
        String code = String.format("%04d", random.nextInt(10000));
        validationCodes.put(phone, code);
        return ok("message", "Ti-am trimis un cod prin SMS");
    }

    private Object validatePhone(Req r) {
        String phone = r.p("check_phone").replaceAll("[\\s.-]", "");
        String code = validationCodes.get(phone);
        if (code == null || !code.equals(r.p("check_code"))) return err("Codul nu este corect");
        validationCodes.remove(phone);
        if (r.user != null) {
            if (!r.user.phones.contains(phone)) r.user.phones.add(phone);
            r.user.phone = phone;
        }
        return ok("number", phone, "message", "Numarul a fost validat");
    }

    /** The profile and, under "ads", the first page of the seller's ads (the app reads both from this reply). */
    private Object publicDetails(Req r, String id) {
        User u = users.get(id);
        if (u == null) return err("Utilizator inexistent");
        long total = ads.values().stream().filter(a -> a.userId.equals(id) && a.status.equals("active")).count();
        return Json.map("name", u.name, "photo", u.photo, "cover", "", "phone", u.hidePhone ? "" : u.phone,
                "hide_phone", u.hidePhone ? 1 : 0, "location", Json.map("name", location(u.cityId)),
                "ads", ((Map<?, ?>) publicAds(r, id)).get("ads"), "totalAds", total);
    }

    private Object publicAds(Req r, String uid) {
        List<Ad> list = ads.values().stream().filter(a -> a.userId.equals(uid) && a.status.equals("active"))
                .sorted(Comparator.comparingLong((Ad a) -> a.listedAt).reversed()).collect(Collectors.toList());
        Page p = page(list, r.p("lastId"));
        // The app pages on until lastId is empty.
        return Json.map("ads", Json.map("results", adsJson(r, p.items), "lastId", num(p.lastId) > 0 ? p.lastId : "", "totalAds", list.size()));
    }

    // ---------------------------------------------------------------- categories and fields

    List<String> subtree(String id) {
        List<String> out = new ArrayList<>();
        out.add(id);
        for (int i = 0; i < out.size(); i++) {
            for (Map<String, Object> c : categories.values()) {
                if (str(c.get("parent")).equals(out.get(i))) out.add(str(c.get("id")));
            }
        }
        return out;
    }

    private Object categoriesJson() {
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> c : categories.values()) {
            List<String> sub = subtree(str(c.get("id")));
            long n = ads.values().stream().filter(a -> a.status.equals("active") && sub.contains(a.categoryId)).count();
            out.add(Json.map("id", c.get("id"), "name", c.get("name"), "slug", c.get("slug"), "parent", c.get("parent"),
                    "number_of_ads", n));
        }
        return out;
    }

    /** Field definitions of a category and its parents (the root's first). */
    List<Map<String, Object>> fields(String categoryId) {
        List<Map<String, Object>> out = new ArrayList<>();
        Map<String, Object> c = categories.get(categoryId);
        while (c != null) {
            if (c.get("fields") != null) {
                List<Map<String, Object>> own = new ArrayList<>();
                for (Object f : Json.arr(c.get("fields"))) own.add(Json.obj(f));
                out.addAll(0, own);
            }
            c = categories.get(str(c.get("parent")));
        }
        return out;
    }

    private static List<Object> options(Object list) {
        List<Object> out = new ArrayList<>();
        if (list != null) for (Object o : Json.arr(list)) out.add(Json.map("key", str(Json.arr(o).get(0)), "value", Json.arr(o).get(1)));
        return out;
    }

    /** The JSON of a field as parseField reads it; value is the ad's value when given. */
    Map<String, Object> fieldJson(Map<String, Object> f, String categoryId, String value) {
        Map<String, Object> m = Json.map("name", f.get("name"), "label", f.get("label"), "type", f.get("type"),
                "placeholder", str(f.get("placeholder")), "keyboard", f.getOrDefault("keyboard", "text"),
                "default_values", options(f.get("options")));
        if (value != null) m.put("value", value);
        if (f.get("depends") != null) m.put("default_values", List.of());
        for (Map<String, Object> child : fields(categoryId)) {
            if (f.get("name").equals(child.get("depends"))) {
                m.put("callback", Json.map("call", "callback-fields/" + f.get("name"), "fields", List.of(child.get("name"))));
            }
        }
        return m;
    }

    private Object extraFields(String categoryId) {
        if (!categories.containsKey(categoryId)) return err("Categorie inexistenta");
        List<Object> req = new ArrayList<>(), opt = new ArrayList<>();
        for (Map<String, Object> f : fields(categoryId)) (Boolean.TRUE.equals(f.get("required")) ? req : opt).add(fieldJson(f, categoryId, null));
        return Json.map("extraFields", Json.map("required", req, "optional", opt),
                "bottomExtraFields", Json.map("required", List.of(), "optional", List.of()));
    }

    /** callback-fields/{field}: options of the field that depends on it (or the areas of a city). */
    private Object callbackFields(Req r, String field) {
        String value = r.p(field);
        if (field.equals("city_id")) {
            Map<String, Object> c = city(value);
            List<Object> areas = c == null ? new ArrayList<>() : options(c.get("areas"));
            if ("true".equals(r.p("all_option")) && !areas.isEmpty()) areas.add(0, Json.map("key", "-1", "value", "Toate zonele"));
            return Json.map("fill", List.of(Json.map("field", "area", "default_values", areas)));
        }
        String cat = r.p("category_id").isEmpty() ? r.p("category") : r.p("category_id");
        for (Map<String, Object> child : fields(cat)) {
            if (field.equals(child.get("depends"))) {
                Object byValue = child.get("options_by") == null ? null : Json.obj(child.get("options_by")).get(value);
                List<Object> opts = options(byValue);
                Map<String, Object> def = fieldJson(child, cat, null);
                def.put("default_values", opts);
                return Json.map("add", Json.map(str(child.get("name")), def),
                        "fill", List.of(Json.map("field", child.get("name"), "default_values", opts)));
            }
        }
        return Json.map("add", Json.map(), "fill", List.of(Json.map("field", "", "default_values", List.of())));
    }

    private Object searchFilters(Req r) {
        String cat = r.p("category_id");
        List<Object> sections = new ArrayList<>();
        List<Object> main = new ArrayList<>();
        main.add(Json.map("name", "price", "label", "Pret", "type", "range", "keyboard", "number", "default_values", List.of()));
        main.add(Json.map("name", "only_with_images", "label", "", "text", "Doar cu poze", "type", "checkbox",
                "value", r.p("only_with_images").isEmpty() ? "0" : r.p("only_with_images")));
        if ("true".equals(r.p("account_filters"))) {
            main.add(Json.map("name", "q", "label", "Cauta in anunturile mele", "type", "text", "default_values", List.of()));
        }
        sections.add(Json.map("label", "General", "children", main));
        List<Object> extra = new ArrayList<>();
        for (Map<String, Object> f : fields(cat)) {
            if (Boolean.TRUE.equals(f.get("search"))) {
                Map<String, Object> j = fieldJson(f, cat, r.params.get(str(f.get("name"))));
                if ("text".equals(f.get("type")) && "number".equals(f.get("keyboard"))) j.put("type", "range");
                extra.add(j);
            }
        }
        if (!extra.isEmpty()) sections.add(Json.map("label", categories.get(cat).get("name"), "children", extra));
        // none asked: the category's currency, the one most of its ads are priced in
        Map<String, Integer> priced = new LinkedHashMap<>();
        List<String> cats = subtree(cat);
        for (Ad a : ads.values()) if (cats.contains(a.categoryId)) priced.merge(a.currency, 1, Integer::sum);
        String currency = priced.keySet().stream().max(Comparator.comparing(priced::get)).orElse("lei");
        return Json.map("searchFilters", sections, "currency", r.p("currency").isEmpty() ? currency : r.p("currency"));
    }

    private Object suggestedWords(Req r) {
        String q = r.p("params[q]").toLowerCase(Locale.ROOT);
        if (q.length() < 2) return Json.map("found", false, "words", List.of(), "links", List.of(), "categories", Json.map("words", List.of()));
        Set<String> words = new LinkedHashSet<>();
        for (Ad a : ads.values()) if (a.status.equals("active") && a.title.toLowerCase(Locale.ROOT).contains(q)) words.add(a.title);
        List<Object> cats = new ArrayList<>(), links = new ArrayList<>();
        for (Map<String, Object> c : categories.values()) {
            if (str(c.get("name")).toLowerCase(Locale.ROOT).contains(q)) {
                cats.add(c.get("name"));
                links.add(Json.map("title", c.get("name"), "category_id", str(c.get("id"))));
            }
        }
        List<String> w = new ArrayList<>(words).subList(0, Math.min(10, words.size()));
        return Json.map("found", !w.isEmpty() || !cats.isEmpty(), "words", w, "links", links, "categories", Json.map("words", cats));
    }

    /** Categories whose ads' titles share words with the title, most matches first. */
    private Object suggestedCategories(String title) {
        Map<String, Integer> score = new LinkedHashMap<>();
        for (String w : title.toLowerCase(Locale.ROOT).split("\\W+")) {
            if (w.length() < 3) continue;
            for (Ad a : ads.values()) if (a.title.toLowerCase(Locale.ROOT).contains(w)) score.merge(a.categoryId, 1, Integer::sum);
            for (Map<String, Object> c : categories.values()) {
                if (str(c.get("name")).toLowerCase(Locale.ROOT).contains(w)) score.merge(str(c.get("id")), 2, Integer::sum);
            }
        }
        Map<String, Object> results = new LinkedHashMap<>();
        score.entrySet().stream().sorted((x, y) -> y.getValue() - x.getValue()).limit(3).forEach(e -> {
            Map<String, Object> c = categories.get(e.getKey());
            results.put(e.getKey(), Json.map("id", str(c.get("id")), "name", c.get("name"), "slug", c.get("slug"),
                    "parent", str(c.get("parent")), "score", e.getValue()));
        });
        return Json.map("found", !results.isEmpty(), "data", Json.map("results", results));
    }

    // ---------------------------------------------------------------- ads

    Map<String, Object> adJson(Req r, Ad a) {
        User owner = users.get(a.userId);
        Map<String, Object> c = categories.get(a.categoryId);
        boolean fav = r.user != null && favourites.getOrDefault(r.user.id, Map.of()).containsKey(a.id);
        List<Object> imgs = new ArrayList<>();
        for (String m : a.images) imgs.add(image(r, m));
        Map<String, Object> m = Json.map("id", a.id, "title", a.title, "price", a.price, "currency", a.currency,
                "priceCombined", a.price.isEmpty() ? "" : a.price + " " + a.currency.toUpperCase(Locale.ROOT),
                "date", date(a.listedAt), "created_at", date(a.created), "firstImage", imgs.isEmpty() ? "" : imgs.get(0),
                "images", imgs, "video", a.video, "hasPromotion", !a.promotions.isEmpty(),
                "hasCourier", c != null && Boolean.TRUE.equals(c.get("courier")) ? 1 : 0,
                "canHaveCourier", c != null && Boolean.TRUE.equals(c.get("courier")) ? 1 : 0,
                "confidential", 0, "is_favorite", fav, "location", location(a.cityId), "city_id", a.cityId,
                "url", host(r) + "anunt/" + (c == null ? "anunt" : c.get("slug")) + "-" + a.id + ".html",
                "pretty_tags", a.extra.values().stream().limit(3).collect(Collectors.joining(" | ")),
                "category_id", a.categoryId, "user_id", a.userId,
                "owner_phone", owner == null || owner.hidePhone ? "" : owner.phone,
                "owner_hide_phone", owner != null && owner.hidePhone ? 1 : 0,
                "validated_phone", owner != null && !owner.phones.isEmpty(), "status", a.status);
        if (owner != null) m.put("contact_data", userJson(owner, false));
        return m;
    }

    List<Object> adsJson(Req r, List<Ad> list) {
        List<Object> out = new ArrayList<>();
        for (Ad a : list) out.add(adJson(r, a));
        return out;
    }

    List<Ad> mine(User u, String status) {
        return ads.values().stream().filter(a -> a.userId.equals(u.id) && a.status.equals(status)).collect(Collectors.toList());
    }

    /** Active ads matching the search params (SearchSession's filters), sorted as asked. */
    List<Ad> search(Map<String, String> p, User viewer) {
        String cat = p.getOrDefault("category_id", "0");
        List<String> cats = cat.isEmpty() || cat.equals("0") ? null : subtree(cat);
        String q = p.getOrDefault("q", "").toLowerCase(Locale.ROOT).trim();
        double from = num(p.getOrDefault("price_from", "")), to = num(p.getOrDefault("price_to", ""));
        Map<String, Set<String>> multi = new LinkedHashMap<>();
        p.forEach((k, v) -> {
            int b = k.indexOf('[');
            if (b > 0 && k.endsWith("]")) multi.computeIfAbsent(k.substring(0, b), x -> new HashSet<>()).add(v);
        });
        List<Map<String, Object>> fields = cats == null ? List.of() : fields(cat);
        List<Ad> out = new ArrayList<>();
        for (Ad a : ads.values()) {
            if (!a.status.equals("active")) continue;
            if (cats != null && !cats.contains(a.categoryId)) continue;
            if (!p.getOrDefault("city_id", "").matches("0?") && !a.cityId.equals(p.get("city_id"))) continue; // "0": any
            if (!p.getOrDefault("county_id", "").matches("0?") && !countyOfCity(a.cityId).equals(p.get("county_id"))) continue;
            if (!q.isEmpty() && !(a.title + " " + a.description).toLowerCase(Locale.ROOT).contains(q)) continue;
            double price = num(a.price);
            if (!Double.isNaN(from) && !(price >= from)) continue;
            if (!Double.isNaN(to) && !(price <= to)) continue;
            if (!p.getOrDefault("currency", "").isEmpty() && !(Double.isNaN(from) && Double.isNaN(to))
                    && !a.currency.equalsIgnoreCase(p.get("currency"))) continue;
            if ("1".equals(p.get("only_with_images")) && a.images.isEmpty()) continue;
            if (viewer != null && viewer.blocked.contains(a.userId)) continue;
            boolean match = true;
            for (Map<String, Object> f : fields) {
                String name = str(f.get("name"));
                String have = a.extra.getOrDefault(name, "");
                Set<String> want = new HashSet<>(multi.getOrDefault(name, Set.of()));
                String v = p.getOrDefault(name, "");
                if (!v.isEmpty()) want.addAll(List.of(v.split(",")));
                if (!want.isEmpty() && !want.contains(have)) match = false;
                double lo = num(p.getOrDefault(name + "_from", "")), hi = num(p.getOrDefault(name + "_to", ""));
                if (!Double.isNaN(lo) && !(num(have) >= lo)) match = false;
                if (!Double.isNaN(hi) && !(num(have) <= hi)) match = false;
            }
            if (match) out.add(a);
        }
        Comparator<Ad> cmp = "price".equals(p.get("sort"))
                ? Comparator.comparingDouble((Ad a) -> Double.isNaN(num(a.price)) ? 0 : num(a.price))
                : Comparator.comparingLong((Ad a) -> a.listedAt);
        if (!"ASC".equalsIgnoreCase(p.get("order"))) cmp = cmp.reversed();
        out.sort(cmp);
        return out;
    }

    static final class Page {
        List<Ad> items;
        String lastId;
    }

    /** lastId paging: the page after the ad with that id; lastId 0 when nothing follows. */
    Page page(List<Ad> list, String lastId) {
        int start = 0;
        for (int i = 0; i < list.size(); i++) if (list.get(i).id.equals(lastId)) start = i + 1;
        Page p = new Page();
        p.items = list.subList(start, Math.min(list.size(), start + PER_PAGE));
        p.lastId = start + PER_PAGE < list.size() ? p.items.get(p.items.size() - 1).id : "0";
        return p;
    }

    private Object list(Req r) {
        List<Ad> found = search(r.params, r.user);
        Page p = page(found, r.p("lastId"));
        List<Ad> promoted = r.p("lastId").isEmpty() || num(r.p("lastId")) <= 0
                ? found.stream().filter(a -> a.promotions.contains("top-listing")).limit(3).collect(Collectors.toList())
                : List.of();
        return Json.map("ads", adsJson(r, p.items), "promotedAds", adsJson(r, promoted), "lastId", num(p.lastId) > 0 ? Long.parseLong(p.lastId) : 0,
                "totalFound", found.size(), "hasAdsToRenew", r.user != null && mine(r.user, "active").stream().anyMatch(a -> System.currentTimeMillis() - a.listedAt > DAY),
                "refreshCategories", started);
    }

    private Object homeSections(Req r) {
        List<Object> data = new ArrayList<>();
        for (Map<String, Object> c : categories.values()) {
            if (!"0".equals(str(c.get("parent")))) continue;
            Map<String, String> p = Map.of("category_id", str(c.get("id")));
            List<Ad> found = search(p, r.user);
            if (found.isEmpty()) continue;
            data.add(Json.map("id", str(c.get("id")), "slug", c.get("slug"), "name", c.get("name"),
                    "total", found.size(), "ads", adsJson(r, found.subList(0, Math.min(6, found.size())))));
        }
        return Json.map("data", Json.map("adsGroup", data)); // as AdJsonParser.parseAdGroups reads it
    }

    private Object event(String adId, int type) {
        Ad a = ads.get(adId);
        if (a == null) return Json.map("success", false);
        a.events.add(new long[]{System.currentTimeMillis(), type});
        return Json.map("success", true);
    }

    private Object details(Req r, String id) {
        Ad a = ads.get(id);
        boolean own = a != null && r.user != null && a.userId.equals(r.user.id);
        if (a == null || (!a.status.equals("active") && !own)) return err("Anuntul nu mai este disponibil");
        if (!own) event(id, 0);
        Map<String, Object> m = adJson(r, a);
        User owner = users.get(a.userId);
        if (owner != null) m.put("user", userJson(owner, false));
        m.put("isSaved", m.get("is_favorite"));
        m.put("city", location(a.cityId));
        m.put("description", a.description);
        m.put("transaction_type", a.extra.getOrDefault("transaction_type", "sell"));
        Map<String, Object> c = categories.get(a.categoryId);
        m.put("category", c == null ? "" : c.get("name"));
        String root = a.categoryId;
        while (categories.get(root) != null && !"0".equals(str(categories.get(root).get("parent")))) root = str(categories.get(root).get("parent"));
        m.put("main_category_id", root);
        m.put("can_renew", own && a.status.equals("active") && System.currentTimeMillis() - a.listedAt > DAY);
        List<Object> extra = new ArrayList<>();
        for (Map<String, Object> f : fields(a.categoryId)) {
            String v = a.extra.get(str(f.get("name")));
            if (v == null || v.isEmpty()) continue;
            String label = v;
            for (Object o : options(f.get("options"))) if (Json.obj(o).get("key").equals(v)) label = str(Json.obj(o).get("value"));
            if (f.get("options_by") != null) {
                for (Object list : Json.obj(f.get("options_by")).values()) {
                    for (Object o : options(list)) if (Json.obj(o).get("key").equals(v)) label = str(Json.obj(o).get("value"));
                }
            }
            extra.add(Json.map("name", f.get("label"), "label", f.get("label"), "value", label, "key", f.get("name")));
        }
        m.put("extra", extra);
        List<Ad> similar = search(Map.of("category_id", a.categoryId), r.user);
        similar.remove(a);
        m.put("similar_ads", adsJson(r, similar.subList(0, Math.min(4, similar.size()))));
        Map<String, Object> city = city(a.cityId);
        Map<String, Object> map = Json.map("markerType", a.lat.isEmpty() ? 2 : 1,
                "lat", a.lat.isEmpty() && city != null ? str(city.get("lat")) : a.lat,
                "lng", a.lng.isEmpty() && city != null ? str(city.get("lng")) : a.lng, "radius", 1000);
        return Json.map("status", "success", "ad", m, "map", map);
    }

    /** Checks a submitted ad form; returns field -> message. */
    private Map<String, Object> validateAd(Map<String, String> p, String categoryId) {
        Map<String, Object> e = new LinkedHashMap<>();
        if (p.getOrDefault("title", "").trim().length() < 5) e.put("title", "Titlul trebuie sa aiba cel putin 5 caractere");
        if (p.getOrDefault("description", "").trim().length() < 10) e.put("description", "Descrierea trebuie sa aiba cel putin 10 caractere");
        if (!categories.containsKey(categoryId)) e.put("category", "Alege o categorie");
        if (city(p.getOrDefault("city_id", "")) == null) e.put("location", "Alege localitatea");
        String price = p.getOrDefault("price", "");
        if (!price.isEmpty() && Double.isNaN(num(price))) e.put("price", "Pretul nu este valid");
        for (Map<String, Object> f : fields(categoryId)) {
            if (Boolean.TRUE.equals(f.get("required")) && p.getOrDefault(str(f.get("name")), "").isEmpty()) {
                e.put(str(f.get("name")), "Campul " + f.get("label") + " este obligatoriu");
            }
        }
        return e;
    }

    private void fill(Ad a, Map<String, String> p, String categoryId) {
        a.categoryId = categoryId;
        a.title = p.get("title").trim();
        a.description = p.get("description").trim();
        a.price = p.getOrDefault("price", a.price).trim();
        a.currency = p.getOrDefault("currency", a.currency);
        a.cityId = p.get("city_id");
        if (p.containsKey("gmap[lat]")) { // the map field's pin, as MapShape.writeParams sends it
            a.lat = p.get("gmap[lat]");
            a.lng = p.getOrDefault("gmap[lng]", "");
        }
        for (Map<String, Object> f : fields(categoryId)) {
            String name = str(f.get("name"));
            if (p.containsKey(name)) a.extra.put(name, p.get(name));
        }
        String mediaParam = p.getOrDefault("media", "");
        if (!mediaParam.isEmpty()) {
            List<String> before = new ArrayList<>(a.images); // an edit numbers these 1..n (editAd's "media")
            a.images.clear();
            for (String m : mediaParam.split(",")) {
                String name = mediaName(p.get("id"), m), number = m.trim().replace(".jpg", "");
                int n = number.matches("\\d+") ? Integer.parseInt(number) : 0;
                if (media.contains(name)) a.images.add(name);
                else if (n >= 1 && n <= before.size()) a.images.add(before.get(n - 1));
            }
        }
    }

    private static String categoryOf(Map<String, String> p) {
        String c = p.getOrDefault("category_id", "");
        return c.isEmpty() ? p.getOrDefault("category", "") : c;
    }

    private Object addAd(Req r) {
        String cat = categoryOf(r.params);
        Map<String, Object> errors = validateAd(r.params, cat);
        if (!errors.isEmpty()) return Json.map("valid", "0", "ad_error", Json.write(errors));
        Map<String, Object> out = Json.map("valid", "1", "title", r.p("title"), "price", r.p("price"), "currency", r.p("currency"));
        if (r.user == null) {
            out.put("flush", "Anuntul este valid. Autentifica-te pentru a-l publica.");
            return out;
        }
        Ad a = new Ad();
        a.id = nextId();
        a.userId = r.user.id;
        a.created = a.listedAt = System.currentTimeMillis();
        fill(a, r.params, cat);
        Map<String, Object> c = categories.get(cat);
        a.status = c != null && Boolean.TRUE.equals(c.get("paid")) ? "waiting-payment" : "active";
        ads.put(a.id, a);
        if ("1".equals(r.p("nl"))) subscribers.add(r.user.email.toLowerCase(Locale.ROOT));
        out.put("id", a.id);
        out.put("flush", a.status.equals("active") ? "Anuntul a fost publicat" : "Anuntul asteapta plata pentru publicare");
        if (a.status.equals("waiting-payment")) out.put("paywall", paywall(r, a));
        return out;
    }

    /** The paywall of an ad waiting for payment, as PaywallParser reads it; site 3 is this app's (PaywallLauncher). */
    private Map<String, Object> paywall(Req r, Ad a) {
        // A fixed example address, not a page this server serves.
        return Json.map("site_id", 3, "id", a.id, "category_id", a.categoryId, "email", r.user.email,
                "user_token", r.user.loginToken, "url", "https://marketplace.example/plata-anunt/" + a.id);
    }

    /** edit/{id} and modify/{id}: without "save" the ad's form values, with it the update. */
    private Object editAd(Req r, String id) {
        Ad a = ads.get(id);
        if (r.user == null || a == null || !a.userId.equals(r.user.id)) return err("Anuntul nu poate fi modificat");
        if (!"1".equals(r.p("save"))) {
            Map<String, Object> v = new LinkedHashMap<>();
            Map<String, String> plain = Map.of("id", a.id, "title", a.title, "description", a.description,
                    "currency", a.currency, "price", a.price, "category", a.categoryId, "location", location(a.cityId),
                    "city_id", a.cityId, "terms", "1", "media", editMedia(a.images.size()));
            plain.forEach((k, x) -> v.put(k, Json.map("value", x, "default_values", "")));
            List<Object> req = new ArrayList<>(), opt = new ArrayList<>();
            for (Map<String, Object> f : fields(a.categoryId)) {
                (Boolean.TRUE.equals(f.get("required")) ? req : opt).add(fieldJson(f, a.categoryId, a.extra.get(str(f.get("name")))));
            }
            v.put("EXTRA", Json.write(Json.map("fields", Json.map("required", req, "optional", opt))));
            v.put("EXTRABOTTOM", Json.write(Json.map("fields", Json.map("required", List.of(), "optional", List.of()))));
            List<Object> imgs = new ArrayList<>();
            for (String m : a.images) imgs.add(image(r, m));
            return Json.map("status", "success", "ad_value", v, "images", imgs, "video", 0);
        }
        Map<String, String> p = new LinkedHashMap<>(r.params);
        String cat = categoryOf(p).isEmpty() ? a.categoryId : categoryOf(p);
        for (String k : new String[]{"title", "description", "city_id"}) p.putIfAbsent(k, k.equals("title") ? a.title : k.equals("description") ? a.description : a.cityId);
        Map<String, Object> errors = validateAd(p, cat);
        if (!errors.isEmpty()) return Json.map("ad_error", Json.write(errors));
        fill(a, p, cat);
        return Json.map("flush", "Anuntul a fost modificat", "id", a.id);
    }

    private Ad own(Req r, String id) {
        Ad a = ads.get(id);
        return a != null && r.user != null && a.userId.equals(r.user.id) ? a : null;
    }

    private Object publishAd(Req r, String id) {
        Ad a = own(r, id);
        if (a == null) return err("Anuntul nu exista");
        if (a.status.equals("waiting-payment")) return ok("message", "Anuntul poate fi publicat doar dupa plata", "paywall", paywall(r, a));
        if (a.status.equals("active")) return err("Anuntul este deja publicat");
        a.status = "active";
        a.listedAt = System.currentTimeMillis();
        return ok("message", "Anuntul a fost publicat");
    }

    /** ad-actions/{id}/{action}; the callers send the two swapped, so either order is taken. */
    private Object adAction(Req r, String x, String y) {
        String id = ads.containsKey(x) ? x : y, action = ads.containsKey(x) ? y : x;
        Ad a = own(r, id);
        if (a == null) return Json.map("status", "error", "message", "Anuntul nu exista");
        long now = System.currentTimeMillis();
        switch (action) {
            case "activate":
                if (!a.status.equals("deleted") && !a.status.equals("pending")) return Json.map("status", "error", "message", "Anuntul este deja activ");
                a.status = "active";
                a.listedAt = now;
                return Json.map("status", "done", "message", "Anuntul a fost activat");
            case "renew":
                if (!a.status.equals("active")) return Json.map("status", "error", "message", "Doar anunturile active pot fi reactualizate");
                a.listedAt = now;
                return Json.map("status", "done", "message", "Anuntul a fost reactualizat");
            case "deactivate":
                if (r.p("reason").isEmpty()) return Json.map("status", "error", "message", "Alege un motiv");
                a.status = "deleted";
                a.rejected = r.p("reason") + (r.p("other").isEmpty() ? "" : ": " + r.p("other"));
                return Json.map("status", "done", "message", "Anuntul a fost dezactivat");
            case "confirm":
                if (!a.status.equals("pending") || !a.unpublished.equals("c")) return Json.map("status", "error", "message", "Anuntul nu asteapta confirmare");
                a.status = "active";
                a.listedAt = now;
                return Json.map("status", "done", "message", "Anuntul a fost confirmat");
            case "delete-pending":
            case "delete":
                ads.remove(a.id);
                return Json.map("status", "done", "message", "Anuntul a fost sters");
            default:
                return Json.map("status", "error", "message", "Actiune necunoscuta");
        }
    }

    private Object disableReasons(Req r, String id) {
        Ad a = own(r, id);
        if (a == null) return err("Anuntul nu exista");
        boolean dup = ads.values().stream().anyMatch(o -> o != a && o.userId.equals(a.userId) && o.title.equalsIgnoreCase(a.title));
        List<Object> reasons = new ArrayList<>();
        for (Object o : Json.arr(seed.get("disable_reasons"))) reasons.add(Json.map("key", Json.arr(o).get(0), "value", Json.arr(o).get(1)));
        return Json.map("reasons", Json.write(reasons), "duplicate", Json.map("duplicate", dup,
                "message", dup ? "Ai un anunt cu acelasi titlu" : ""));
    }

    private Object myAds(Req r, String status) {
        if (r.user == null) return err("Trebuie sa fii autentificat");
        String q = r.p("q").toLowerCase(Locale.ROOT);
        String cat = r.p("category_id");
        List<Ad> list = mine(r.user, status).stream()
                .filter(a -> q.isEmpty() || a.title.toLowerCase(Locale.ROOT).contains(q))
                .filter(a -> cat.isEmpty() || cat.equals("0") || subtree(cat).contains(a.categoryId))
                .sorted(Comparator.comparingLong((Ad a) -> a.listedAt).reversed()).collect(Collectors.toList());
        int page = Math.max(1, (int) (Double.isNaN(num(r.p("page"))) ? 1 : num(r.p("page"))));
        List<Ad> slice = list.subList(Math.min(list.size(), (page - 1) * PER_PAGE), Math.min(list.size(), page * PER_PAGE));
        List<Object> items = new ArrayList<>();
        long now = System.currentTimeMillis();
        for (Ad a : slice) {
            Map<String, Object> m = adJson(r, a);
            m.put("can_renew", a.status.equals("active") && now - a.listedAt > DAY);
            m.put("disablePromotionButton", !a.status.equals("active"));
            m.put("remaining_days", String.valueOf(Math.max(0, 30 - (now - a.created) / DAY)));
            m.put("promote_info", Json.map("promotions", a.promotions.stream().map(p -> Json.map("type", p, "title", p)).collect(Collectors.toList())));
            m.put("promotions", new ArrayList<>(a.promotions));
            List<Object> savers = new ArrayList<>();
            favourites.forEach((uid, favs) -> {
                if (favs.containsKey(a.id) && users.get(uid) != null) {
                    User s = users.get(uid);
                    savers.add(Json.map("user_id", s.id, "user_name", s.name, "icon", s.photo)); // as saved.UserSavedAdParser reads them
                }
            });
            m.put("users_saved_ad", savers);
            m.put("ad_statistics", Json.map("views", count(a, 0), "phones", count(a, 1), "messages", count(a, 2),
                    "favorites", savers.size(), "conversations", conversations.values().stream().filter(c -> c.adId.equals(a.id)).count(),
                    "received_messages", count(a, 2)));
            items.add(m);
        }
        Object adsOut = items;
        if (status.equals("pending")) { // one section per kind, led by its name
            Map<String, List<Object>> kinds = new LinkedHashMap<>();
            for (int i = 0; i < slice.size(); i++) kinds.computeIfAbsent(slice.get(i).unpublished, k -> new ArrayList<>()).add(items.get(i));
            List<Object> sections = new ArrayList<>();
            kinds.forEach((k, v) -> sections.add(Json.map("name", k.equals("pe") ? "De modificat" : k.equals("c") ? "De confirmat" : "In moderare",
                    "status", k, "ads", v)));
            adsOut = sections;
        }
        return Json.map("status", "success", "searchData", Json.map("total_results", list.size(), "current_page", page),
                "adsPerPage", PER_PAGE, "hasAdsToRenew", mine(r.user, "active").stream().anyMatch(a -> now - a.listedAt > DAY),
                "ads", adsOut, "notifications", Json.map("items", Json.map("active", mine(r.user, "active").size(),
                        "deleted", mine(r.user, "deleted").size(), "waiting-payment", mine(r.user, "waiting-payment").size(),
                        "pending", mine(r.user, "pending").size())));
    }

    private static long count(Ad a, int type) {
        return a.events.stream().filter(e -> e[1] == type).count();
    }

    private Object adStats(Req r) {
        Ad a = own(r, r.p("ad_id"));
        if (a == null) return err("Anuntul nu exista");
        int type = r.p("type").equals("received-messages") ? 2 : r.p("type").equals("phone-number-views") ? 1 : 0;
        int days;
        switch (r.p("period")) {
            case "yesterday": days = 1; break;
            case "last-7-days": days = 7; break;
            case "last-60-days": days = 60; break;
            case "last-30-days": days = 30; break;
            default: days = (int) Math.max(1, Math.min(90, (System.currentTimeMillis() - a.created) / DAY + 1));
        }
        List<Object> labels = new ArrayList<>(), values = new ArrayList<>();
        long today = System.currentTimeMillis() / DAY;
        int total = 0;
        for (long d = today - days + 1; d <= today; d++) {
            final long day = d;
            int n = (int) a.events.stream().filter(e -> e[1] == type && e[0] / DAY == day).count();
            labels.add(new SimpleDateFormat("dd.MM", Locale.ROOT).format(new Date(d * DAY)));
            values.add(n);
            total += n;
        }
        return Json.map("days", labels, "values", values, "total", total);
    }

    private Object agencyStats(User u) {
        List<Ad> active = mine(u, "active");
        int limit = (int) num(seed.getOrDefault("agency_slots", 10L));
        Map<String, Object> top = new LinkedHashMap<>();
        top.put("ads-slots", Json.map("from", active.size(), "to", limit));
        for (String p : new String[]{"premium-ads", "promote-first-page", "top-listing", "instant-renewal"}) {
            top.put(p, Json.map("from", active.stream().filter(a -> a.promotions.contains(p)).count(), "to", active.size()));
        }
        top.put("percentage", active.isEmpty() ? "0%" : (100 * active.stream().filter(a -> !a.promotions.isEmpty()).count() / active.size()) + "%");
        long views = 0, phones = 0, messages = 0;
        for (Ad a : active) {
            views += count(a, 0);
            phones += count(a, 1);
            messages += count(a, 2);
        }
        long favs = favourites.values().stream().flatMap(f -> f.keySet().stream()).filter(id -> active.stream().anyMatch(a -> a.id.equals(id))).count();
        return Json.map("top", top, "bottom", Json.map("views", views, "phones", phones, "messages", messages, "favorites", favs));
    }

    private Object reportAd(Req r) {
        List<Object> errors = new ArrayList<>();
        if (!ads.containsKey(r.p("ad_id"))) errors.add(Json.map("field", "general", "message", "Anuntul nu exista"));
        if (r.p("reason").isEmpty()) errors.add(Json.map("field", "general", "message", "Alege un motiv"));
        if (!validEmail(r.p("email"))) errors.add(Json.map("field", "email", "message", "Adresa de e-mail nu este valida"));
        if (r.p("additional_info").length() < 10) errors.add(Json.map("field", "additional_info", "message", "Descrie problema in cel putin 10 caractere"));
        if (!errors.isEmpty()) return Json.map("status", "error", "errors", errors, "message", "Verifica datele");
        reports.add(Json.map("id", nextId(), "ad_id", r.p("ad_id"), "reason", r.p("reason"), "email", r.p("email"),
                "additional_info", r.p("additional_info")));
        return ok("message", "Multumim! Am primit sesizarea ta");
    }

    private Object offers(Req r) {
        Map<String, Object> o = Json.obj(seed.get("offers"));
        Object page = o.get(r.p("page").isEmpty() ? "homepage" : r.p("page"));
        if (page == null) return Json.map("banner", "", "url", "");
        Map<String, Object> m = new LinkedHashMap<>(Json.obj(page));
        m.put("banner", image(r, str(m.get("banner"))));
        return m;
    }

    /** The seed's used-ads notice once the user's ads in the category (category_id, else that of the user's latest ad) pass its free quota; else one with no title or text (not shown). */
    private Object usedAdsNotice(Req r) {
        Map<String, Object> notice = new LinkedHashMap<>(Json.obj(seed.get("paywall_notice")));
        List<Ad> own = r.user == null ? List.of() : ads.values().stream().filter(a -> a.userId.equals(r.user.id) && !a.status.equals("deleted")).collect(Collectors.toList());
        String cat = !r.p("category_id").isEmpty() ? r.p("category_id")
                : own.stream().max(Comparator.comparingLong((Ad a) -> a.created)).map(a -> a.categoryId).orElse("");
        if (own.stream().filter(a -> a.categoryId.equals(cat)).count() <= num(notice.get("free_ads"))) notice.put("notice", Json.map("title", "", "text", ""));
        return Json.map("success", true, "data", notice);
    }

    /** Turns a site path into the route the app opens (ParseDeepLinkingActivity's types). */
    private Object deepLink(Req r) {
        String path = r.p("url").replaceAll("\\?.*", "");
        String[] s = path.replaceAll("^/+|/+$", "").split("/");
        List<Object> params = new ArrayList<>();
        String type = null;
        boolean needLogin = false;
        java.util.regex.Matcher m;
        if ((m = java.util.regex.Pattern.compile("^anunt/.*-(\\d+)\\.html$").matcher(String.join("/", s))).find()) {
            Ad a = ads.get(m.group(1));
            if (a == null) return Json.map("success", false, "message", "Anuntul nu mai este disponibil", "data", Json.map());
            type = r.user != null && a.userId.equals(r.user.id) ? "my_ad_details" : "ad_details";
            params.add(Json.map("key", "ad_id", "value", a.id));
        } else if (s[0].equals("anunturi")) {
            type = "ads_list";
            for (int i = 1; i < s.length; i++) {
                for (Map<String, Object> c : categories.values()) if (s[i].equals(c.get("slug"))) params.add(Json.map("key", "category_id", "value", str(c.get("id"))));
                for (Map<String, Object> c : cities) if (s[i].equalsIgnoreCase(str(c.get("name")).replace(' ', '-'))) params.add(Json.map("key", "city_id", "value", str(c.get("id"))));
                for (Map<String, Object> c : counties) if (s[i].equalsIgnoreCase(str(c.get("name")))) params.add(Json.map("key", "county_id", "value", str(c.get("id"))));
            }
        } else if (s[0].equals("contul-meu")) {
            needLogin = r.user == null;
            String sub = s.length > 1 ? s[1] : "";
            String id = s.length > 2 ? s[2] : "";
            switch (sub) {
                case "": type = "profile"; break;
                case "setari": type = "edit_profile"; break;
                case "credit": type = "account_credit"; break;
                case "anunturi": type = "account_ads"; break;
                case "mesaje": type = "messages"; break;
                case "favorite": type = "favorite"; break;
                case "editare": type = "edit_ad"; params.add(Json.map("key", "ad_id", "value", id)); break;
                case "modificare": type = "modify_ad"; params.add(Json.map("key", "ad_id", "value", id)); break;
                case "conversatie": type = "conversation"; params.add(Json.map("key", "conversation_id", "value", id)); break;
                case "promovare":
                    type = "promote";
                    params.add(Json.map("key", "ad_id", "value", id));
                    params.add(Json.map("key", "category_id", "value", ads.containsKey(id) ? ads.get(id).categoryId : ""));
                    break;
                default:
            }
        } else if (s[0].equals("promo") && s.length > 1) {
            type = "marketing_promo";
            params.add(Json.map("key", "url", "value", r.p("domain") + path));
        } else if (s[0].equals("autologin") && s.length > 1) {
            type = "profile";
            needLogin = true;
        }
        if (type == null) return Json.map("success", false, "message", "", "data", Json.map());
        String token = s[0].equals("autologin") ? s[1] : "";
        return Json.map("success", true, "message", "", "data", Json.map("type", type, "require_log_in", needLogin ? "true" : "false",
                "user_token", token, "params", params));
    }

    /** upload/up: images[] ("name*#*base64") or a "video" file part, kept under the ad form's id and the media name it sends last. */
    private Object upload(Req r) {
        // No image or video data is kept by this handler. Only the form id joined to the last
        // media name is recorded, and fill later matches on that name.
        if (r.params.get("images[]") == null && r.files.isEmpty()) return Json.map("media", "");
        String[] names = r.p("media").split(",");
        String id = mediaName(r.p("id"), names[names.length - 1]);
        media.add(id);
        return Json.map("media", id);
    }

    /** An edit's media as the form numbers them: "1.jpg,...,n.jpg" then the next number. */
    private static String editMedia(int n) {
        StringBuilder m = new StringBuilder();
        for (int i = 1; i <= n; i++) m.append(i).append(".jpg,");
        return m.append(n + 1).toString();
    }

    /** The app names its n-th upload "n" while it goes up and "n.jpg" in the ad's media list. */
    private static String mediaName(String formId, String name) {
        return formId + "_" + name.trim().replace(".jpg", "");
    }

    // ---------------------------------------------------------------- favourites, saved searches

    private Object savedAds(Req r) {
        Map<String, String> favs = favourites.getOrDefault(r.user.id, Map.of());
        String cat = r.p("category_id");
        List<Ad> list = new ArrayList<>();
        for (String id : favs.keySet()) {
            Ad a = ads.get(id);
            if (a != null && (cat.isEmpty() || cat.equals("0") || subtree(cat).contains(a.categoryId))) list.add(0, a);
        }
        int page = Math.max(1, (int) (Double.isNaN(num(r.p("page"))) ? 1 : num(r.p("page"))));
        List<Object> out = new ArrayList<>();
        for (Ad a : list.subList(Math.min(list.size(), (page - 1) * PER_PAGE), Math.min(list.size(), page * PER_PAGE))) {
            Map<String, Object> m = adJson(r, a);
            m.put("note", favs.get(a.id));
            m.put("user", userJson(users.getOrDefault(a.userId, new User()), false));
            m.put("active", a.status.equals("active"));
            out.add(m);
        }
        return Json.map("success", true, "searchData", Json.map("total_results", list.size(), "current_page", page),
                "adsPerPage", PER_PAGE, "ads", out);
    }

    private Object favourite(Req r, boolean add) {
        Ad a = ads.get(r.p("ad_id"));
        if (a == null) return Json.map("response", false, "message", "Anuntul nu exista");
        Map<String, String> favs = favourites.computeIfAbsent(r.user.id, k -> new LinkedHashMap<>());
        if (add) favs.putIfAbsent(a.id, "");
        else favs.remove(a.id);
        return Json.map("response", true, "success", true);
    }

    private Object addNote(Req r) {
        Map<String, String> favs = favourites.getOrDefault(r.user.id, Map.of());
        if (!favs.containsKey(r.p("ad_id"))) return Json.map("success", false, "response", false, "error", true);
        favs.put(r.p("ad_id"), r.p("note"));
        return Json.map("success", true, "response", true, "error", false);
    }

    /** saved-ads/send-message/{userId}: a message to one user who saved one of my ads (ad_id optional). */
    private Object messageSaver(Req r, String userId) {
        User to = users.get(userId);
        if (to == null || r.p("message").isEmpty()) return Json.map("success", false, "message", "Mesajul nu a putut fi trimis");
        Ad ad = ads.get(r.p("ad_id"));
        if (ad == null) {
            ad = favourites.getOrDefault(userId, Map.of()).keySet().stream().map(ads::get)
                    .filter(a -> a != null && a.userId.equals(r.user.id)).findFirst().orElse(null);
        }
        if (ad == null) return Json.map("success", false, "message", "Utilizatorul nu ti-a salvat niciun anunt");
        post(conversationFor(ad, to.id), r.user.id, r.p("message"));
        return Json.map("success", true, "message", "Mesajul a fost trimis");
    }

    private Object deleteSaver(Req r, String userId) {
        Map<String, String> favs = favourites.get(userId);
        if (favs == null) return Json.map("success", false);
        favs.keySet().removeIf(id -> ads.containsKey(id) && ads.get(id).userId.equals(r.user.id));
        r.user.blocked.add(userId);
        return Json.map("success", true);
    }

    private Object addSavedSearch(Req r) {
        Map<String, String> p = new LinkedHashMap<>();
        r.params.forEach((k, v) -> {
            if (!List.of("loggedIn", "utc", "source", "version", "version_code", "device_model", "device_brand", "os_version", "store", "lastId", "viewType").contains(k) && !v.isEmpty()) p.put(k, v);
        });
        String id = nextId();
        String title = p.getOrDefault("q", "");
        Map<String, Object> c = categories.get(p.getOrDefault("category_id", ""));
        if (c != null) title = (title.isEmpty() ? "" : title + " in ") + c.get("name");
        savedSearches.put(id, Json.map("searchId", Long.parseLong(id), "user_id", r.user.id, "title", title.isEmpty() ? "Toate anunturile" : title,
                "params", p, "viewed", System.currentTimeMillis()));
        return Json.map("searchId", Long.parseLong(id), "response", true, "message", "Cautarea a fost salvata");
    }

    private Object savedSearchList(Req r) {
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> s : savedSearches.values()) {
            if (!r.user.id.equals(s.get("user_id"))) continue;
            @SuppressWarnings("unchecked") Map<String, String> p = (Map<String, String>) s.get("params");
            List<Ad> found = search(p, r.user);
            long viewed = (Long) s.get("viewed");
            out.add(Json.map("searchId", s.get("searchId"), "title", s.get("title"), "total", found.size(),
                    "new_ads", found.stream().filter(a -> a.listedAt > viewed).count(), "params", p,
                    "ads", adsJson(r, found.subList(0, Math.min(3, found.size())))));
        }
        return Json.map("success", true, "data", out);
    }

    // ---------------------------------------------------------------- messages

    private Conversation conversationFor(Ad ad, String buyer) {
        for (Conversation c : conversations.values()) if (c.adId.equals(ad.id) && c.buyer.equals(buyer)) return c;
        Conversation c = new Conversation();
        c.id = nextId();
        c.adId = ad.id;
        c.buyer = buyer;
        c.seller = ad.userId;
        conversations.put(c.id, c);
        return c;
    }

    private void post(Conversation c, String from, String text) {
        long now = System.currentTimeMillis();
        c.messages.add(Json.map("id", nextId(), "message", text, "sender", from, "time", now,
                "nice_date", new SimpleDateFormat("dd.MM.yyyy HH:mm", Locale.ROOT).format(new Date(now))));
        c.last = now;
        c.readBy.clear();
        c.readBy.add(from);
        c.deletedFor.clear();
        Ad ad = ads.get(c.adId);
        if (ad != null && !from.equals(ad.userId)) ad.events.add(new long[]{now, 2});
    }

    private Object sendMessage(Req r) {
        String text = r.p("message");
        if (text.isEmpty()) return Json.map("status", "error", "message_error", "Scrie un mesaj");
        Conversation c = conversations.get(r.p("conversation"));
        Ad ad = ads.get(r.p("ad_id"));
        if (c == null && ad == null) return Json.map("status", "error", "message_error", "Anuntul nu exista");
        User from = r.user;
        if (from == null) {
            if (!validEmail(r.p("email"))) return Json.map("status", "error", "message_error", "Adresa de e-mail nu este valida");
            from = findByEmail(r.p("email"));
            if (from == null) return Json.map("status", "error", "message_error", "Autentifica-te pentru a trimite mesaje");
        }
        if (c == null) {
            if (ad.userId.equals(from.id)) return Json.map("status", "error", "message_error", "Nu iti poti trimite mesaje singur");
            c = conversationFor(ad, from.id);
        }
        if (!c.buyer.equals(from.id) && !c.seller.equals(from.id)) return Json.map("status", "error", "message_error", "Conversatie inexistenta");
        String other = c.buyer.equals(from.id) ? c.seller : c.buyer;
        if (users.containsKey(other) && users.get(other).blocked.contains(from.id)) {
            return Json.map("status", "error", "message_error", "Utilizatorul nu mai primeste mesaje de la tine");
        }
        post(c, from.id, text);
        return Json.map("status", "done", "conversation", c.id, "message", "Mesajul a fost trimis");
    }

    private Object conversationList(Req r) {
        boolean sent = r.p("type").equals("trimise") || r.p("type").equals("sent");
        String me = r.user.id;
        List<Conversation> list = conversations.values().stream()
                .filter(c -> !c.deletedFor.contains(me) && (sent ? c.buyer.equals(me) : c.seller.equals(me)))
                .sorted(Comparator.comparingLong((Conversation c) -> c.last).reversed()).collect(Collectors.toList());
        int page = Math.max(1, (int) (Double.isNaN(num(r.p("page"))) ? 1 : num(r.p("page"))));
        List<Object> out = new ArrayList<>(), unreadIds = new ArrayList<>();
        Map<String, Object> usersOut = new LinkedHashMap<>(), adsOut = new LinkedHashMap<>();
        for (Conversation c : list.subList(Math.min(list.size(), (page - 1) * PER_PAGE), Math.min(list.size(), page * PER_PAGE))) {
            String other = c.buyer.equals(me) ? c.seller : c.buyer;
            Map<String, Object> lastMsg = c.messages.get(c.messages.size() - 1);
            out.add(Json.map("id", c.id, "adId", c.adId, "user", other, "lastMessage", lastMsg.get("message"),
                    "lastMessageBy", lastMsg.get("sender"), "lastSent", lastMsg.get("nice_date"), "messageType", sent ? "trimise" : "primite"));
            if (!c.readBy.contains(me)) unreadIds.add(c.id);
            for (String u : new String[]{c.buyer, c.seller}) if (users.containsKey(u)) usersOut.put(u, userJson(users.get(u), false));
            if (ads.containsKey(c.adId)) adsOut.put(c.adId, adJson(r, ads.get(c.adId)));
        }
        long unread = conversations.values().stream().filter(c -> (c.buyer.equals(me) || c.seller.equals(me))
                && !c.deletedFor.contains(me) && !c.readBy.contains(me)).count();
        return Json.map("conversations", out, "users", usersOut, "ads", adsOut,
                "info", Json.map("lastPage", Math.max(1, (list.size() + PER_PAGE - 1) / PER_PAGE), "total", list.size()),
                "notifications", Json.map("messages", Json.map("conversations", unreadIds, "unread", unread)));
    }

    private Object conversation(Req r, String id, String item) {
        Conversation c = conversations.get(id);
        String me = r.user.id;
        if (c == null || !(c.buyer.equals(me) || c.seller.equals(me)) || c.deletedFor.contains(me)) {
            return Json.map("status", "error", "message", "Conversatia nu exista");
        }
        if (item.equals("delete")) {
            c.deletedFor.add(me);
            return Json.map("status", "done", "success", true);
        }
        if (!item.isEmpty()) return Json.map("status", "error", "message", "Actiune necunoscuta");
        c.readBy.add(me);
        Map<String, Object> usersOut = new LinkedHashMap<>();
        for (String u : new String[]{c.buyer, c.seller}) if (users.containsKey(u)) usersOut.put(u, userJson(users.get(u), false));
        String other = c.buyer.equals(me) ? c.seller : c.buyer;
        return Json.map("ad", ads.containsKey(c.adId) ? adJson(r, ads.get(c.adId)) : Json.map("id", c.adId),
                "users", usersOut, "conversation", Json.map("id", c.id, "adId", c.adId, "user", other,
                        "blocked", r.user.blocked.contains(other)),
                "messageList", c.messages);
    }

    // ---------------------------------------------------------------- promotions and payments

    private Map<String, Object> packageItem(Object o) {
        return Json.obj(o);
    }

    private Object promoPackages(Req r) {
        Ad a = ads.get(r.p("ad_id"));
        List<Object> packages = new ArrayList<>();
        for (Object o : Json.arr(seed.get("promo_packages"))) {
            Map<String, Object> p = new LinkedHashMap<>(packageItem(o));
            boolean has = a != null && a.promotions.contains(str(p.get("name")));
            p.put("current_status", has ? "disable" : "enable");
            if (!"1".equals(r.p("paywall")) && "publish".equals(p.get("type"))) continue;
            packages.add(p);
        }
        List<Object> paymentTypes = new ArrayList<>();
        for (Object o : Json.arr(seed.get("payment_types"))) {
            Map<String, Object> p = new LinkedHashMap<>(Json.obj(o));
            if ("account".equals(p.get("type"))) p.put("max_amount", r.user == null ? 0 : r.user.amount);
            paymentTypes.add(p);
        }
        return Json.map("status", "success", "promotion", Json.map("packages", packages, "payments", paymentTypes,
                "ad_id", a == null ? "" : a.id, "title", a == null ? "" : a.title), "packages", packages, "payments", paymentTypes);
    }

    /** A promotion item of the seed by id, with its package's name. */
    private Map<String, Object> promoItem(String id) {
        for (Object o : Json.arr(seed.get("promo_packages"))) {
            Map<String, Object> p = Json.obj(o);
            for (Object c : Json.arr(p.get("children"))) {
                if (str(Json.obj(c).get("id")).equals(id)) {
                    Map<String, Object> m = new LinkedHashMap<>(Json.obj(c));
                    m.put("package", p.get("name"));
                    return m;
                }
            }
        }
        return null;
    }

    Map<String, Object> payment(Req r, String type, String packageId, String typeName, double price, String payType, Ad ad) {
        String id = nextId();
        String base = host(r) + "moba/v2/payment/" + id;
        // Every payment starts as "neplatita", and nothing here changes transaction_status, so no
        // order ever completes.
        Map<String, Object> p = Json.map("id", id, "user_id", r.user.id, "transaction_status", "neplatita", "type", type,
                "package_id", packageId, "order_id", "CMD" + id, "price", String.format(Locale.ROOT, "%.2f", price),
                "updated_at", new SimpleDateFormat("dd.MM.yyyy HH:mm", Locale.ROOT).format(new Date()),
                "payment_type", payType, "type_name", typeName, "ad_title", ad == null ? "" : ad.title,
                "status_color", "#e53935", "bill", Json.map("download_bill_url", "", "request_bill_url", base + "/invoice"),
                "pay_url", base);
        payments.put(id, p);
        return p;
    }

    /** payment/{id}/invoice records the row's bill request; the bill is then listed and served as a PDF at payment/{id}/invoice.pdf. */
    private Object invoice(Req r, Map<String, Object> p, String what) {
        Map<String, Object> bill = Json.obj(p.get("bill"));
        if (what.equals("invoice")) {
            bill.put("download_bill_url", host(r) + "moba/v2/payment/" + p.get("id") + "/invoice.pdf");
            return Resp.html("<html><body><h1>Factura pentru comanda " + p.get("order_id") + " a fost solicitata</h1></body></html>");
        }
        return what.equals("invoice.pdf") && !str(bill.get("download_bill_url")).isEmpty() ? Resp.pdf(str(p.get("order_id")))
                : new Resp(404, Json.write(err("Factura nu a fost solicitata")));
    }

    private Object newPromotion(Req r) {
        Ad a = own(r, r.p("ad_id"));
        if (a == null) return err("Anuntul nu exista");
        List<Map<String, Object>> items = new ArrayList<>();
        for (String id : r.p("promotions").split(",")) {
            Map<String, Object> it = promoItem(id.trim());
            if (it != null) items.add(it);
        }
        if (items.isEmpty()) return err("Alege o promovare");
        String pay = r.p("payment").isEmpty() ? "card" : r.p("payment");
        double total = 0;
        for (Map<String, Object> it : items) total += num(it.get(pay.equals("sms") ? "sms_price" : pay.equals("account") ? "account_price" : "card_price"));
        // Free items, and a total paid from the user's credit (the marketplace's own money), apply at once.
        boolean fromCredit = pay.equals("account") && total > 0;
        if (fromCredit && total > r.user.amount) return err("Creditul din cont nu acopera plata");
        if (total <= 0 || fromCredit) {
            r.user.amount -= (int) Math.round(total);
            for (Map<String, Object> it : items) {
                if (!"publish".equals(it.get("package"))) {
                    if (!a.promotions.contains(str(it.get("package")))) a.promotions.add(str(it.get("package")));
                } else if (a.status.equals("waiting-payment")) { // the publishing fee puts a waiting ad online
                    a.status = "active";
                    a.listedAt = System.currentTimeMillis();
                }
            }
            return ok("message", fromCredit ? "Plata din credit a fost efectuata" : "Promovarea a fost activata");
        }
        // A card or SMS payment only opens a pending order. Since no payment completes here, these
        // promotions are never added to the ad.
        String names = items.stream().map(it -> str(it.get("title"))).collect(Collectors.joining(", "));
        Map<String, Object> p = payment(r, "promotion", r.p("promotions"), names, total, pay, a);
        return ok("html", "<html><body><form method=\"get\" action=\"" + p.get("pay_url") + "\"><p>" + names + ": "
                + p.get("price") + " lei</p><button type=\"submit\">Plateste</button></form></body></html>",
                "payment_id", p.get("id"), "message", "Plata este in asteptare");
    }

    /** The slots grouped as AdParser.parseSlots reads them: {premium|homepage|top_listing: {slots: [...]}}. */
    private Object agencySlots(Req r) {
        User u = r.user;
        Map<String, String> groups = Map.of("premium-ads", "premium", "promote-first-page", "homepage", "top-listing", "top_listing");
        Map<String, Object> res = Json.map("success", true);
        for (String g : groups.values()) res.put(g, Json.map("slots", new ArrayList<>()));
        for (Ad a : mine(u, "active")) {
            for (String p : a.promotions) {
                String key = a.id + ":" + p;
                if (!groups.containsKey(p)) continue;
                slots.putIfAbsent(key, Json.map("promotion_id", key));
                List<Object> out = Json.arr(Json.obj(res.get(groups.get(p))).get("slots"));
                out.add(Json.map("promotion_id", key, "ad_id", a.id, "title", a.title, "price", a.price + " " + a.currency,
                        "image", a.images.isEmpty() ? "" : image(r, a.images.get(0)), "transaction_type", p,
                        "agent_name", u.name, "agent_photo", u.photo));
            }
        }
        return res;
    }

    private Object removeSlot(Req r) {
        Ad a = own(r, r.p("ad_id"));
        String promo = r.p("promotion_id").replaceFirst("^\\d+:", "");
        if (a == null || !a.promotions.remove(promo)) return Json.map("success", false, "message", "Promovarea nu exista");
        return Json.map("success", true, "message", "Promovarea a fost oprita");
    }

    private Object transferList(Req r) {
        String promo = r.p("promotion_id").replaceFirst("^\\d+:", "");
        List<Object> out = new ArrayList<>();
        for (Ad a : mine(r.user, "active")) {
            if (a.id.equals(r.p("ad_id")) || a.promotions.contains(promo)) continue;
            out.add(Json.map("ad_id", a.id, "title", a.title, "price", a.price + " " + a.currency,
                    "image", a.images.isEmpty() ? "" : image(r, a.images.get(0)), "transaction_type", promo,
                    "agent_name", r.user.name, "agent_photo", r.user.photo));
        }
        return Json.map("success", true, "ads", out);
    }

    private Object transferSlot(Req r) {
        Ad from = own(r, r.p("from_ad_id")), to = own(r, r.p("to_ad_id"));
        String promo = r.p("promotion_id").replaceFirst("^\\d+:", "");
        if (from == null || to == null || !from.promotions.contains(promo)) return Json.map("success", false, "message", "Transferul nu este posibil");
        if (to.promotions.contains(promo)) return Json.map("success", false, "message", "Anuntul are deja aceasta promovare");
        from.promotions.remove(promo);
        to.promotions.add(promo);
        return Json.map("success", true, "message", "Promovarea a fost mutata");
    }

    private Object loadCredit(Req r) {
        for (Object o : Json.arr(seed.get("credit_packages"))) {
            Map<String, Object> p = Json.obj(o);
            if (str(p.get("id")).equals(r.p("package_id")) || str(p.get("id")).equals(r.p("id"))) {
                // The order never completes here, so loading credit never raises user.amount.
                Map<String, Object> pay = payment(r, "credit", str(p.get("id")), "Credit " + str(p.get("price")) + " lei",
                        num(p.get("price")), r.p("payment_type").isEmpty() ? "card" : r.p("payment_type"), null);
                return ok("url", pay.get("pay_url"), "html", "<html><body><a href=\"" + pay.get("pay_url") + "\">Plateste "
                        + pay.get("price") + " lei</a></body></html>", "payment_id", pay.get("id"));
            }
        }
        return err("Alege un pachet de credit");
    }

    private Object accountBills(Req r) {
        List<Object> mine = payments.values().stream().filter(p -> r.user.id.equals(p.get("user_id")))
                .collect(Collectors.toList());
        java.util.Collections.reverse(mine);
        int page = Math.max(1, (int) (Double.isNaN(num(r.p("page"))) ? 1 : num(r.p("page"))));
        return Json.map("success", true, "orders", mine.subList(Math.min(mine.size(), (page - 1) * PER_PAGE), Math.min(mine.size(), page * PER_PAGE)),
                "info", Json.map("lastPage", Math.max(1, (mine.size() + PER_PAGE - 1) / PER_PAGE), "total", mine.size()),
                "amount", r.user.amount);
    }
}
