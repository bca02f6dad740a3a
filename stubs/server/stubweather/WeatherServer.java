/*
 * Stand-in for the outside weather services that the agenda's weather screen asks through AQuery:
 * the map service's geocoding, reverse geocoding and forecast (http://api.map.baidu.com/telematics/v3/...,
 * port 80) and the humidity service (http://api.k780.com:88/?app=weather.today). A plain JDK HTTP
 * server listens on 127.0.0.1 ports 80 and 88, where the test JVM's hosts file (stubs/weather/hosts)
 * sends both names; one handler tells the services apart by path. The city is found in the place
 * text by the names of a small gazetteer; the weather and humidity are worked out from the city and
 * the day, the same all day. Weather icons are small PNGs made here.
 */
package stubweather;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import javax.imageio.ImageIO;

public class WeatherServer {
    /** City, latitude, longitude. */
    private static final Object[][] CITIES = {
            {"北京", 39.90, 116.40}, {"上海", 31.23, 121.47}, {"广州", 23.13, 113.26}, {"深圳", 22.54, 114.06},
            {"杭州", 30.27, 120.15}, {"成都", 30.57, 104.07}, {"南京", 32.06, 118.80}, {"武汉", 30.59, 114.31},
            {"西安", 34.34, 108.94}, {"天津", 39.13, 117.20}, {"重庆", 29.56, 106.55}, {"苏州", 31.30, 120.58}};
    private static final String[][] KINDS = {{"晴", "qing"}, {"多云", "duoyun"}, {"阴", "yin"}, {"小雨", "xiaoyu"}, {"阵雨", "zhenyu"}, {"小雪", "xiaoxue"}};
    private static final String[] WINDS = {"东风3-4级", "南风微风", "西北风4-5级", "北风3-4级"};
    private static final String[] WEEK = {"周日", "周一", "周二", "周三", "周四", "周五", "周六"};

    private final HttpServer map;
    private final HttpServer humidity;

    private WeatherServer(int mapPort, int humidityPort) throws IOException {
        map = HttpServer.create(new InetSocketAddress("127.0.0.1", mapPort), 0);
        humidity = HttpServer.create(new InetSocketAddress("127.0.0.1", humidityPort), 0);
        map.createContext("/", this::serve);
        humidity.createContext("/", this::serve);
    }

    /** Starts both services on their own ports, 80 and 88. */
    public static WeatherServer start() throws IOException {
        WeatherServer server = new WeatherServer(80, 88);
        server.map.start();
        server.humidity.start();
        return server;
    }

    /** Stops both services, as when the network is down. */
    public void stop() {
        map.stop(0);
        humidity.stop(0);
    }

    public static void main(String[] args) throws IOException {
        start();
        System.out.println("weather stand-in on 127.0.0.1:80 and :88");
    }

    private void serve(HttpExchange ex) throws IOException {
        Map<String, String> q = query(ex.getRequestURI().getRawQuery());
        String path = ex.getRequestURI().getPath();
        if (path.startsWith("/images/weather/")) {
            send(ex, "image/png", icon(path));
            return;
        }
        JSONObject answer;
        if ("weather.today".equals(q.get("app"))) {
            answer = humidity(q.getOrDefault("weaid", ""));
        } else if (path.endsWith("/geocoding")) {
            answer = geocoding(q.getOrDefault("keyWord", ""));
        } else if (path.endsWith("/reverseGeocoding")) {
            answer = reverseGeocoding(q.getOrDefault("location", ""));
        } else if (path.endsWith("/weather")) {
            answer = weather(q.getOrDefault("location", ""));
        } else {
            ex.sendResponseHeaders(404, -1);
            ex.close();
            return;
        }
        send(ex, "application/json;charset=UTF-8", answer.toJSONString().getBytes(StandardCharsets.UTF_8));
    }

    /** The first gazetteer city named in the place; lat and lng "" when none is. */
    private static JSONObject geocoding(String place) {
        Object[] city = city(place);
        JSONObject location = new JSONObject();
        location.put("lat", city == null ? "" : city[1]);
        location.put("lng", city == null ? "" : city[2]);
        JSONObject results = new JSONObject();
        results.put("location", location);
        JSONObject answer = new JSONObject();
        answer.put("status", "Success");
        answer.put("results", results);
        return answer;
    }

    /** location "lng,lat": the nearest gazetteer city, as "<name>市". */
    private static JSONObject reverseGeocoding(String location) {
        // Unlike a real reverse geocoder, which names the city actually at the point, this stub
        // always answers with one of the twelve gazetteer cities. It picks the one with the
        // smallest flat distance in degrees, even when the point lies far outside all of them.
        String[] at = location.split(",");
        double lng = Double.parseDouble(at[0]);
        double lat = Double.parseDouble(at[1]);
        Object[] nearest = CITIES[0];
        for (Object[] city : CITIES) {
            if (distance(city, lat, lng) < distance(nearest, lat, lng)) {
                nearest = city;
            }
        }
        JSONObject answer = new JSONObject();
        answer.put("status", "Success");
        answer.put("city", nearest[0] + "市");
        return answer;
    }

    /** Today and the next three days for the city named; only the date when it names no city. */
    private static JSONObject weather(String location) {
        Calendar day = Calendar.getInstance();
        JSONObject answer = new JSONObject();
        answer.put("date", new SimpleDateFormat("yyyy-MM-dd").format(day.getTime()));
        Object[] city = city(location);
        if (city == null) {
            answer.put("error", -3);
            answer.put("status", "No result available");
            return answer;
        }
        JSONArray days = new JSONArray();
        for (int i = 0; i < 4; i++) {
            int seed = Math.abs((city[0] + "/" + day.get(Calendar.YEAR) + "/" + day.get(Calendar.DAY_OF_YEAR)).hashCode());
            String[] kind = KINDS[seed % KINDS.length];
            int high = 5 + seed % 26;
            int low = high - 3 - seed / 7 % 8;
            JSONObject data = new JSONObject(true);
            String week = WEEK[day.get(Calendar.DAY_OF_WEEK) - 1];
            data.put("date", i == 0 ? week + " " + new SimpleDateFormat("MM月dd日").format(day.getTime()) + " (实时：" + (low + (high - low) / 2) + "℃)" : week);
            data.put("dayPictureUrl", "http://api.map.baidu.com/images/weather/day/" + kind[1] + ".png");
            data.put("nightPictureUrl", "http://api.map.baidu.com/images/weather/night/" + kind[1] + ".png");
            data.put("weather", kind[0]);
            data.put("wind", WINDS[seed / 3 % WINDS.length]);
            data.put("temperature", high + " ~ " + low + "℃");
            days.add(data);
            day.add(Calendar.DAY_OF_MONTH, 1);
        }
        JSONObject result = new JSONObject(true);
        result.put("currentCity", city[0]);
        result.put("pm25", String.valueOf(10 + Math.abs((city[0] + answer.getString("date")).hashCode()) % 240));
        result.put("weather_data", days);
        JSONArray results = new JSONArray();
        results.add(result);
        answer.put("error", 0);
        answer.put("status", "success");
        answer.put("results", results);
        return answer;
    }

    /** Today's humidity in the city named (weaid). */
    private static JSONObject humidity(String weaid) {
        Object[] city = city(weaid);
        JSONObject answer = new JSONObject();
        if (city == null) {
            answer.put("success", "0");
            answer.put("msg", "城市不存在");
            return answer;
        }
        String today = new SimpleDateFormat("yyyy-MM-dd").format(Calendar.getInstance().getTime());
        JSONObject result = new JSONObject();
        result.put("days", today);
        result.put("citynm", city[0]);
        result.put("humidity", (30 + Math.abs((city[0] + "/" + today).hashCode()) % 60) + "%");
        answer.put("success", "1");
        answer.put("result", result);
        return answer;
    }

    private static Object[] city(String text) {
        for (Object[] city : CITIES) {
            if (text.contains((String) city[0])) {
                return city;
            }
        }
        return null;
    }

    private static double distance(Object[] city, double lat, double lng) {
        return Math.hypot((double) city[1] - lat, (double) city[2] - lng);
    }

    /** A 24-pixel square in a colour of the weather kind the file is named after. */
    private static byte[] icon(String path) throws IOException {
        BufferedImage image = new BufferedImage(24, 24, BufferedImage.TYPE_INT_RGB);
        Color colour = new Color(Math.abs(path.substring(path.lastIndexOf('/')).hashCode()) & 0xFFFFFF);
        for (int x = 0; x < 24; x++) {
            for (int y = 0; y < 24; y++) {
                image.setRGB(x, y, colour.getRGB());
            }
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        return png.toByteArray();
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> q = new HashMap<>();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                q.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return q;
    }

    private static void send(HttpExchange ex, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(200, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }
}
