package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * The dictionaries served by the replacement server's /Datadict/* calls (shapes of docs/raw.md):
 * a few real entries of each list, and the versions /Init/Startup reports for them.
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

    static final JsonArray LOCATION = array(
            country("CN", "86", "中国", "China",
                    province("BEIJING", "北京", city("BEIJING", "北京", "010")),
                    province("SHANGHAI", "上海", city("SHANGHAI", "上海", "021")),
                    province("GUANGDONG", "广东",
                            city("GUANGZHOU", "广州", "020"), city("SHENZHEN", "深圳", "0755")),
                    province("ZHEJIANG", "浙江",
                            city("HANGZHOU", "杭州", "0571"), city("NINGBO", "宁波", "0574")),
                    province("HUBEI", "湖北", city("WUHAN", "武汉", "027"))),
            country("US", "1", "美国", "United States",
                    province("CALIFORNIA", "加利福尼亚州",
                            city("SAN_FRANCISCO", "旧金山", "415"), city("LOS_ANGELES", "洛杉矶", "213")),
                    province("NEW_YORK", "纽约州", city("NEW_YORK", "纽约", "212"))));

    static final JsonArray UNIVERSITIES = array(
            university(0, "学校不限", "CN"),
            university(1001, "北京大学", "CN"),
            university(1002, "清华大学", "CN"),
            university(1003, "复旦大学", "CN"),
            university(1004, "浙江大学", "CN"),
            university(1005, "武汉大学", "CN"),
            university(2001, "斯坦福大学", "US"));

    static final JsonArray CATEGORIES = array(
            category(0, "不限行业"),
            category(1, "互联网"),
            category(2, "教育"),
            category(3, "医疗健康"),
            category(4, "文化娱乐"),
            category(5, "智能硬件"),
            category(6, "农业"));

    static final JsonArray GENDERS = array(
            obj("genderId", "M", "genderName", "男"),
            obj("genderId", "F", "genderName", "女"));

    static final JsonArray CERT_TYPES = array(
            certType("IDCARD", "身份证", 2, "请上传身份证正反面"),
            certType("DIPLOMA", "学历证书", 1, "请上传毕业证或学位证"),
            certType("WORK", "工作证明", 1, "请上传工作证或名片"));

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

    private static JsonObject country(String id, String code, String cn, String en, JsonObject... provinces) {
        return obj("countryId", id, "countryCode", code, "chineseName", cn, "englishName", en, "enable", true,
                "provinces", array(provinces));
    }

    private static JsonObject province(String id, String name, JsonObject... cities) {
        return obj("provinceId", id, "provinceName", name, "enable", true, "cities", array(cities));
    }

    private static JsonObject city(String id, String name, String code) {
        return obj("cityId", id, "cityName", name, "cityCode", code, "enable", true);
    }

    private static JsonObject university(int id, String name, String countryId) {
        return obj("universityId", id, "universityName", name, "countryId", countryId);
    }

    private static JsonObject category(int id, String name) {
        return obj("categoryId", id, "categoryName", name, "enable", true);
    }

    private static JsonObject certType(String id, String name, int minImages, String tips) {
        return obj("certTypeId", id, "certTypeName", name, "minImageCount", minImages, "enable", true, "tips", tips);
    }

    private static JsonArray array(JsonObject... items) {
        JsonArray a = new JsonArray();
        for (JsonObject o : items) {
            a.add(o);
        }
        return a;
    }

    private static JsonObject obj(Object... kv) {
        return ReplacementServer.obj(kv);
    }
}
