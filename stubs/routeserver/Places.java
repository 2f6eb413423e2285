// Part of the stand-in for the app's route server ("http://api.routevendor.example"): its places,
// read from places.csv next to this class, with name search and nearest-place look-up.
package routeserver;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class Places {

    /** One place: a main station or a town centre. Stations made up for a town have id 0. */
    static final class Place {
        final long id;
        final long coordinatesId;
        final boolean station;
        final double lat;
        final double lon;
        final String name;

        Place(long id, long coordinatesId, boolean station, double lat, double lon, String name) {
            this.id = id;
            this.coordinatesId = coordinatesId;
            this.station = station;
            this.lat = lat;
            this.lon = lon;
            this.name = name;
        }
    }

    private static final Pattern LAT_LON = Pattern.compile("\\s*(-?\\d+(?:\\.\\d+)?)\\s*,\\s*(-?\\d+(?:\\.\\d+)?)\\s*");

    private static final String WORD_BREAK = "[^\\p{L}\\p{N}]+";

    final List<Place> all = new ArrayList<>();

    Places() throws IOException {
        try (InputStream in = Places.class.getResourceAsStream("places.csv")) {
            if (in == null) {
                throw new IOException("routeserver/places.csv is not on the class path");
            }
            BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8));
            for (String line; (line = reader.readLine()) != null;) {
                if (line.isBlank() || line.startsWith("#")) {
                    continue;
                }
                String[] f = line.split(";");
                all.add(new Place(Long.parseLong(f[0]), Long.parseLong(f[1]), "station".equals(f[2]),
                        Double.parseDouble(f[3]), Double.parseDouble(f[4]), f[5].trim()));
            }
        }
    }

    Place byId(long id) {
        for (Place p : all) {
            if (p.id == id) {
                return p;
            }
        }
        return null;
    }

    /** The places whose name contains the text (ignoring case); names starting with it first. */
    List<Place> containing(String text) {
        String q = normal(text);
        List<Place> found = new ArrayList<>();
        for (Place p : all) {
            if (!q.isEmpty() && p.name.toLowerCase(Locale.ROOT).contains(q)) {
                found.add(p);
            }
        }
        found.sort(Comparator.comparing((Place p) -> !p.name.toLowerCase(Locale.ROOT).startsWith(q))
                .thenComparing(p -> p.name));
        return found;
    }

    /** The nearest place for "lat,lon", else the best name match for the text; null if none. */
    Place best(String text) {
        Matcher m = LAT_LON.matcher(text);
        if (m.matches()) {
            return nearest(Double.parseDouble(m.group(1)), Double.parseDouble(m.group(2)), false);
        }
        String q = normal(text);
        Place best = null;
        double bestScore = 0;
        for (Place p : all) {
            double score = score(q, p.name.toLowerCase(Locale.ROOT));
            if (score > bestScore) {
                best = p;
                bestScore = score;
            }
        }
        return best;
    }

    /** Lower case, with the common short form "Hbf" written out. */
    private static String normal(String text) {
        return text.trim().toLowerCase(Locale.ROOT).replace("hbf", "hauptbahnhof");
    }

    /** Exact name > name starts with the text > name contains it > share of the name's words in the text. */
    private static double score(String q, String name) {
        if (q.isEmpty()) {
            return 0;
        }
        if (name.equals(q)) {
            return 1000;
        }
        if (name.startsWith(q)) {
            return 600 - name.length();
        }
        if (name.contains(q)) {
            return 400 - name.length();
        }
        List<String> queryWords = Arrays.asList(q.split(WORD_BREAK));
        int words = 0;
        int matched = 0;
        for (String w : name.split(WORD_BREAK)) {
            if (w.length() >= 3) {
                words++;
                matched += queryWords.contains(w) ? 1 : 0;
            }
        }
        return matched == 0 ? 0 : 100.0 * matched / words + matched;
    }

    Place nearest(double lat, double lon, boolean stationsOnly) {
        Place best = null;
        for (Place p : all) {
            if ((!stationsOnly || p.station) && (best == null || km(lat, lon, p.lat, p.lon) < km(lat, lon, best.lat, best.lon))) {
                best = p;
            }
        }
        return best;
    }

    /** The place itself if it is a station, else the nearest station within 15 km, else one made up nearby. */
    Place station(Place p) {
        if (p.station) {
            return p;
        }
        Place s = nearest(p.lat, p.lon, true);
        if (s != null && km(p, s) <= 15) {
            return s;
        }
        return new Place(0, 0, true, p.lat + 0.006, p.lon, p.name + " Bahnhof");
    }

    /** A station near the middle of a and b to change trains at, or null if none lies near it. */
    Place via(Place a, Place b) {
        double lat = (a.lat + b.lat) / 2;
        double lon = (a.lon + b.lon) / 2;
        Place best = null;
        for (Place p : all) {
            if (p.station && km(p, a) > 30 && km(p, b) > 30
                    && (best == null || km(lat, lon, p.lat, p.lon) < km(lat, lon, best.lat, best.lon))) {
                best = p;
            }
        }
        return best != null && km(lat, lon, best.lat, best.lon) < km(a, b) / 3 ? best : null;
    }

    static double km(Place a, Place b) {
        return km(a.lat, a.lon, b.lat, b.lon);
    }

    /** Great-circle distance (haversine) in km. */
    static double km(double lat1, double lon1, double lat2, double lon2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLon = Math.toRadians(lon2 - lon1);
        double h = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLon / 2), 2);
        return 2 * 6371.0 * Math.asin(Math.min(1, Math.sqrt(h)));
    }
}
