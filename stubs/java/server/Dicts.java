package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * The dictionaries served by the replacement server's /Datadict/* calls (shaped as the app's res/raw files), and the
 * versions /Init/Startup reports for them.
 */
final class Dicts {

    private Dicts() {
    }

    /** Versions reported by /Init/Startup; kept small, since the app compares them with Integer != . */
    static JsonObject versions() {
        JsonObject v = new JsonObject();
        for (String k : new String[] {"university", "cert_type", "industry_category", "gender", "country", "city",
                "province", "degree", "business_process_config"}) {
            v.addProperty(k, 1);
        }
        return v;
    }

    /**
     * The lists are the ones the app ships (src/main/res/raw, from the project's folder), so that the app's
     * bundled copy and the server agree.
     */
    static final JsonArray LOCATION = load("city"), UNIVERSITIES = load("university"),
            CATEGORIES = load("category"), GENDERS = load("gender"), CERT_TYPES = load("cert");

    private static JsonArray load(String name) {
        try {
            String text = new String(Files.readAllBytes(Paths.get("src/main/res/raw", name)), StandardCharsets.UTF_8);
            return new JsonParser().parse(text).getAsJsonObject().getAsJsonArray("data");
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    static boolean hasUniversity(int id) {
        return find(UNIVERSITIES, "universityId", String.valueOf(id)) != null;
    }

    static boolean hasCategory(int id) {
        return find(CATEGORIES, "categoryId", String.valueOf(id)) != null;
    }

    static boolean hasGender(String id) {
        return find(GENDERS, "genderId", id) != null;
    }

    static boolean hasCertType(String id) {
        return find(CERT_TYPES, "certTypeId", id) != null;
    }

    /** A known country, and the province and city (each optional, null or "") inside it. */
    static boolean validLocation(String countryId, String provinceId, String cityId) {
        JsonObject c = find(LOCATION, "countryId", countryId);
        if (c == null) {
            return false;
        }
        if (empty(provinceId)) {
            return empty(cityId);
        }
        JsonObject p = find(c.getAsJsonArray("provinces"), "provinceId", provinceId);
        return p != null && (empty(cityId) || find(p.getAsJsonArray("cities"), "cityId", cityId) != null);
    }

    private static boolean empty(String s) {
        return s == null || s.isEmpty();
    }

    private static JsonObject find(JsonArray list, String idKey, String id) {
        for (JsonElement e : list) {
            if (e.getAsJsonObject().get(idKey).getAsString().equals(id)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }
}
