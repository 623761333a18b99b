// Stand-in for the backend's courier endpoints (courier/*): shipping orders for my ads, priced and tracked locally.
package server;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.stream.Collectors;

import server.Backend.Ad;
import server.LocalServer.Req;

/** Orders live in Backend.orders; one is delivered two days after its pickup date, unless cancelled. */
final class Courier {
    private static final String[] FIELDS = {"package_content", "weight", "nr_packages", "package_type", "package_length",
            "package_width", "package_height", "date", "time_start", "time_end", "iban", "payment_type", "ramburs",
            "declared_value", "open_package"};
    private static final String[] PERSON = {"name", "phone", "email", "company_name", "address", "postal_code", "location_city_id"};

    private Courier() {
    }

    static Object handle(Backend b, Req r, String action) {
        switch (action) {
            case "init": return init(b, r);
            case "dates": return dates();
            case "hours": return hours(r.p("date"));
            case "transport-price": return price(r);
            case "cities-excluded": // ids, as the callers compare them (LocationPresenter, Contact.isCityAllowed)
                return Json.map("success", true, "cities", b.cities.stream().filter(c -> Boolean.TRUE.equals(c.get("no_courier")))
                        .map(c -> Backend.str(c.get("id"))).collect(Collectors.toList()));
            case "call": return call(b, r);
            case "list": return list(b, r);
            case "tracking": return tracking(b, r.p("awb"));
            case "cancel": {
                Map<String, Object> o = byAwb(b, r, r.p("awb"));
                if (o == null || !"progress".equals(state(o))) return Json.map("success", false, "message", "Comanda nu mai poate fi anulata");
                o.put("cancelled", true);
                status(o, "Comanda a fost anulata", false);
                return Json.map("success", true, "message", "Comanda a fost anulata");
            }
            case "delete": {
                Map<String, Object> o = b.orders.get(r.p("id"));
                if (o == null || !r.user.id.equals(o.get("user_id")) || "progress".equals(state(o))) {
                    return Json.map("success", false, "message", "Comanda nu poate fi stearsa");
                }
                b.orders.remove(r.p("id"));
                return Json.map("success", true, "message", "Comanda a fost stearsa");
            }
            default:
                return Json.map("success", false, "message", "Actiune necunoscuta");
        }
    }

    private static boolean shippable(Backend b, Ad a) {
        Map<String, Object> c = b.categories.get(a.categoryId);
        return a.status.equals("active") && c != null && Boolean.TRUE.equals(c.get("courier"));
    }

    private static Object init(Backend b, Req r) {
        Ad a = b.ads.get(r.p("ad_id"));
        if (a == null || !a.userId.equals(r.user.id) || !shippable(b, a)) {
            return Json.map("success", false, "message", "Anuntul nu poate fi trimis prin curier");
        }
        Map<String, Object> init = Json.map("ad_id", Long.parseLong(a.id), "image", a.images.isEmpty() ? "" : b.image(r, a.images.get(0)),
                "title", a.title, "price", a.price, "currency", a.currency, "ramburs", a.price, "show_fan", true, "show_cargus", true,
                "declared_value", a.price.isEmpty() ? "0.00" : a.price, "open_package", 0,
                "sender_name", r.user.name, "sender_phone", r.user.phone, "sender_email", r.user.email, "sender_company_name",
                Backend.str(r.user.company.get("company_name")), "sender_address", Backend.str(r.user.company.get("address")),
                "sender_postal_code", "", "sender_location_city_id", r.user.cityId);
        return Json.map("success", true, "message", "", "init", init);
    }

    private static Object dates() {
        List<Object> out = new ArrayList<>();
        Calendar c = Calendar.getInstance();
        SimpleDateFormat value = new SimpleDateFormat("yyyy-MM-dd", Locale.ROOT), title = new SimpleDateFormat("EEEE, dd.MM", new Locale("ro"));
        while (out.size() < 5) {
            c.add(Calendar.DAY_OF_MONTH, 1);
            int d = c.get(Calendar.DAY_OF_WEEK);
            if (d == Calendar.SATURDAY || d == Calendar.SUNDAY) continue;
            out.add(Json.map("value", value.format(c.getTime()), "title", title.format(c.getTime())));
        }
        return Json.map("success", true, "dates", out);
    }

    private static Object hours(String date) {
        if (!date.matches("\\d{4}-\\d{2}-\\d{2}")) return Json.map("success", false, "message", "Alege data ridicarii");
        List<String> start = new ArrayList<>(), end = new ArrayList<>();
        for (int h = 9; h <= 15; h++) start.add(String.format("%02d:00", h));
        for (int h = 12; h <= 18; h++) end.add(String.format("%02d:00", h));
        return Json.map("success", true, "hours", Json.map("start_times", start, "end_times", end));
    }

    private static Map<String, Object> quote(Req r) {
        double weight = Math.max(1, Backend.num(r.p("weight")));
        int count = Math.max(1, (int) Backend.num(r.p("nr_packages").isEmpty() ? "1" : r.p("nr_packages")));
        double transport = (15 + 1.5 * Math.ceil(weight)) * count + ("big".equals(r.p("package_type")) ? 10 : 0);
        double ramburs = Backend.num(r.p("ramburs"));
        boolean cod = !Double.isNaN(ramburs) && ramburs > 0;
        double codFee = cod ? 5 + ramburs * 0.01 : 0;
        return Json.map("success", true, "transport", money(transport), "ramburs_transport_price", cod ? money(codFee) : "false",
                "product", cod ? money(ramburs) : "false", "total", money(transport + codFee + (cod ? ramburs : 0)));
    }

    private static Object price(Req r) {
        if (Double.isNaN(Backend.num(r.p("weight")))) return Json.map("success", false, "message", "Greutatea nu este valida");
        if (r.p("sender_location_city_id").isEmpty() || r.p("receiver_location_city_id").isEmpty()) {
            return Json.map("success", false, "message", "Alege localitatile");
        }
        return quote(r);
    }

    private static String money(double v) {
        return String.format(Locale.ROOT, "%.2f", v);
    }

    private static Object call(Backend b, Req r) {
        Map<String, Object> errors = new LinkedHashMap<>();
        Ad a = b.ads.get(r.p("ad_id"));
        if (r.p("package_content").isEmpty()) errors.put("package_content", "Completeaza continutul coletului");
        if (!(Backend.num(r.p("weight")) > 0)) errors.put("weight", "Greutatea nu este valida");
        if (!r.p("package_type").matches("small|big")) errors.put("package_type", "Alege tipul coletului");
        if (!r.p("nr_packages").isEmpty() && !(Backend.num(r.p("nr_packages")) >= 1)) errors.put("nr_packages", "Numar de colete invalid");
        if (!r.p("date").matches("\\d{4}-\\d{2}-\\d{2}")) errors.put("date", "Alege data ridicarii");
        if (r.p("time_start").isEmpty()) errors.put("time_start", "Alege ora de inceput");
        if (r.p("time_end").isEmpty() || r.p("time_end").compareTo(r.p("time_start")) <= 0) errors.put("time_end", "Alege ora de sfarsit");
        if (Backend.num(r.p("ramburs")) > 0 && "iban".equals(r.p("payment_type")) && !r.p("iban").matches("RO\\d{2}[A-Z]{4}[0-9A-Z]{16}")) {
            errors.put("iban", "IBAN invalid");
        }
        if (!errors.isEmpty()) return Json.map("success", false, "errors", errors, "message", errors.values().iterator().next());
        for (String side : new String[]{"sender", "receiver"}) {
            if (r.p(side + "_name").isEmpty() || r.p(side + "_phone").isEmpty() || b.city(r.p(side + "_location_city_id")) == null) {
                return Json.map("success", false, "message", "Completeaza datele " + (side.equals("sender") ? "expeditorului" : "destinatarului"));
            }
        }
        if (a == null || !a.userId.equals(r.user.id) || !shippable(b, a)) return Json.map("success", false, "message", "Anuntul nu poate fi trimis prin curier");
        String id = b.nextId();
        Map<String, Object> details = new LinkedHashMap<>();
        for (String f : FIELDS) details.put(f, r.p(f));
        for (String side : new String[]{"sender", "receiver"}) for (String f : PERSON) details.put(side + "_" + f, r.p(side + "_" + f));
        Map<String, Object> q = quote(r);
        details.put("nr_packages", r.p("nr_packages").isEmpty() ? "1" : r.p("nr_packages"));
        details.put("transport_price", q.get("transport"));
        details.put("ramburs_price", "false".equals(q.get("ramburs_transport_price")) ? "0" : q.get("ramburs_transport_price"));
        details.put("courier_price", q.get("total"));
        details.put("ramburs", r.p("ramburs").isEmpty() ? "0" : r.p("ramburs"));
        details.put("open_package", "1".equals(r.p("open_package")) || "true".equals(r.p("open_package")) ? 1 : 0);
        Map<String, Object> o = Json.map("id", id, "user_id", r.user.id, "ad_id", a.id, "awb", "AWB" + (7000000 + Long.parseLong(id)),
                "details", details, "statuses", new ArrayList<>(), "cancelled", false,
                "firstImage", a.images.isEmpty() ? "" : b.image(r, a.images.get(0)));
        status(o, "Comanda a fost inregistrata", false);
        b.orders.put(id, o);
        return Json.map("success", true, "message", "Curierul a fost comandat", "awb", o.get("awb"), "id", id);
    }

    private static void status(Map<String, Object> o, String title, boolean error) {
        Json.arr(o.get("statuses")).add(Json.map("date", new SimpleDateFormat("dd.MM.yyyy HH:mm", Locale.ROOT).format(new Date()),
                "title", title, "message", title, "error", error, "tracking_status", Json.arr(o.get("statuses")).size() + 1));
    }

    /** progress, delivered (two days after the pickup date) or cancelled. */
    private static String state(Map<String, Object> o) {
        if (Boolean.TRUE.equals(o.get("cancelled"))) return "cancelled";
        try {
            Date pickup = new SimpleDateFormat("yyyy-MM-dd", Locale.ROOT).parse(Backend.str(Json.obj(o.get("details")).get("date")));
            if (System.currentTimeMillis() > pickup.getTime() + 2 * 86_400_000L) {
                if (Json.arr(o.get("statuses")).size() < 2) status(o, "Coletul a fost livrat", false);
                return "delivered";
            }
        } catch (java.text.ParseException ignored) {
            // an order always has a valid date (checked by call)
        }
        return "progress";
    }

    private static Map<String, Object> byAwb(Backend b, Req r, String awb) {
        for (Map<String, Object> o : b.orders.values()) if (awb.equals(o.get("awb")) && r.user.id.equals(o.get("user_id"))) return o;
        return null;
    }

    /** The app draws a fixed four-point timeline; the stage reached carries is_last_status, the ones after it are pending. */
    private static final String[] STAGES = {"Comanda a fost inregistrata", "Coletul a plecat spre destinatie",
            "Coletul a ajuns in localitatea destinatarului", "Coletul a fost livrat"};

    private static Object tracking(Backend b, String awb) {
        for (Map<String, Object> o : b.orders.values()) {
            if (awb.equals(o.get("awb"))) {
                String s = state(o);
                List<Object> recorded = Json.arr(o.get("statuses")), out = new ArrayList<>();
                int reached = s.equals("delivered") ? STAGES.length : Math.min(recorded.size(), STAGES.length - 1);
                for (int i = 0; i < STAGES.length; i++) {
                    Map<String, Object> at = i < recorded.size() ? Json.obj(recorded.get(i)) : Json.map();
                    out.add(Json.map("date", i < reached ? Backend.str(at.getOrDefault("date", "")) : "", "title", STAGES[i],
                            "message", i < reached ? Backend.str(at.getOrDefault("message", STAGES[i])) : "", "error", Boolean.TRUE.equals(at.get("error")),
                            "tracking_status", i + 1, "is_last_status", i == reached - 1));
                }
                return Json.map("success", true, "statuses", out, "is_last_status", !s.equals("progress"));
            }
        }
        return Json.map("success", false, "message", "AWB necunoscut");
    }

    private static Object list(Backend b, Req r) {
        String action = r.p("action").isEmpty() ? "list" : r.p("action");
        List<Object> items = new ArrayList<>();
        if (action.equals("list")) {
            for (Ad a : b.mine(r.user, "active")) {
                boolean sending = b.orders.values().stream().anyMatch(o -> a.id.equals(o.get("ad_id")) && "progress".equals(state(o)));
                if (shippable(b, a) && !sending) {
                    items.add(Json.map("id", Long.parseLong(a.id), "title", a.title, "price", a.price, "currency", a.currency,
                            "created_at", Backend.date(a.created), "firstImage", a.images.isEmpty() ? "" : b.image(r, a.images.get(0))));
                }
            }
        } else {
            for (Map<String, Object> o : b.orders.values()) {
                String s = state(o);
                if (!r.user.id.equals(o.get("user_id")) || (action.equals("progress") != s.equals("progress"))) continue;
                Map<String, Object> d = new LinkedHashMap<>(Json.obj(o.get("details")));
                d.put("id", o.get("id"));
                Map<String, Object> item = Json.map("id", Long.parseLong(Backend.str(o.get("id"))), "details", d, "awb", o.get("awb"),
                        "awb_pdf", Backend.host(r) + "awb/" + o.get("awb") + ".pdf", "firstImage", o.get("firstImage"), "provider_id", 2,
                        "courier_status", s.equals("progress") ? 1 : s.equals("delivered") ? 2 : 3,
                        "courier_status_text", s.equals("progress") ? "In curs de livrare" : s.equals("delivered") ? "Livrat" : "Anulat",
                        "courier_status_color", s.equals("progress") ? "#fb8c00" : s.equals("delivered") ? "#43a047" : "#e53935");
                for (String k : new String[]{"awb", "awb_pdf", "courier_status", "courier_status_text", "courier_status_color", "firstImage"}) d.put(k, item.get(k));
                items.add(0, item);
            }
        }
        int page = Math.max(1, (int) (Double.isNaN(Backend.num(r.p("page"))) ? 1 : Backend.num(r.p("page"))));
        int per = Backend.PER_PAGE;
        return Json.map("success", true, "searchData", Json.map("current_page", page, "total_results", items.size()),
                "adsPerPage", per, "ads", items.subList(Math.min(items.size(), (page - 1) * per), Math.min(items.size(), page * per)));
    }
}
