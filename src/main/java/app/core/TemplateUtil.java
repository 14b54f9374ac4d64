package app.core;

import java.util.Map;

/** Fills a page template: each {{key}} is replaced by its value. */
public class TemplateUtil {
    public static String render(String template, Map<String, String> params) {
        if (template == null || params == null) {
            return template;
        }
        String result = template;
        for (Map.Entry<String, String> e : params.entrySet()) {
            result = result.replace("{{" + e.getKey() + "}}", e.getValue() == null ? "" : e.getValue());
        }
        return result;
    }
}
