// Part of the stand-in for the app's route server ("http://api.routevendor.example"): computes the
// routes between two places (legs by mode, times from the asked time, prices, encoded polylines).
package routeserver;

import com.zallavo.api.commons.Price;
import com.zallavo.api.commons.Provider;
import com.zallavo.api.routing.FormatedDateTime;
import com.zallavo.api.routing.FormatedTransportMode;
import com.zallavo.api.routing.GooglePolyline;
import com.zallavo.api.routing.Route;
import com.zallavo.api.routing.RouteGeometry;
import com.zallavo.api.routing.RouteSegment;
import com.zallavo.api.routing.TransportationOffering;

import java.time.Instant;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import routeserver.Places.Place;

final class RoutePlanner {

    /** A route search, kept by the server under its routeSearchId. */
    static final class Search {
        final long id;
        final Place from;
        final Place to;
        final long time;
        final boolean arriveBy;
        final boolean german;

        Search(long id, Place from, Place to, long time, boolean arriveBy, boolean german) {
            this.id = id;
            this.from = from;
            this.to = to;
            this.time = time;
            this.arriveBy = arriveBy;
            this.german = german;
        }
    }

    // mode -> {detour factor, top km/h, EUR per km, EUR base fare, g CO2 per km, extra minutes}
    private static final Map<String, double[]> MODES = Map.of(
            "WALK", new double[] {1.25, 4.5, 0, 0, 0, 0},
            "BIKE", new double[] {1.25, 15, 0, 0, 0, 0},
            "PRIVATE_VEHICLE", new double[] {1.25, 85, 0.15, 0, 140, 5},
            "TAXI", new double[] {1.25, 85, 2.2, 4, 140, 8},
            "RAILWAY", new double[] {1.2, 95, 0.18, 3, 35, 0},
            "HIGHSPEED_RAILWAY", new double[] {1.15, 170, 0.25, 6, 30, 0},
            "INTERCITY_BUS", new double[] {1.3, 70, 0.07, 4, 30, 0},
            "RIDESHARE", new double[] {1.25, 85, 0.06, 2, 50, 5});

    // mode -> {German name, English name, provider, line colour}
    private static final Map<String, String[]> NAMES = Map.of(
            "WALK", new String[] {"Fußweg", "Walk", "google", "#84c225"},
            "BIKE", new String[] {"Fahrrad", "Bike", "google", "#61bf1a"},
            "PRIVATE_VEHICLE", new String[] {"Auto", "Car", "google", "#8f5444"},
            "TAXI", new String[] {"Taxi", "Taxi", "google", "#f2c200"},
            "RAILWAY", new String[] {"Zug", "Train", "RailCo", "#cc0000"},
            "HIGHSPEED_RAILWAY", new String[] {"Schnellzug", "High-speed train", "RailCo", "#cc0000"},
            "INTERCITY_BUS", new String[] {"Fernbus", "Coach", "CoachCo", "#73b022"},
            "RIDESHARE", new String[] {"Mitfahrgelegenheit", "Rideshare", "RideCo", "#e6b012"});

    private static final long MINUTE = 60_000L;

    /** One leg of a route, with its times once the route is timed. */
    private static final class Leg {
        final String mode;
        final Place from;
        final Place to;
        final double km;
        final int minutes;
        final double price;
        final double co2;
        long dep;
        long arr;

        Leg(String mode, Place from, Place to) {
            double[] m = MODES.get(mode);
            this.mode = mode;
            this.from = from;
            this.to = to;
            this.km = Places.km(from, to) * m[0];
            double kmh = m[1] > 20 ? Math.min(m[1], 25 + km / 2) : m[1];
            this.minutes = (int) Math.ceil(km / kmh * 60 + m[5]);
            this.price = m[2] == 0 ? 0 : Math.round((m[3] + km * m[2]) * 10) / 10.0;
            this.co2 = km * m[4] / 1000;
        }

        boolean scheduled() {
            return !"google".equals(NAMES.get(mode)[2]);
        }
    }

    /** A computed route with the figures it is sorted by. */
    private static final class Plan {
        Route route;
        int minutes;
        double price;
        int segments;
    }

    private final Places places;

    RoutePlanner(Places places) {
        this.places = places;
    }

    /** The routes for a search, sorted by "duration", "price" or "transfer" (number of segments). */
    List<Route> routes(Search s, String orderBy, int max, String base) {
        double d = Places.km(s.from, s.to);
        List<List<Leg>> variants = new ArrayList<>();
        if (d < 6) {
            variants.add(List.of(new Leg("WALK", s.from, s.to)));
        }
        if (d < 30) {
            variants.add(List.of(new Leg("BIKE", s.from, s.to)));
            variants.add(List.of(new Leg("TAXI", s.from, s.to)));
        }
        variants.add(List.of(new Leg("PRIVATE_VEHICLE", s.from, s.to)));
        if (d >= 20) {
            variants.add(rail("RAILWAY", s, d > 250));
        }
        if (d >= 150) {
            variants.add(rail("HIGHSPEED_RAILWAY", s, false));
        }
        if (d >= 40) {
            variants.add(List.of(new Leg("INTERCITY_BUS", s.from, s.to)));
        }
        if (d >= 30) {
            variants.add(List.of(new Leg("RIDESHARE", s.from, s.to)));
        }
        List<Plan> plans = new ArrayList<>();
        for (int i = 0; i < variants.size(); i++) {
            plans.add(plan(s.id * 100 + i + 1, variants.get(i), s, base));
        }
        Comparator<Plan> byDuration = Comparator.comparingInt(p -> p.minutes);
        Comparator<Plan> byPrice = Comparator.comparingDouble(p -> p.price);
        if ("price".equals(orderBy)) {
            plans.sort(byPrice.thenComparing(byDuration));
        } else if ("transfer".equals(orderBy)) {
            plans.sort(Comparator.comparingInt((Plan p) -> p.segments).thenComparing(byDuration));
        } else {
            plans.sort(byDuration.thenComparing(byPrice));
        }
        List<Route> routes = new ArrayList<>();
        for (Plan p : plans.subList(0, max > 0 ? Math.min(max, plans.size()) : plans.size())) {
            routes.add(p.route);
        }
        return routes;
    }

    /** Walk to the station, one or two trains (changing near the middle), walk from the station. */
    private List<Leg> rail(String mode, Search s, boolean change) {
        Place a = places.station(s.from);
        Place b = places.station(s.to);
        Place via = change ? places.via(a, b) : null;
        List<Leg> legs = new ArrayList<>();
        if (a != s.from) {
            legs.add(new Leg("WALK", s.from, a));
        }
        if (via != null) {
            legs.add(new Leg(mode, a, via));
            legs.add(new Leg(mode, via, b));
        } else {
            legs.add(new Leg(mode, a, b));
        }
        if (b != s.to) {
            legs.add(new Leg("WALK", b, s.to));
        }
        return legs;
    }

    /** Times the legs (scheduled ones on a 5 minute grid, 8 minutes to change) and builds the route. */
    private Plan plan(long ref, List<Leg> legs, Search s, String base) {
        long grid = 5 * MINUTE;
        long t = s.time;
        if (s.arriveBy) {
            for (int i = legs.size() - 1; i >= 0; i--) {
                Leg leg = legs.get(i);
                if (leg.scheduled()) {
                    boolean change = i + 1 < legs.size() && legs.get(i + 1).scheduled();
                    t = Math.floorDiv(t - (change ? 8 * MINUTE : 0), grid) * grid;
                }
                leg.arr = t;
                leg.dep = t - leg.minutes * MINUTE;
                t = leg.dep;
            }
        } else {
            for (int i = 0; i < legs.size(); i++) {
                Leg leg = legs.get(i);
                if (leg.scheduled()) {
                    boolean change = i > 0 && legs.get(i - 1).scheduled();
                    t = -Math.floorDiv(-(t + (change ? 8 * MINUTE : 0)), grid) * grid;
                }
                leg.dep = t;
                leg.arr = t + leg.minutes * MINUTE;
                t = leg.arr;
            }
        }
        Leg first = legs.get(0);
        Leg last = legs.get(legs.size() - 1);
        Leg main = legs.stream().filter(l -> !"WALK".equals(l.mode)).findFirst().orElse(first);
        Locale locale = s.german ? Locale.GERMANY : Locale.UK;
        Plan plan = new Plan();
        plan.minutes = (int) ((last.arr - first.dep) / MINUTE);
        plan.price = legs.stream().mapToDouble(l -> l.price).sum();
        plan.segments = legs.size();

        Route route = new Route();
        route.setReference(ref);
        route.setDeparture(dateTime(first.dep));
        route.setArrival(dateTime(last.arr));
        route.setTravelTime(duration(plan.minutes));
        route.setTravelCosts(money(plan.price, locale));
        route.setTravelDistance(distance(legs.stream().mapToDouble(l -> l.km).sum(), locale));
        route.setTravelEmisssion(co2(legs.stream().mapToDouble(l -> l.co2).sum(), locale));
        route.setNumberOfTransfer(String.valueOf(Math.max(0, legs.stream().filter(Leg::scheduled).count() - 1)));
        route.setTransportMode(new ArrayList<>());
        route.setRouteSegments(new ArrayList<>());
        route.setRouteGeometry(new RouteGeometry());

        TransportationOffering offering = new TransportationOffering();
        offering.setId(String.valueOf(ref));
        boolean navigation = !main.scheduled();
        offering.setTransportationOfferingType(navigation ? "NAVIGATION" : "TICKET");
        offering.setTransportationOfferingTypeLabel(navigation ? "Navigation" : s.german ? "Fahrkarte" : "Ticket");
        offering.setTransportationOfferingActionLabel(navigation ? s.german ? "Navigieren" : "Navigate" : s.german ? "Buchen" : "Book");
        offering.setOrderingReference(base + "/v1/offering?search=" + s.id + "&route=" + ref);
        offering.setProvider(new Provider(NAMES.get(main.mode)[2], base + "/"));

        Price price = new Price();
        price.setAmount(plan.price);
        price.setCurrenyCode("EUR");
        price.setCurrenySymbol("€");
        price.setPriceLabelText(money(plan.price, locale));
        price.setPriceLabelHtml(money(plan.price, locale).replace(" €", "&nbsp;&euro;"));
        price.setPriceType(plan.price == 0 ? s.german ? "Kostenlos" : "Free"
                : "TAXI".equals(main.mode) ? s.german ? "Taxitarif" : "Taxi fare"
                : navigation ? s.german ? "Spritkosten" : "Fuel costs" : s.german ? "Normalpreis" : "Standard fare");
        price.setPriceClass(main.mode.endsWith("RAILWAY") ? s.german ? "2. Klasse" : "2nd class" : "");
        offering.setPrice(price);
        route.addTransportationOffering(offering);

        double[] box = {90, 180, -90, -180};
        for (int i = 0; i < legs.size(); i++) {
            Leg leg = legs.get(i);
            String[] names = NAMES.get(leg.mode);
            FormatedTransportMode mode = new FormatedTransportMode();
            mode.setName(names[s.german ? 0 : 1]);
            mode.setTransportationModeType(leg.mode);
            if (route.getTransportMode().stream().noneMatch(m -> m.getTransportationModeType().equals(leg.mode))) {
                route.getTransportMode().add(mode);
            }
            offering.addRouteSegmentsId(ref * 10 + i);
            offering.addRouteSegmentTransportationMode(mode);

            GooglePolyline line = new GooglePolyline();
            line.setEncodedPoints(polyline(leg.from, leg.to, Math.max(2, (int) Math.min(20, leg.km / 10) + 2)));
            line.setColor(names[3]);
            line.setOpacity(0.8f);
            line.setLineWeight("WALK".equals(leg.mode) ? 3 : 5);
            route.getRouteGeometry().addGooglePolyline(line);
            box = new double[] {Math.min(box[0], Math.min(leg.from.lat, leg.to.lat)), Math.min(box[1], Math.min(leg.from.lon, leg.to.lon)),
                    Math.max(box[2], Math.max(leg.from.lat, leg.to.lat)), Math.max(box[3], Math.max(leg.from.lon, leg.to.lon))};

            RouteSegment seg = new RouteSegment();
            seg.setId(ref * 10 + i);
            seg.setOrigin(leg.from.name);
            seg.setDestination(leg.to.name);
            seg.setDepartureDate(dateTime(leg.dep).getDate());
            seg.setDepartureTime(dateTime(leg.dep).getTime());
            seg.setArrivalDate(dateTime(leg.arr).getDate());
            seg.setArrivalTime(dateTime(leg.arr).getTime());
            seg.setTravelTime(duration(leg.minutes));
            seg.setTravelCosts(money(leg.price, locale));
            seg.setTravelDistance(distance(leg.km, locale));
            seg.setTravelEmisssion(co2(leg.co2, locale));
            seg.setMeansOfTransportName(vehicle(leg, names[s.german ? 0 : 1]));
            seg.setMeansOfTransportStatus(leg.scheduled() ? s.german ? "pünktlich" : "on time" : null);
            seg.setTransportProviderName(names[2]);
            seg.setTransportModeType(leg.mode);
            long wait = i == 0 ? 0 : (leg.dep - legs.get(i - 1).arr) / MINUTE;
            if (wait > 0) {
                seg.setTransferTimeText(wait + (s.german ? " min Umstieg" : " min to change"));
            }
            seg.setRouteSegementGeometry(line);
            route.getRouteSegments().add(seg);
        }
        double span = Math.max(0.005, Math.max(box[2] - box[0], box[3] - box[1]));
        int zoom = (int) Math.max(3, Math.min(17, Math.floor(Math.log(360 / span) / Math.log(2)) - 1));
        route.getRouteGeometry().getGooglePolylines().forEach(l -> l.setZoomFactor(zoom));
        plan.route = route;
        return plan;
    }

    /** Line name: a train or bus number computed from the leg's ends, else the mode's name. */
    private static String vehicle(Leg leg, String modeName) {
        int number = 100 + Math.floorMod((leg.from.name + leg.to.name).hashCode(), 900);
        switch (leg.mode) {
            case "HIGHSPEED_RAILWAY": return "ICE " + number;
            case "RAILWAY": return (leg.km < 120 ? "RE " : "IC ") + number;
            case "INTERCITY_BUS": return modeName + " " + number;
            default: return modeName;
        }
    }

    FormatedDateTime dateTime(long millis) {
        ZoneId zone = ZoneId.of(System.getProperty("routeserver.timeZone", "Europe/Berlin"));
        FormatedDateTime dt = new FormatedDateTime();
        dt.setDate(DateTimeFormatter.ofPattern("dd.MM.yyyy").withZone(zone).format(Instant.ofEpochMilli(millis)));
        dt.setTime(DateTimeFormatter.ofPattern("HH:mm").withZone(zone).format(Instant.ofEpochMilli(millis)));
        dt.setTimeZone(zone.getId());
        return dt;
    }

    static String duration(int minutes) {
        return minutes < 60 ? minutes + " min" : minutes / 60 + " h" + (minutes % 60 == 0 ? "" : " " + minutes % 60 + " min");
    }

    static String money(double amount, Locale locale) {
        return String.format(locale, "%.2f €", amount);
    }

    private static String distance(double km, Locale locale) {
        return km < 10 ? String.format(locale, "%.1f km", km) : String.format(locale, "%.0f km", km);
    }

    private static String co2(double kg, Locale locale) {
        return String.format(locale, "%.1f kg CO2", kg);
    }

    /** n points from a to b, encoded with the Google polyline algorithm. */
    static String polyline(Place a, Place b, int n) {
        StringBuilder out = new StringBuilder();
        long lastLat = 0;
        long lastLon = 0;
        for (int i = 0; i < n; i++) {
            double f = (double) i / (n - 1);
            long lat = Math.round((a.lat + (b.lat - a.lat) * f) * 1e5);
            long lon = Math.round((a.lon + (b.lon - a.lon) * f) * 1e5);
            encode(lat - lastLat, out);
            encode(lon - lastLon, out);
            lastLat = lat;
            lastLon = lon;
        }
        return out.toString();
    }

    private static void encode(long value, StringBuilder out) {
        long v = value < 0 ? ~(value << 1) : value << 1;
        while (v >= 0x20) {
            out.append((char) ((0x20 | (v & 0x1f)) + 63));
            v >>= 5;
        }
        out.append((char) (v + 63));
    }
}
