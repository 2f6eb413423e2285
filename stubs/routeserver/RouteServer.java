// Stand-in for the app's route server (AppInfo.getServer(), "http://api.routevendor.example"), which can't
// be had. It listens on 127.0.0.1, undoes the app's request encoding (AES keyed by the "timestamp" header,
// Base64) and answers the app's calls with JSON computed from the request and places.csv:
// locatable suggest/search, route search, route results, content update; plus the pages and images
// that its answers link to (GET).
package routeserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.zallavo.api.commons.ContentUpdate;
import com.zallavo.api.commons.ContentUpdateResponse;
import com.zallavo.api.geo.LatLon;
import com.zallavo.api.locatable.Coordinates;
import com.zallavo.api.locatable.Locatable;
import com.zallavo.api.locatable.LocatableResponse;
import com.zallavo.api.locatable.LocatableSuggestion;
import com.zallavo.api.locatable.LocatableSuggestionResponse;
import com.zallavo.api.locatable.LocatableType;
import com.zallavo.api.locatable.Location;
import com.zallavo.api.request.ServiceResponse;
import com.zallavo.api.routing.Route;
import com.zallavo.api.routing.RouteResponse;
import com.zallavo.api.routing.RouteSearchResponse;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicLong;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;
import javax.imageio.ImageIO;

import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.map.ObjectMapper;

import routeserver.Places.Place;

public final class RouteServer {

    private static final ObjectMapper JSON = new ObjectMapper();
    private static final String[] LOGOS = {"white_flat", "orange_flat", "silver_flat", "black_flat", "orange_white", "full_color", "light_silver_flat"};
    private static final String[] MENU_ICONS = {"white_flat", "orange_flat", "silver_flat", "black_flat", "blue_flat"};

    private final HttpServer http;
    private final ExecutorService pool = Executors.newCachedThreadPool();
    private final Places places = new Places();
    private final RoutePlanner planner = new RoutePlanner(places);
    private final Map<Long, RoutePlanner.Search> searches = new ConcurrentHashMap<>();
    private final AtomicLong searchIds = new AtomicLong();

    private RouteServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        http.createContext("/", this::handle);
        http.setExecutor(pool);
        http.start();
    }

    /** Starts a server on 127.0.0.1 at the port (0: a free one). */
    public static RouteServer start(int port) throws IOException {
        return new RouteServer(port);
    }

    public int getPort() {
        return http.getAddress().getPort();
    }

    /** The URL to give the app (system property zallavo.server). */
    public String getUrl() {
        return "http://127.0.0.1:" + getPort();
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    public static void main(String[] args) throws IOException {
        RouteServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("routeserver listening on " + server.getUrl());
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            String host = ex.getRequestHeaders().getFirst("Host");
            String base = "http://" + (host != null ? host : "127.0.0.1:" + getPort());
            if ("GET".equals(ex.getRequestMethod())) {
                get(ex, path, base);
                return;
            }
            JsonNode request = "POST".equals(ex.getRequestMethod()) ? read(ex) : null;
            if (request == null) {
                send(ex, 400, "text/plain; charset=UTF-8", "bad request".getBytes(StandardCharsets.UTF_8));
                return;
            }
            ServiceResponse answer = answer(path, request, base);
            if (answer == null) {
                send(ex, 404, "text/plain; charset=UTF-8", "not found".getBytes(StandardCharsets.UTF_8));
                return;
            }
            answer.setRequestReference(request.path("id").asLong());
            if (answer.getResponseStatusCode() == 0) {
                answer.setResponseStatusCode(200);
            }
            send(ex, 200, "application/json; charset=UTF-8", JSON.writeValueAsBytes(answer));
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "text/plain; charset=UTF-8", "server error".getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    /** The body decrypted with the key from the "timestamp" header, as JSON; null if that fails. */
    private static JsonNode read(HttpExchange ex) {
        try {
            long timestamp = Long.parseLong(ex.getRequestHeaders().getFirst("timestamp").trim());
            String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            Cipher cipher = Cipher.getInstance("AES");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(secret(timestamp).getBytes(StandardCharsets.UTF_8), "AES"));
            byte[] plain = cipher.doFinal(Base64.getMimeDecoder().decode(body));
            return JSON.readTree(new String(plain, StandardCharsets.UTF_8));
        } catch (Exception e) {
            return null;
        }
    }

    /** The key as SimpleStringCipher.buildSecret makes it from the timestamp. */
    static String secret(long timestamp) {
        String secret = String.valueOf(timestamp * 42);
        if (secret.length() < 16) {
            secret = String.valueOf((long) (timestamp * 42 * Math.pow(10, 16 - secret.length())));
        }
        return secret.substring(0, 16);
    }

    private ServiceResponse answer(String path, JsonNode request, String base) {
        String language = request.path("language").asText();
        int max = request.path("maximalResults").asInt(-1);
        switch (path) {
            case "/v1/locatable/suggest/post": {
                LocatableSuggestionResponse response = new LocatableSuggestionResponse();
                response.setLocatableSuggestions(new ArrayList<>());
                for (Place p : places.containing(request.path("searchQuery").asText())) {
                    if (max <= 0 || response.getLocatableSuggestions().size() < max) {
                        LocatableSuggestion suggestion = new LocatableSuggestion();
                        suggestion.setName(p.name);
                        response.getLocatableSuggestions().add(suggestion);
                    }
                }
                return response;
            }
            case "/v1/locatable/search/post": {
                LocatableResponse response = new LocatableResponse();
                response.setLocatables(new ArrayList<>());
                Place p = places.best(request.path("searchQuery").asText());
                if (p != null) {
                    response.addLocatable(locatable(p));
                }
                return response;
            }
            case "/v1/routing/search/post/b": {
                Place from = places.byId(parseLong(request.path("origin").asText()));
                Place to = places.byId(parseLong(request.path("destination").asText()));
                String arrival = request.path("arrivalTimestamp").asText();
                String departure = request.path("departureTimestamp").asText();
                if (from == null || to == null) {
                    return null;
                }
                long time = !arrival.isEmpty() ? parseLong(arrival) : !departure.isEmpty() ? parseLong(departure) : System.currentTimeMillis();
                long id = searchIds.incrementAndGet();
                searches.put(id, new RoutePlanner.Search(id, from, to, time, !arrival.isEmpty(), "de".equals(language)));
                RouteSearchResponse response = new RouteSearchResponse();
                response.setRouteSearchId(String.valueOf(id));
                return response;
            }
            case "/v1/routing/result/post": {
                RoutePlanner.Search search = searches.get(parseLong(request.path("routeSearchId").asText()));
                RouteResponse response = new RouteResponse();
                response.setRoutes(search == null ? new ArrayList<>()
                        : planner.routes(search, request.path("orderBy").path(0).asText(), max, base));
                return response;
            }
            case "/v1/content/update/post":
                return contentUpdate(request.path("accessInfo").path("accessChannel").path("softwareVersion").asText(), base);
            default:
                return null;
        }
    }

    private static Locatable locatable(Place p) {
        Coordinates coordinates = new Coordinates(p.lat, p.lon);
        coordinates.setId(p.coordinatesId);
        Location location = new Location();
        location.setId(p.id);
        location.setName(p.name);
        location.setCoordinates(coordinates);
        Locatable locatable = new Locatable();
        locatable.setName(p.name);
        locatable.setLocatableType(p.station ? LocatableType.Place : LocatableType.Address);
        locatable.setLocation(location);
        return locatable;
    }

    /** 590 below routeserver.minimalVersion, 580 below routeserver.newestVersion, else 200 with today's content. */
    private ContentUpdateResponse contentUpdate(String version, String base) {
        ContentUpdateResponse response = new ContentUpdateResponse();
        String minimal = System.getProperty("routeserver.minimalVersion");
        String newest = System.getProperty("routeserver.newestVersion");
        // A version that doesn't start with a number (the app's fallback text) counts as current.
        boolean known = version.matches("\\d.*");
        if (known && minimal != null && compareVersions(version, minimal) < 0) {
            response.setResponseStatusCode(590);
        } else if (known && newest != null && compareVersions(newest, version) > 0) {
            response.setResponseStatusCode(580);
        } else {
            ZoneId zone = ZoneId.of(System.getProperty("routeserver.timeZone", "Europe/Berlin"));
            LocalDate today = LocalDate.now(zone);
            String day = today.format(DateTimeFormatter.BASIC_ISO_DATE);
            int n = today.getDayOfYear();
            Place place = places.all.get(n % places.all.size());
            String images = base + "/v1/content/image/";
            ContentUpdate content = new ContentUpdate();
            content.setId(Long.parseLong(day));
            content.setImagePosition(new LatLon(place.lat, place.lon));
            content.setImageTitle(place.name);
            content.setImageCopyright("routeserver stand-in");
            content.setWallpaperPortraitUrl(images + "wallpaper_portrait_" + day + ".png");
            content.setWallpaperLandscapeUrl(images + "wallpaper_landscape_" + day + ".png");
            content.setAdvertiserLogoUrl(images + "advertiser_logo_" + day + ".png");
            content.setMenuIconUrl(images + "menu_icon_" + MENU_ICONS[n % MENU_ICONS.length] + ".png");
            content.setHistoryMenuIconUrl(images + "history_menu_icon_" + MENU_ICONS[n % MENU_ICONS.length] + ".png");
            content.setZallavoLogoUrl(images + "logo_" + LOGOS[n % LOGOS.length] + ".png");
            content.setAdTitle("Ziel des Tages: " + place.name);
            content.setAdSubTitle(today.format(DateTimeFormatter.ofPattern("dd.MM.yyyy")));
            content.setAdDetailUrl("<b>" + esc(place.name) + "</b><br/>" + String.format(java.util.Locale.ROOT,
                    "%.4f, %.4f", place.lat, place.lon));
            content.setAdvertiserName("routeserver");
            content.setAdvertiserUrl(base + "/v1/content/ad?day=" + day);
            content.setValidFrom(today.atStartOfDay(zone).toInstant().toEpochMilli());
            content.setValidTo(today.plusDays(1).atStartOfDay(zone).toInstant().toEpochMilli() - 1);
            response.setContentUpdate(content);
            response.setResponseStatusCode(200);
        }
        return response;
    }

    /** Compares dotted versions part by part as numbers (a part's leading digits; none: 0). */
    static int compareVersions(String a, String b) {
        String[] x = a.trim().split("\\.");
        String[] y = b.trim().split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int c = Long.compare(number(i < x.length ? x[i] : ""), number(i < y.length ? y[i] : ""));
            if (c != 0) {
                return c;
            }
        }
        return 0;
    }

    private static long number(String part) {
        String digits = part.replaceAll("^(\\d*).*$", "$1");
        return digits.isEmpty() ? 0 : Long.parseLong(digits);
    }

    private static long parseLong(String text) {
        try {
            return Long.parseLong(text.trim());
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    /** GET: placeholder PNGs, the ordering page of a route, the ad page and a start page. */
    private void get(HttpExchange ex, String path, String base) throws IOException {
        String query = ex.getRequestURI().getQuery() == null ? "" : ex.getRequestURI().getQuery();
        if (path.startsWith("/v1/content/image/") && path.endsWith(".png")) {
            String name = path.substring("/v1/content/image/".length());
            send(ex, 200, "image/png", png(name));
        } else if (path.equals("/v1/offering")) {
            String page = offeringPage(param(query, "search"), param(query, "route"), base);
            if (page == null) {
                send(ex, 404, "text/plain; charset=UTF-8", "not found".getBytes(StandardCharsets.UTF_8));
            } else {
                send(ex, 200, "text/html; charset=UTF-8", page.getBytes(StandardCharsets.UTF_8));
            }
        } else if (path.equals("/v1/content/ad") || path.equals("/")) {
            String day = param(query, "day");
            send(ex, 200, "text/html; charset=UTF-8", html("routeserver",
                    "<p>Route server stand-in" + (day.isEmpty() ? "" : ", content of " + esc(day)) + ".</p>")
                    .getBytes(StandardCharsets.UTF_8));
        } else {
            send(ex, 404, "text/plain; charset=UTF-8", "not found".getBytes(StandardCharsets.UTF_8));
        }
    }

    private String offeringPage(String searchId, String routeRef, String base) {
        RoutePlanner.Search search = searches.get(parseLong(searchId));
        if (search == null) {
            return null;
        }
        for (Route r : planner.routes(search, "duration", -1, base)) {
            if (String.valueOf(r.getReference()).equals(routeRef)) {
                StringBuilder body = new StringBuilder("<h1>" + esc(search.from.name) + " &rarr; " + esc(search.to.name) + "</h1>");
                body.append("<p>").append(r.getDeparture().getDate()).append(' ').append(r.getDeparture().getTime())
                        .append(" &ndash; ").append(r.getArrival().getDate()).append(' ').append(r.getArrival().getTime())
                        .append(" (").append(esc(r.getTravelTime())).append(")</p><ul>");
                r.getRouteSegments().forEach(s -> body.append("<li>").append(s.getDepartureTime()).append(' ')
                        .append(esc(s.getOrigin())).append(" &rarr; ").append(s.getArrivalTime()).append(' ')
                        .append(esc(s.getDestination())).append(": ").append(esc(s.getMeansOfTransportName())).append("</li>"));
                body.append("</ul><p>").append(r.getTransportationOfferings().get(0).getPrice().getPriceLabelHtml())
                        .append(" &ndash; ").append(esc(r.getTransportationOfferings().get(0).getProvider().getName())).append("</p>");
                return html(esc(r.getTransportationOfferings().get(0).getTransportationOfferingTypeLabel()), body.toString());
            }
        }
        return null;
    }

    private static String param(String query, String name) {
        for (String pair : query.split("&")) {
            if (pair.startsWith(name + "=")) {
                return pair.substring(name.length() + 1);
            }
        }
        return "";
    }

    private static String html(String title, String body) {
        return "<!DOCTYPE html><html><head><meta charset=\"UTF-8\"><title>" + title + "</title></head><body>" + body + "</body></html>";
    }

    private static String esc(String text) {
        return text == null ? "" : text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    /** A gradient placeholder whose colour comes from the name; wallpapers in their orientation. */
    static byte[] png(String name) throws IOException {
        int w = name.startsWith("wallpaper_portrait") ? 360 : name.startsWith("wallpaper_landscape") ? 640 : 96;
        int h = name.startsWith("wallpaper_portrait") ? 640 : name.startsWith("wallpaper_landscape") ? 360 : 96;
        float hue = (name.hashCode() & 0xffff) / 65535f;
        BufferedImage image = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < h; y++) {
            int rgb = Color.HSBtoRGB(hue, 0.55f, 0.95f - 0.5f * y / h);
            for (int x = 0; x < w; x++) {
                image.setRGB(x, y, rgb);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length);
        ex.getResponseBody().write(body);
    }
}
