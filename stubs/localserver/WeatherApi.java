/*
 * Serves the weather and location routes that register attaches to a LocalServer. Each of the
 * seven handlers first bumps a per-path counter in a synchronized map, which requestCount sums by
 * prefix. Weather values are hashed with mix from the point's cell, its local day and a salt
 * number that differs per quantity (7 for temperature, 11 and 13 for sky, 17 for humidity, and so
 * on). That is why they repeat for the same cell and day without any stored state. Place lookups
 * scan the fixed PLACES table in order: nearest by great-circle distance below NEAR_KM, find by
 * lowercase prefix, and byCode and byAccessPoint by exact match.
 */
package localserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

/**
 * Stand-in for the weather and location servers. It keeps a small table of places and computes
 * the weather of any point from its coordinates and the date (a season and day-night curve with
 * a sky picked from a hash of place and day), so the same place and day always give the same
 * weather.
 * <ul>
 * <li>GET /v1/geocode/&lt;lat&gt;/&lt;lng&gt;/forecast/daily/10day.json, .../forecast/hourly/24hour.json,
 * .../observations/current.json: daily, hourly and current weather at the point.</li>
 * <li>GET /v3/location/point?geocode=lat,lng: the place nearest the point (404 beyond 300 km).</li>
 * <li>GET /v3/location/search?query=text: places whose name, state or country starts with the
 * text (404 when none does).</li>
 * <li>GET /api/forecasts?cc=code: daily, hourly, sun and alert sections of the place with that
 * code, each keyed by the code ({"rc":0} for an unknown code).</li>
 * <li>GET /api/city/search?cn=text: places as by /v3/location/search, in the short-key form.</li>
 * <li>POST /api/city/iplocate?lat=&amp;lng= with form field data (JSON with wifiAccessPoints): the
 * place nearest the coordinates when they are given, else the place the first access point is
 * known at (see byAccessPoint), else the place of the caller's address.</li>
 * <li>GET /location/pos?lat=&amp;lon=: {"ret":0,"data":"{\"ccode\":..}"} with the country code of
 * the nearest place.</li>
 * </ul>
 * requestCount tells how many requests a path has served, for a run or a test to read.
 */
public class WeatherApi {

    /** One place of the table. */
    static class Place {
        final String code;
        final String city;
        final String state;
        final String stateCode;
        final String country;
        final String countryCode;
        final double lat;
        final double lng;
        final String tz;
        final String postalCode;

        Place(String code, String city, String state, String stateCode, String country,
              String countryCode, double lat, double lng, String tz, String postalCode) {
            this.code = code;
            this.city = city;
            this.state = state;
            this.stateCode = stateCode;
            this.country = country;
            this.countryCode = countryCode;
            this.lat = lat;
            this.lng = lng;
            this.tz = tz;
            this.postalCode = postalCode;
        }

        String address() {
            return city + ", " + state + ", " + country;
        }
    }

    static final List<Place> PLACES = new ArrayList<Place>();

    static {
        PLACES.add(new Place("101", "San Francisco", "California", "CA", "United States", "US",
                37.7749, -122.4194, "America/Los_Angeles", "94103"));
        PLACES.add(new Place("102", "New York", "New York", "NY", "United States", "US",
                40.7128, -74.0060, "America/New_York", "10007"));
        PLACES.add(new Place("103", "Chicago", "Illinois", "IL", "United States", "US",
                41.8781, -87.6298, "America/Chicago", "60602"));
        PLACES.add(new Place("104", "Springfield", "Illinois", "IL", "United States", "US",
                39.7817, -89.6501, "America/Chicago", "62701"));
        PLACES.add(new Place("105", "Springfield", "Massachusetts", "MA", "United States", "US",
                42.1015, -72.5898, "America/New_York", "01103"));
        PLACES.add(new Place("201", "London", "England", "ENG", "United Kingdom", "GB",
                51.5074, -0.1278, "Europe/London", "WC2N"));
        PLACES.add(new Place("202", "Paris", "Ile-de-France", "IDF", "France", "FR",
                48.8566, 2.3522, "Europe/Paris", "75001"));
        PLACES.add(new Place("301", "Mumbai", "Maharashtra", "MH", "India", "IN",
                19.0760, 72.8777, "Asia/Kolkata", "400001"));
        PLACES.add(new Place("302", "New Delhi", "Delhi", "DL", "India", "IN",
                28.6139, 77.2090, "Asia/Kolkata", "110001"));
        PLACES.add(new Place("401", "Tokyo", "Tokyo", "13", "Japan", "JP",
                35.6762, 139.6503, "Asia/Tokyo", "100-0001"));
        PLACES.add(new Place("501", "Sydney", "New South Wales", "NSW", "Australia", "AU",
                -33.8688, 151.2093, "Australia/Sydney", "2000"));
    }

    /** Places nearer than this to a point are taken as the place of that point. */
    static final double NEAR_KM = 300;

    private static final Map<String, Integer> counts = new HashMap<String, Integer>();

    /** How many requests were served under the path prefix (e.g. "/v1/geocode/") so far. */
    public static synchronized int requestCount(String prefix) {
        int n = 0;
        for (Map.Entry<String, Integer> entry : counts.entrySet()) {
            if (entry.getKey().startsWith(prefix)) {
                n += entry.getValue();
            }
        }
        return n;
    }

    static synchronized void count(String path) {
        Integer n = counts.get(path);
        counts.put(path, n == null ? 1 : n + 1);
    }

    public static void register(LocalServer server) {
        server.route("/v1/geocode/", new LocalServer.Endpoint() {
            @Override
            public LocalServer.Reply handle(LocalServer.Call call) throws Exception {
                return geocode(call);
            }
        });
        server.route("/v3/location/point", new LocalServer.Endpoint() {
            @Override
            public LocalServer.Reply handle(LocalServer.Call call) throws Exception {
                return point(call);
            }
        });
        server.route("/v3/location/search", new LocalServer.Endpoint() {
            @Override
            public LocalServer.Reply handle(LocalServer.Call call) throws Exception {
                return search(call);
            }
        });
        server.route("/api/forecasts", new LocalServer.Endpoint() {
            @Override
            public LocalServer.Reply handle(LocalServer.Call call) throws Exception {
                return forecasts(call);
            }
        });
        server.route("/api/city/search", new LocalServer.Endpoint() {
            @Override
            public LocalServer.Reply handle(LocalServer.Call call) throws Exception {
                return citySearch(call);
            }
        });
        server.route("/api/city/iplocate", new LocalServer.Endpoint() {
            @Override
            public LocalServer.Reply handle(LocalServer.Call call) throws Exception {
                return ipLocate(call);
            }
        });
        server.route("/location/pos", new LocalServer.Endpoint() {
            @Override
            public LocalServer.Reply handle(LocalServer.Call call) throws Exception {
                return countryCode(call);
            }
        });
    }

    // ---- places ----

    static double distanceKm(double lat1, double lng1, double lat2, double lng2) {
        double p1 = Math.toRadians(lat1);
        double p2 = Math.toRadians(lat2);
        double dp = p2 - p1;
        double dl = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dp / 2) * Math.sin(dp / 2)
                + Math.cos(p1) * Math.cos(p2) * Math.sin(dl / 2) * Math.sin(dl / 2);
        return 6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    /** The place nearest the point, or null when none is within NEAR_KM. */
    static Place nearest(double lat, double lng) {
        Place best = null;
        double bestKm = NEAR_KM;
        for (Place place : PLACES) {
            double km = distanceKm(lat, lng, place.lat, place.lng);
            if (km < bestKm) {
                best = place;
                bestKm = km;
            }
        }
        return best;
    }

    static List<Place> find(String query) {
        List<Place> found = new ArrayList<Place>();
        String q = query == null ? "" : query.trim().toLowerCase(Locale.US);
        if (q.isEmpty()) {
            return found;
        }
        for (Place place : PLACES) {
            if (place.city.toLowerCase(Locale.US).startsWith(q)
                    || place.state.toLowerCase(Locale.US).startsWith(q)
                    || place.country.toLowerCase(Locale.US).startsWith(q)
                    || place.code.equals(q)) {
                found.add(place);
            }
        }
        return found;
    }

    /**
     * The place a Wi-Fi access point is known at: each place of the table has the access points
     * 02:00:00:00:&lt;code/100&gt;:&lt;code%100&gt; (two hex digits each), e.g. 02:00:00:00:03:02 at
     * place 302.
     */
    static Place byAccessPoint(String mac) {
        for (Place place : PLACES) {
            int code = Integer.parseInt(place.code);
            String known = String.format(Locale.US, "02:00:00:00:%02x:%02x", code / 100, code % 100);
            if (known.equalsIgnoreCase(mac)) {
                return place;
            }
        }
        return null;
    }

    static Place byCode(String code) {
        for (Place place : PLACES) {
            if (place.code.equals(code)) {
                return place;
            }
        }
        return null;
    }

    static double parseCoordinate(String text) {
        try {
            return Double.parseDouble(text);
        } catch (Exception e) {
            return Double.NaN;
        }
    }

    static boolean validPoint(double lat, double lng) {
        return !Double.isNaN(lat) && !Double.isNaN(lng) && Math.abs(lat) <= 90 && Math.abs(lng) <= 180
                && !(lat == 0 && lng == 0);
    }

    static LocalServer.Reply notFound() throws Exception {
        JSONObject error = new JSONObject().put("code", "EDS:404").put("message", "location not found");
        JSONObject body = new JSONObject().put("success", false)
                .put("errors", new JSONArray().put(new JSONObject().put("error", error)));
        return new LocalServer.Reply(404, "application/json; charset=utf-8",
                body.toString().getBytes("UTF-8"));
    }

    // ---- weather of a point ----

    /** Hours from UTC of the point's local solar time zone. */
    static int utcOffsetHours(double lng) {
        // Local time here is solar time rounded to whole hours from the longitude, with no
        // daylight saving and no half-hour zones, unlike the legal zone each place's tz names.
        // Mumbai at 72.88° gets 72.88 / 15 ≈ 4.86, rounded to +0500, where Asia/Kolkata keeps
        // +0530. The tz field is only echoed in replies and never used for any time computed here.
        return (int) Math.round(lng / 15.0);
    }

    static int mix(long... values) {
        long h = 1125899906842597L;
        for (long v : values) {
            h = 31 * h + v;
            h ^= (h >>> 29);
            h *= 0x5DEECE66DL;
        }
        return (int) ((h >>> 16) & 0x7fffffff);
    }

    /** The point's cell (about 10 km) as a hash input, so nearby points share their weather. */
    static long cell(double lat, double lng) {
        return Math.round(lat * 10) * 4000 + Math.round(lng * 10);
    }

    /** A local day of the point: days since the epoch of its local calendar. */
    static long localDay(long utcMillis, double lng) {
        return Math.floorDiv(utcMillis + utcOffsetHours(lng) * 3600000L, 86400000L);
    }

    static int dayOfYear(long localDay) {
        Calendar c = Calendar.getInstance(TimeZone.getTimeZone("UTC"), Locale.US);
        c.setTimeInMillis(localDay * 86400000L);
        return c.get(Calendar.DAY_OF_YEAR);
    }

    /** Mean temperature (°C) of the point on a local day: latitude, season and a daily swing. */
    static double meanTemp(double lat, double lng, long day) {
        double base = 30 - 0.4 * Math.abs(lat);
        double amplitude = 0.12 * Math.abs(lat);
        double season = Math.cos(2 * Math.PI * (dayOfYear(day) - 200) / 365.0);
        if (lat < 0) {
            season = -season;
        }
        double swing = (mix(cell(lat, lng), day, 7) % 61 - 30) / 10.0;
        return base + amplitude * season + swing;
    }

    /** Temperature (°C) at a local hour of a local day. */
    static int tempAt(double lat, double lng, long day, int hour) {
        return (int) Math.round(meanTemp(lat, lng, day) + 4 * Math.cos(2 * Math.PI * (hour - 15) / 24.0));
    }

    /**
     * Sky of a part of a day (0 night before dawn, 1 morning, 2 afternoon, 3 evening), 0 clear to 6
     * storm; a part keeps the sky of its day, with one step of change either way.
     */
    static int sky(double lat, double lng, long day, int part) {
        int u = mix(cell(lat, lng), day, 11) % 100;
        int base = u < 35 ? 0 : u < 55 ? 1 : u < 70 ? 2 : u < 80 ? 3 : u < 92 ? 4 : 6;
        int step = mix(cell(lat, lng), day, part, 13) % 3 - 1;
        return Math.max(0, Math.min(6, base + (base == 6 ? 0 : step)));
    }

    /** The weather channel icon code of a sky, by day or night and cold or not. */
    static int iconCode(int sky, boolean daytime, boolean freezing) {
        switch (sky) {
            case 0:
                return daytime ? 32 : 31;
            case 1:
                return daytime ? 34 : 33;
            case 2:
                return daytime ? 30 : 29;
            case 3:
                return daytime ? 28 : 27;
            case 4:
                return freezing ? 14 : 11;
            case 5:
                return freezing ? 16 : 12;
            default:
                return freezing ? 42 : 4;
        }
    }

    static int partOf(int hour) {
        return hour / 6;
    }

    static int humidity(int sky, double lat, double lng, long day) {
        return Math.min(98, 35 + sky * 9 + mix(cell(lat, lng), day, 17) % 10);
    }

    static int windSpeed(double lat, double lng, long day, int hour) {
        return 4 + mix(cell(lat, lng), day, hour / 3, 19) % 24;
    }

    static int windDir(double lat, double lng, long day) {
        return mix(cell(lat, lng), day, 23) % 360;
    }

    static String pressure(int sky, double lat, double lng, long day) {
        int tenths = 10180 - sky * 25 + mix(cell(lat, lng), day, 29) % 40;
        return String.format(Locale.US, "%.1f", tenths / 10.0);
    }

    /** Sunrise and sunset as local hours (fractional) of a day. */
    static double[] sunHours(double lat, double lng, long day) {
        double decl = Math.toRadians(23.44) * Math.sin(2 * Math.PI * (284 + dayOfYear(day)) / 365.0);
        double x = -Math.tan(Math.toRadians(lat)) * Math.tan(decl);
        x = Math.max(-1, Math.min(1, x));
        double halfDay = Math.toDegrees(Math.acos(x)) / 15.0;
        double noon = 12 + (utcOffsetHours(lng) * 15 - lng) / 15.0;
        return new double[]{Math.max(0.1, noon - halfDay), Math.min(23.9, noon + halfDay)};
    }

    static boolean daytime(double lat, double lng, long day, double hour) {
        double[] sun = sunHours(lat, lng, day);
        return hour >= sun[0] && hour < sun[1];
    }

    static int uvIndex(double lat, double lng, long day, int hour, int sky) {
        if (!daytime(lat, lng, day, hour)) {
            return 0;
        }
        double sunHeight = Math.cos(2 * Math.PI * (hour - 12.5) / 24.0);
        double clear = 1 - sky / 7.0;
        double latFactor = Math.cos(Math.toRadians(Math.abs(lat) * 0.8));
        return (int) Math.max(0, Math.round(11 * sunHeight * clear * latFactor));
    }

    /** Local ISO time text "yyyy-MM-ddTHH:mm:ss+hhmm" of a local day and fractional hour. */
    static String localTime(double lng, long day, double hour) {
        int offset = utcOffsetHours(lng);
        long localMillis = day * 86400000L + Math.round(hour * 3600000L);
        Calendar c = Calendar.getInstance(TimeZone.getTimeZone("UTC"), Locale.US);
        c.setTimeInMillis(localMillis);
        return String.format(Locale.US, "%04d-%02d-%02dT%02d:%02d:%02d%s%02d00",
                c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH),
                c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE), c.get(Calendar.SECOND),
                offset < 0 ? "-" : "+", Math.abs(offset));
    }

    /** UTC seconds of a local day and hour of the point. */
    static long utcSeconds(double lng, long day, int hour) {
        return (day * 86400000L + hour * 3600000L - utcOffsetHours(lng) * 3600000L) / 1000L;
    }

    static JSONObject metadata(double lat, double lng) throws Exception {
        return new JSONObject().put("language", "en-US").put("units", "m").put("latitude", lat)
                .put("longitude", lng).put("status_code", 200)
                .put("transaction_id", Long.toHexString(System.currentTimeMillis()));
    }

    static JSONObject dayPart(double lat, double lng, long day, boolean isDay) throws Exception {
        int hour = isDay ? 14 : 2;
        int part = isDay ? 2 : 0;
        int s = sky(lat, lng, day, part);
        int temp = isDay ? tempAt(lat, lng, day, 15) : tempAt(lat, lng, day, 3);
        int icon = iconCode(s, isDay, temp <= 0);
        return new JSONObject().put("temp", temp).put("icon_code", icon).put("icon_extd", icon * 100)
                .put("rh", humidity(s, lat, lng, day)).put("wspd", windSpeed(lat, lng, day, hour))
                .put("wdir", windDir(lat, lng, day)).put("day_ind", isDay ? "D" : "N");
    }

    static JSONObject daily(double lat, double lng, long now) throws Exception {
        long today = localDay(now, lng);
        JSONArray forecasts = new JSONArray();
        for (int i = 0; i < 10; i++) {
            long day = today + i;
            double[] sun = sunHours(lat, lng, day);
            forecasts.put(new JSONObject()
                    .put("class", "fod_long_range_daily")
                    .put("fcst_valid", utcSeconds(lng, day, 7))
                    .put("fcst_valid_local", localTime(lng, day, 7))
                    .put("num", i + 1)
                    .put("max_temp", tempAt(lat, lng, day, 15))
                    .put("min_temp", tempAt(lat, lng, day, 3))
                    .put("sunrise", localTime(lng, day, sun[0]))
                    .put("sunset", localTime(lng, day, sun[1]))
                    .put("expire_time_gmt", now / 1000 + 3600)
                    .put("day", dayPart(lat, lng, day, true))
                    .put("night", dayPart(lat, lng, day, false)));
        }
        return new JSONObject().put("metadata", metadata(lat, lng)).put("forecasts", forecasts);
    }

    static JSONObject hourly(double lat, double lng, long now) throws Exception {
        long localMillis = now + utcOffsetHours(lng) * 3600000L;
        long firstHour = Math.floorDiv(localMillis, 3600000L) + 1;
        JSONArray forecasts = new JSONArray();
        for (int i = 0; i < 24; i++) {
            long hourIndex = firstHour + i;
            long day = Math.floorDiv(hourIndex, 24L);
            int hour = (int) (hourIndex - day * 24);
            int s = sky(lat, lng, day, partOf(hour));
            int temp = tempAt(lat, lng, day, hour);
            boolean isDay = daytime(lat, lng, day, hour);
            int icon = iconCode(s, isDay, temp <= 0);
            int wspd = windSpeed(lat, lng, day, hour);
            forecasts.put(new JSONObject()
                    .put("class", "fod_short_range_hourly")
                    .put("fcst_valid", utcSeconds(lng, day, hour))
                    .put("fcst_valid_local", localTime(lng, day, hour))
                    .put("num", i + 1)
                    .put("day_ind", isDay ? "D" : "N")
                    .put("temp", temp)
                    .put("dewpt", temp - 2 - (100 - humidity(s, lat, lng, day)) / 5)
                    .put("hi", temp)
                    .put("wc", temp - wspd / 10)
                    .put("feels_like", temp - wspd / 10)
                    .put("icon_code", icon)
                    .put("icon_extd", icon * 100)
                    .put("wspd", wspd)
                    .put("wdir", windDir(lat, lng, day))
                    .put("rh", humidity(s, lat, lng, day))
                    .put("uv_index", uvIndex(lat, lng, day, hour, s))
                    .put("mslp", pressure(s, lat, lng, day)));
        }
        return new JSONObject().put("metadata", metadata(lat, lng)).put("forecasts", forecasts);
    }

    static JSONObject current(double lat, double lng, long now) throws Exception {
        long observed = now - now % 600000L;
        long localMillis = observed + utcOffsetHours(lng) * 3600000L;
        long day = Math.floorDiv(localMillis, 86400000L);
        int hour = (int) ((localMillis - day * 86400000L) / 3600000L);
        int s = sky(lat, lng, day, partOf(hour));
        int temp = tempAt(lat, lng, day, hour);
        int wspd = windSpeed(lat, lng, day, hour);
        double[] sun = sunHours(lat, lng, day);
        JSONObject metric = new JSONObject()
                .put("temp", temp)
                .put("feels_like", temp - wspd / 10)
                .put("wspd", wspd)
                .put("mslp", pressure(s, lat, lng, day))
                .put("rh", humidity(s, lat, lng, day))
                .put("temp_max_24hour", tempAt(lat, lng, day, 15))
                .put("temp_min_24hour", tempAt(lat, lng, day, 3));
        JSONObject observation = new JSONObject()
                .put("class", "observation")
                .put("obs_time", observed / 1000)
                .put("obs_time_local", localTime(lng, day, (localMillis - day * 86400000L) / 3600000.0))
                .put("icon_code", iconCode(s, daytime(lat, lng, day, hour), temp <= 0))
                .put("wdir", windDir(lat, lng, day))
                .put("uv_index", uvIndex(lat, lng, day, hour, s))
                .put("sunrise", localTime(lng, day, sun[0]))
                .put("sunset", localTime(lng, day, sun[1]))
                .put("day_ind", daytime(lat, lng, day, hour) ? "D" : "N")
                .put("metric", metric);
        return new JSONObject().put("metadata", metadata(lat, lng)).put("observation", observation);
    }

    static LocalServer.Reply geocode(LocalServer.Call call) throws Exception {
        count(call.path);
        // /v1/geocode/<lat>/<lng>/<endpoint>
        String[] parts = call.path.substring("/v1/geocode/".length()).split("/", 3);
        if (parts.length < 3) {
            return LocalServer.Reply.status(404, "not found");
        }
        double lat = parseCoordinate(parts[0]);
        double lng = parseCoordinate(parts[1]);
        if (Double.isNaN(lat) || Double.isNaN(lng) || Math.abs(lat) > 90 || Math.abs(lng) > 180) {
            return LocalServer.Reply.status(400, "bad geocode");
        }
        long now = System.currentTimeMillis();
        if (parts[2].equals("forecast/daily/10day.json")) {
            return LocalServer.Reply.json(daily(lat, lng, now));
        } else if (parts[2].equals("forecast/hourly/24hour.json")) {
            return LocalServer.Reply.json(hourly(lat, lng, now));
        } else if (parts[2].equals("observations/current.json")) {
            return LocalServer.Reply.json(current(lat, lng, now));
        }
        return LocalServer.Reply.status(404, "not found");
    }

    // ---- v3 location ----

    static LocalServer.Reply point(LocalServer.Call call) throws Exception {
        count(call.path);
        String[] geocode = call.param("geocode", "").split(",");
        if (geocode.length != 2) {
            return LocalServer.Reply.status(400, "geocode needed");
        }
        Place place = nearest(parseCoordinate(geocode[0]), parseCoordinate(geocode[1]));
        if (place == null) {
            return notFound();
        }
        JSONObject location = new JSONObject()
                .put("latitude", place.lat)
                .put("longitude", place.lng)
                .put("city", place.city)
                .put("locale", new JSONObject())
                .put("neighborhood", JSONObject.NULL)
                .put("adminDistrict", place.state)
                .put("adminDistrictCode", place.stateCode)
                .put("postalCode", place.postalCode)
                .put("postalKey", place.postalCode + ":" + place.countryCode)
                .put("country", place.country)
                .put("countryCode", place.countryCode)
                .put("ianaTimeZone", place.tz)
                .put("displayName", place.city)
                .put("dstEnd", "")
                .put("dstStart", "")
                .put("placeId", "p" + place.code);
        return LocalServer.Reply.json(new JSONObject().put("location", location));
    }

    static LocalServer.Reply search(LocalServer.Call call) throws Exception {
        count(call.path);
        List<Place> found = find(call.param("query", ""));
        if (found.isEmpty()) {
            return notFound();
        }
        JSONArray address = new JSONArray();
        JSONArray state = new JSONArray();
        JSONArray city = new JSONArray();
        JSONArray country = new JSONArray();
        JSONArray countryCode = new JSONArray();
        JSONArray displayName = new JSONArray();
        JSONArray lat = new JSONArray();
        JSONArray lng = new JSONArray();
        JSONArray placeId = new JSONArray();
        for (Place place : found) {
            address.put(place.address());
            state.put(place.state);
            city.put(place.city);
            country.put(place.country);
            countryCode.put(place.countryCode);
            displayName.put(place.city);
            lat.put(place.lat);
            lng.put(place.lng);
            placeId.put("p" + place.code);
        }
        JSONObject location = new JSONObject().put("address", address).put("adminDistrict", state)
                .put("city", city).put("country", country).put("countryCode", countryCode)
                .put("displayName", displayName).put("latitude", lat).put("longitude", lng)
                .put("placeId", placeId);
        return LocalServer.Reply.json(new JSONObject().put("location", location));
    }

    // ---- forecast API by city code ----

    static LocalServer.Reply forecasts(LocalServer.Call call) throws Exception {
        count(call.path);
        String code = call.param("cc", "");
        Place place = byCode(code);
        if (place == null) {
            return LocalServer.Reply.json(new JSONObject().put("rc", 0).put("msg", "unknown city"));
        }
        double lat = place.lat;
        double lng = place.lng;
        long now = System.currentTimeMillis();
        long today = localDay(now, lng);
        long nowHour = (now + utcOffsetHours(lng) * 3600000L - today * 86400000L) / 3600000L;
        JSONArray days = new JSONArray();
        for (int i = 0; i < 7; i++) {
            long day = today + i;
            int s = sky(lat, lng, day, 2);
            int high = tempAt(lat, lng, day, 15);
            int low = tempAt(lat, lng, day, 3);
            int code0 = cmCode(s, high <= 0);
            Calendar c = Calendar.getInstance(TimeZone.getTimeZone("UTC"), Locale.US);
            c.setTimeInMillis(day * 86400000L);
            JSONObject d = new JSONObject()
                    .put("date", String.format(Locale.US, "%04d%02d%02d", c.get(Calendar.YEAR),
                            c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH)))
                    .put("d", String.valueOf(c.get(Calendar.DAY_OF_WEEK)))
                    .put("wc", new JSONArray().put(code0).put(cmCode(sky(lat, lng, day, 0), low <= 0)))
                    .put("tn", i == 0 ? tempAt(lat, lng, day, (int) nowHour) : high)
                    .put("tl", low)
                    .put("th", high)
                    .put("kph", new JSONArray().put(String.valueOf(windSpeed(lat, lng, day, 14))))
                    .put("mph", new JSONArray().put(String.valueOf(windSpeed(lat, lng, day, 14) * 5 / 8)))
                    .put("fl", String.valueOf(high - 1))
                    .put("rh", String.valueOf(humidity(s, lat, lng, day)))
                    .put("v_km", "10")
                    .put("wd", new JSONArray().put(windDir(lat, lng, day) * 8 / 360 + 1))
                    .put("p_mb", pressure(s, lat, lng, day));
            if (i == 0) {
                d.put("up", String.valueOf(now / 1000 - now / 1000 % 600));
            }
            days.put(d);
        }
        JSONArray hours = new JSONArray();
        for (int i = 1; i <= 24; i++) {
            long hourIndex = today * 24 + nowHour + i;
            long day = Math.floorDiv(hourIndex, 24L);
            int hour = (int) (hourIndex - day * 24);
            int t = tempAt(lat, lng, day, hour);
            hours.put(new JSONObject().put("h", String.valueOf(hour))
                    .put("wc", new JSONArray().put(t))
                    .put("tm", cmCode(sky(lat, lng, day, partOf(hour)), t <= 0))
                    .put("tm_f", windSpeed(lat, lng, day, hour))
                    .put("uvi", uvIndex(lat, lng, day, hour, sky(lat, lng, day, partOf(hour))))
                    .put("wd", new JSONArray().put(windDir(lat, lng, day) * 8 / 360 + 1)));
        }
        double[] sun = sunHours(lat, lng, today);
        JSONObject td = new JSONObject()
                .put("sr", String.format(Locale.US, "%02d:%02d", (int) sun[0], (int) (sun[0] % 1 * 60)))
                .put("ss", String.format(Locale.US, "%02d:%02d", (int) sun[1], (int) (sun[1] % 1 * 60)));
        JSONObject body = new JSONObject()
                .put("rc", 1)
                .put("forecast", new JSONObject().put(code, days))
                .put("hourly_forecast", new JSONObject()
                        .put("uvi", uvIndex(lat, lng, today, 13, sky(lat, lng, today, 2)))
                        .put(code, hours))
                .put("sun_phase", new JSONObject().put(code, new JSONObject().put("td", td)))
                .put("alert_list", new JSONObject().put(code, new JSONArray()));
        return LocalServer.Reply.json(body);
    }

    /** The forecast API's weather code (1 to 72) of a sky. */
    static int cmCode(int sky, boolean freezing) {
        switch (sky) {
            case 0:
                return 29;
            case 1:
                return 25;
            case 2:
                return 26;
            case 3:
                return 31;
            case 4:
                return freezing ? 57 : 15;
            case 5:
                return freezing ? 48 : 9;
            default:
                return freezing ? 46 : 18;
        }
    }

    // ---- short-key city API ----

    static JSONObject shortPlace(Place place) throws Exception {
        return new JSONObject()
                .put("g", place.country)
                .put("s", place.state)
                .put("c", place.city)
                .put("x", place.city)
                .put("locale", "en_" + place.countryCode)
                .put("tz", place.tz)
                .put("cc", place.code)
                .put("sc", place.countryCode)
                .put("lat", place.lat)
                .put("lng", place.lng);
    }

    static LocalServer.Reply citySearch(LocalServer.Call call) throws Exception {
        count(call.path);
        List<Place> found = find(call.param("cn", ""));
        JSONArray data = new JSONArray();
        for (Place place : found) {
            data.put(shortPlace(place));
        }
        return LocalServer.Reply.json(new JSONObject().put("errno", 0).put("data", data));
    }

    static LocalServer.Reply ipLocate(LocalServer.Call call) throws Exception {
        count(call.path);
        double lat = parseCoordinate(call.param("lat", ""));
        double lng = parseCoordinate(call.param("lng", ""));
        Place place = null;
        if (validPoint(lat, lng)) {
            place = nearest(lat, lng);
            if (place == null) {
                return LocalServer.Reply.json(new JSONObject().put("errno", 1001).put("data", new JSONArray()));
            }
        } else {
            String mac = null;
            String data = call.param("data", "");
            if (!data.isEmpty()) {
                JSONArray points = new JSONObject(data).optJSONArray("wifiAccessPoints");
                if (points != null && points.length() > 0) {
                    mac = points.getJSONObject(0).optString("mac", null);
                }
            }
            place = mac == null ? null : byAccessPoint(mac);
            if (place == null) {
                // an unknown access point or none: the place the caller's address is given to
                String key = "ip:" + call.param("u", "");
                // With no usable point and no known access point, the place is picked by hashing
                // the "ip:" key built from the u parameter, not by any address lookup. The same u
                // value therefore always gives the same table place, and a missing u gives one
                // fixed place.
                place = PLACES.get(Math.abs(key.hashCode() % PLACES.size()));
            }
        }
        // "c" is "city, state code" in the US and "city, country" elsewhere, with "g" the country
        // name in the US and the country code elsewhere; "s" and "x" are left out.
        boolean us = "US".equals(place.countryCode);
        JSONObject item = shortPlace(place);
        item.put("c", place.city + ", " + (us ? place.stateCode : place.country));
        item.put("g", us ? place.country : place.countryCode);
        item.remove("s");
        item.remove("x");
        return LocalServer.Reply.json(new JSONObject().put("errno", 0).put("data", new JSONArray().put(item)));
    }

    static LocalServer.Reply countryCode(LocalServer.Call call) throws Exception {
        count(call.path);
        double lat = parseCoordinate(call.param("lat", ""));
        double lng = parseCoordinate(call.param("lon", ""));
        Place place = validPoint(lat, lng) ? nearest(lat, lng) : null;
        if (place == null) {
            return LocalServer.Reply.json(new JSONObject().put("ret", 1).put("msg", "no place"));
        }
        String data = new JSONObject().put("ccode", place.countryCode).toString();
        return LocalServer.Reply.json(new JSONObject().put("ret", 0).put("data", data));
    }
}
