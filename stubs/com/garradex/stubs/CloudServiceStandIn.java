/*
 * Stands in for the main app's cloud service (data/network/HttpClient.kt, setting changantweaker.api) and its update
 * service (update/AbstractKey.kt, setting changantweaker.update), on one HTTP port of 127.0.0.1. Each reply is worked
 * out from the request and the service's own state: its catalogue of mods (per tab "main"/"dev"/"test", the car models
 * each runs on, the shell commands that switch it on and off) and a store per client (keyed by the client's address):
 * - POST /registerDevice, /checkCurrentStates: the client's id (from the car config it sends) and tier, the car model
 *   (from the car config's first byte, the car id), each mod's state from the client's store, and each tab's switch
 *   configs (with the mod's own keys, e.g. its types), enabled where the mod runs on that model; no car config: status 400. The stand-in holds no licences, so
 *   a client's tier is FREE whatever license_jwt it sends.
 * - POST /mod2cmd (modName, modState and the values the tile sends): the commands that bring the mod to that state,
 *   each {key} of them filled with the request's value of that key, quoted for the shell (a list: its items, an object
 *   of switches such as grid_zones: the keys that are on, comma-joined); unknown mod: 404.
 * - POST /modExecutionResult: a successful run puts the mod's new state into the client's store.
 * - GET /skins/<name>: a skin of the skin server's folder SKINS (stubs/skins), /skins/<name>.png its preview (a PNG
 *   coloured from the skin's MD5); a skin_market type of a switch config lists those skins (name, URL).
 * - POST /metrics, /upload_zip: kept per client; the reply says how much was received (upload: size and MD5).
 * - POST /checkUpdate (vin, tuid, version): offers the newest APK it holds when its version is above the one sent
 *   (download_url ends in "-v<version>.apk"), else update_available false; GET /apk/<name> serves that APK (an
 *   archive it builds, naming its version).
 */
package com.garradex.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import static net.fennora.stubs.MirrorServersStandIn.md5;
import static net.fennora.stubs.MirrorServersStandIn.send;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class CloudServiceStandIn implements AutoCloseable {

    /** One mod of the catalogue. An empty model list means every model; config (JSON) adds to its switch config. */
    public record Mod(String tab, String id, String name, String description, boolean needAdb, List<String> models,
                      String onCommand, String offCommand, String config) {
        /** A mod whose switch config holds only the keys above. */
        public Mod(String tab, String id, String name, String description, boolean needAdb, List<String> models,
                   String onCommand, String offCommand) {
            this(tab, id, name, description, needAdb, models, onCommand, offCommand, "{}");
        }
    }

    /** What the service keeps of one client. */
    public static final class Client {
        public String clientId;
        public final Map<String, Boolean> states = new ConcurrentHashMap<>();
        public final List<JSONObject> metrics = new ArrayList<>();
        public final List<byte[]> uploads = new ArrayList<>();
    }

    /** Car models by car id (the first byte of the car config). */
    public static final Map<Integer, String> MODELS = Map.of(1, "CS35 PLUS", 2, "CS55 PLUS", 3, "CS75 PLUS",
            4, "UNI-K", 5, "UNI-T", 6, "UNI-V");

    public static final List<Mod> CATALOGUE = List.of(
            new Mod("main", "SEATBELT_CHIME_OFF", "Отключить звук ремня", "Выключает сигнал непристёгнутого ремня",
                    true, List.of(), "settings put system ca_seatbelt_chime 0", "settings put system ca_seatbelt_chime 1"),
            new Mod("main", "AUTO_HOLD_DEFAULT", "AutoHold по умолчанию", "Включает AutoHold при запуске",
                    true, List.of("UNI-K", "UNI-V"), "setprop persist.ca.autohold 1", "setprop persist.ca.autohold 0"),
            new Mod("main", "VIDEO_IN_MOTION", "Видео в движении", "Разрешает видео во время движения",
                    true, List.of(), "settings put global ca_video_in_motion 1", "settings put global ca_video_in_motion 0"),
            new Mod("main", "NAVI_APP", "Кнопка навигации", "Кнопка навигации на руле открывает выбранное приложение",
                    true, List.of(), "settings put system ca_navi_key_custom 1", "settings put system ca_navi_key_custom 0",
                    "{\"types\":[{\"type\":\"switch\"},{\"type\":\"app_picker\",\"key\":\"navi\",\"text\":\"Приложение навигации\"}]}"),
            new Mod("main", "BG_AUDIO_APPS", "Звук в фоне", "Выбранные приложения играют звук в фоне",
                    true, List.of(), "settings put global ca_bg_audio_apps {bg_audio}", "settings put global ca_bg_audio_apps ''",
                    "{\"types\":[{\"type\":\"switch\"},{\"type\":\"app_picker\",\"selection_mode\":\"multiple\",\"key\":\"bg_audio\","
                            + "\"text\":\"Приложения\",\"initial_filter\":\"user_apps\"}]}"),
            new Mod("main", "AUTOSTART", "Автозапуск", "Запуск приложений и действий при включении и подключении",
                    false, List.of(), "settings put global ca_autostart 1", "settings put global ca_autostart 0",
                    "{\"types\":[{\"type\":\"switch\"},{\"type\":\"autostart_widget\",\"max_items\":5}]}"),
            new Mod("main", "HIDE_APPS", "Скрытие приложений", "Скрывает выбранные приложения с рабочего стола",
                    true, List.of(), "for p in $(echo {hide_packages} | tr , ' '); do pm hide $p || exit 1; done; "
                            + "for p in $(echo {show_packages} | tr , ' '); do pm unhide $p || exit 1; done",
                    "for p in $(pm list packages | cut -d: -f2); do pm unhide $p || exit 1; done",
                    "{\"types\":[{\"type\":\"switch\"},{\"type\":\"app_visibility_list\",\"exclude_packages\":[\"com.garradex.changantweaker\"]}]}"),
            new Mod("main", "DUO_SCREEN", "Разделение экрана", "Два приложения рядом на одном экране",
                    true, List.of(), "[ -z {duo_slot} ] || settings put global ca_duo{duo_slot} {duo_left_app}:{duo_right_app}:{duo_ratio}",
                    "settings put global ca_duo1 ''", "{\"types\":[{\"type\":\"switch\"},{\"type\":\"duo_picker\",\"slot\":1}]}"),
            new Mod("dev", "DEV_OPTIONS", "Режим разработчика", "Открывает настройки разработчика",
                    true, List.of(), "settings put global development_settings_enabled 1", "settings put global development_settings_enabled 0"),
            new Mod("dev", "GRID_ZONES", "Зоны экрана", "Зоны раздельного экрана", true, List.of(),
                    "settings put system ca_grid_zones {grid_zones}", "settings put system ca_grid_zones none",
                    "{types:[{type:switch},{type:grid_zones,zones:[{zone:left,name:Слева,conflicts:[full]},"
                            + "{zone:right,name:Справа,conflicts:[full]},{zone:full,name:'Весь экран'}]}]}"),
            new Mod("dev", "IP_UPGRADE_FIRMWARE", "Прошивка приборной панели", "Обновляет ПО приборной панели", true, List.of(),
                    "mkdir -p /data/ip_upgrade && echo {ip_target_version} > /data/ip_upgrade/version", "true",
                    "{ip_firmwares:[{version:'2024-03-01',notes:'Первая версия'},{version:'2024-06-15',notes:'Новые темы'}]}"),
            // On: the library folder and stock animations; with bootId/shutId (the manager's Apply): those zips named
            // in the boot animation service's dalrovo.json.
            new Mod("main", "DALROVO_MANAGER", "Загрузочная анимация", "Свои анимации включения и выключения",
                    true, List.of(), "mkdir -p /sdcard/bootanimation /system/etc && b={bootId} s={shutId} && printf "
                    + "'{\"bootanimation\":[{\"bootname\":\"%s\",\"shutname\":\"%s\"}]}\\n' "
                    + "\"${b:+/sdcard/bootanimation/$b.zip}\" \"${s:+/sdcard/bootanimation/$s.zip}\" > /system/etc/dalrovo.json",
                    "rm -f /system/etc/dalrovo.json",
                    "{\"types\":[{\"type\":\"switch\"},{\"type\":\"dalrovo_manager\"}]}"),
            // Its skins are the files of SKINS, listed and served by this stand-in; on with a skinName: the profile names that
            // skin, once it is on the head unit.
            new Mod("main", "SKIN_MARKET", "Темы оформления", "Темы диалогов ГУ", true, List.of(),
                    "s={skinName}; p=/resources/mtkdata/dialogs; [ {isLocal} = true ] && p=$p/local; "
                    + "[ -z \"$s\" ] || { test -f \"$p/$s\" && settings put system ca.mtkdata.profile \"$p/$s\"; }",
                    "settings put system ca.mtkdata.profile default",
                    "{\"types\":[{\"type\":\"switch\"},{\"type\":\"skin_market\"}]}"),
            // A logo picked in the app (kept in its files as logo.png); applied on pick: the head unit takes it at its next start.
            new Mod("main", "CUSTOM_LOGO", "Свой логотип", "Логотип при запуске ГУ", true, List.of(),
                    "setprop persist.ca.logo.apply {privizo_apply}", "setprop persist.ca.logo.apply 0",
                    "{\"types\":[{\"type\":\"switch\"},{\"type\":\"file_selector\",\"file_key\":\"logo.png\","
                    + "\"file_mime_type\":\"image/*\",\"text\":\"Выбрать логотип\",\"apply_on_select\":true}]}"),
            new Mod("test", "TEST_LOG_VERBOSE", "Подробный журнал", "Подробный журнал служб ГУ",
                    false, List.of(), "setprop log.tag.CA VERBOSE", "setprop log.tag.CA INFO"));

    /** The skin server's folder: each file a skin, served at /skins/<name> with a preview at /skins/<name>.png. */
    public static final java.io.File SKINS = new java.io.File("stubs/skins");

    public final Map<String, Client> clients = new ConcurrentHashMap<>();
    private final HttpServer server;
    private final String newestVersion;
    private final byte[] apk;

    /** @param newestVersion the version of the newest APK it offers, e.g. "28.0" (an archive naming that version) */
    public CloudServiceStandIn(String newestVersion) throws IOException {
        this.newestVersion = newestVersion;
        java.io.ByteArrayOutputStream bytes = new java.io.ByteArrayOutputStream();
        try (java.util.zip.ZipOutputStream zip = new java.util.zip.ZipOutputStream(bytes)) {
            zip.putNextEntry(new java.util.zip.ZipEntry("META-INF/version"));
            zip.write(("versionName=" + newestVersion + "\n").getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
        }
        this.apk = bytes.toByteArray();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @Override
    public void close() {
        server.stop(0);
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        byte[] raw = ex.getRequestBody().readAllBytes();
        Client client = clients.computeIfAbsent(ex.getRemoteAddress().getAddress().getHostAddress(), k -> new Client());
        try {
            if (path.startsWith("/apk/")) {
                send(ex, path.equals("/apk/" + apkName()) ? 200 : 404, path.equals("/apk/" + apkName()) ? apk : new byte[0]);
                return;
            }
            if (path.startsWith("/skins/")) {
                sendSkin(ex, path.substring(7));
                return;
            }
            if (path.equals("/upload_zip")) {
                synchronized (client) { client.uploads.add(raw); }
                sendJson(ex, 200, new JSONObject().put("status", 200).put("size", raw.length).put("md5", md5(raw)));
                return;
            }
            JSONObject req = new JSONObject(raw.length == 0 ? "{}" : new String(raw, StandardCharsets.UTF_8));
            switch (path) {
                case "/registerDevice":
                case "/checkCurrentStates": {
                    // The app's org.json writes the list as its text ("[4, 1, 0, 2]"): both forms are read.
                    Object sent = req.opt("car_config");
                    JSONArray carConfig = sent instanceof String ? new JSONArray((String) sent) : req.optJSONArray("car_config");
                    if (carConfig == null || carConfig.length() == 0) {
                        sendJson(ex, 200, new JSONObject().put("status", 400).put("message", "car_config is required"));
                        return;
                    }
                    String model = MODELS.getOrDefault(carConfig.getInt(0), "Unknown (car id " + carConfig.getInt(0) + ")");
                    client.clientId = "CT-" + md5(carConfig.toString().getBytes(StandardCharsets.UTF_8)).substring(0, 8).toUpperCase();
                    JSONObject data = new JSONObject().put("clientId", client.clientId).put("clientStatus", "FREE")
                            .put("vehicleModel", model);
                    if (path.equals("/checkCurrentStates")) data.put("switchStates", switchStates(client, model));
                    sendJson(ex, 200, new JSONObject().put("status", 200).put("data", data));
                    return;
                }
                case "/mod2cmd": {
                    Mod mod = find(req.optString("modName"));
                    if (mod == null) {
                        sendJson(ex, 404, new JSONObject().put("status", 404).put("message", "unknown mod " + req.optString("modName")));
                        return;
                    }
                    boolean on = Boolean.parseBoolean(req.optString("modState"));
                    JSONArray cmds = new JSONArray().put(new JSONObject().put("name", mod.id() + (on ? "_ON" : "_OFF"))
                            .put("command", fill(on ? mod.onCommand() : mod.offCommand(), req)));
                    sendJson(ex, 200, new JSONObject().put("status", 200).put("cmdList", cmds));
                    return;
                }
                case "/modExecutionResult": {
                    Mod mod = find(req.optString("modName"));
                    if (mod != null && req.optBoolean("success")) client.states.put(mod.id(), req.optBoolean("modState"));
                    sendJson(ex, 200, new JSONObject().put("status", mod == null ? 404 : 200));
                    return;
                }
                case "/metrics": {
                    JSONObject metrics = req.optJSONObject("metrics");
                    synchronized (client) { if (metrics != null) client.metrics.add(metrics); }
                    sendJson(ex, 200, new JSONObject().put("status", 200).put("received", metrics == null ? 0 : metrics.length()));
                    return;
                }
                case "/checkUpdate": {
                    if (req.optString("vin").isEmpty() || req.optString("version").isEmpty()) {
                        sendJson(ex, 400, new JSONObject().put("message", "vin and version are required"));
                        return;
                    }
                    boolean newer = compare(newestVersion, req.getString("version")) > 0;
                    JSONObject reply = new JSONObject().put("update_available", newer);
                    if (newer) reply.put("download_url", baseUrl() + "/apk/" + apkName());
                    sendJson(ex, 200, reply);
                    return;
                }
                default:
                    sendJson(ex, 404, new JSONObject().put("status", 404).put("message", "no such path " + path));
            }
        } catch (Exception e) {
            send(ex, 400, ("{\"status\":400,\"message\":" + JSONObject.quote(String.valueOf(e.getMessage())) + "}").getBytes(StandardCharsets.UTF_8));
        }
    }

    private JSONObject switchStates(Client client, String model) throws Exception {
        JSONObject states = new JSONObject();
        Map<String, JSONArray> tabs = new LinkedHashMap<>();
        for (String tab : new String[] {"main", "dev", "test"}) tabs.put(tab, new JSONArray());
        for (Mod mod : CATALOGUE) {
            boolean runs = mod.models().isEmpty() || mod.models().contains(model);
            JSONObject config = new JSONObject(mod.config()).put("id", mod.id()).put("name", mod.name())
                    .put("description", mod.description()).put("need_adb", mod.needAdb()).put("enabled", runs);
            if (!runs) config.put("disable_text", "Недоступно для " + model);
            JSONArray types = config.optJSONArray("types");
            for (int i = 0; types != null && i < types.length(); i++) {
                if (!"skin_market".equals(types.getJSONObject(i).optString("type"))) continue;
                JSONArray skins = new JSONArray();
                String[] names = SKINS.list();
                Arrays.sort(names);
                for (String name : names) {
                    skins.put(new JSONObject().put("name", name.replaceFirst("\\.[^.]*$", "")).put("path", baseUrl() + "/skins/" + name));
                }
                types.getJSONObject(i).put("skins", skins);
            }
            tabs.get(mod.tab()).put(config);
            states.put(mod.id(), client.states.getOrDefault(mod.id(), false));
        }
        for (Map.Entry<String, JSONArray> tab : tabs.entrySet()) states.put(tab.getKey(), tab.getValue());
        return states;
    }

    /** A skin file of SKINS, or the preview of one: a PNG in a colour taken from the skin's MD5. */
    private static void sendSkin(HttpExchange ex, String name) throws IOException {
        boolean preview = name.endsWith(".png");
        java.io.File file = new java.io.File(SKINS, preview ? name.substring(0, name.length() - 4) : name);
        if (name.contains("/") || name.startsWith(".") || !file.isFile()) {
            send(ex, 404, new byte[0]);
            return;
        }
        byte[] skin = java.nio.file.Files.readAllBytes(file.toPath());
        if (!preview) {
            send(ex, 200, skin);
            return;
        }
        java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(64, 36, java.awt.image.BufferedImage.TYPE_INT_RGB);
        int rgb = Integer.parseInt(md5(skin).substring(0, 6), 16);
        for (int x = 0; x < 64; x++) for (int y = 0; y < 36; y++) image.setRGB(x, y, rgb);
        java.io.ByteArrayOutputStream png = new java.io.ByteArrayOutputStream();
        javax.imageio.ImageIO.write(image, "png", png);
        send(ex, 200, png.toByteArray());
    }

    /** The command with each {key} replaced by the request's value of that key, quoted for the shell (none: ''). */
    private static String fill(String command, JSONObject req) {
        return java.util.regex.Pattern.compile("\\{(\\w+)}").matcher(command)
                .replaceAll(m -> java.util.regex.Matcher.quoteReplacement("'" + value(req, m.group(1)).replace("'", "'\\''") + "'"));
    }

    /** A request value as text; a list gives its items and an object of switches the keys that are on ("none" for none), comma-joined. */
    private static String value(JSONObject req, String key) {
        Object v = req.opt(key);
        try {
            // The app's org.json writes a list as its text ("[a, b]"): both forms are read.
            if (v instanceof String && ((String) v).startsWith("[")) v = new JSONArray((String) v);
        } catch (org.json.JSONException e) {
            return req.optString(key);
        }
        List<String> items = new ArrayList<>();
        if (v instanceof JSONArray) {
            for (int i = 0; i < ((JSONArray) v).length(); i++) items.add(((JSONArray) v).optString(i));
            return String.join(",", items);
        }
        if (!(v instanceof JSONObject)) return req.optString(key);
        for (String k : ((JSONObject) v).keySet()) if (((JSONObject) v).optBoolean(k)) items.add(k);
        items.sort(null);
        return items.isEmpty() ? "none" : String.join(",", items);
    }

    private static Mod find(String id) {
        for (Mod mod : CATALOGUE) if (mod.id().equals(id)) return mod;
        return null;
    }

    private String apkName() {
        return "changantweaker-v" + newestVersion + ".apk";
    }

    /** Compares dotted versions ("27.0" < "28.0" < "28.0.1"), ignoring a leading "v". */
    private static int compare(String a, String b) {
        int[] x = Arrays.stream(a.replaceFirst("^v", "").split("\\.")).mapToInt(Integer::parseInt).toArray();
        int[] y = Arrays.stream(b.replaceFirst("^v", "").split("\\.")).mapToInt(Integer::parseInt).toArray();
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int d = Integer.compare(i < x.length ? x[i] : 0, i < y.length ? y[i] : 0);
            if (d != 0) return d;
        }
        return 0;
    }

    private static void sendJson(HttpExchange ex, int status, JSONObject body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        send(ex, status, body.toString().getBytes(StandardCharsets.UTF_8));
    }
}
