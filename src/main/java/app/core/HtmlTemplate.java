package app.core;

import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Set;

/** Html templates with named holes written between two delimiters, e.g. $$name$$. */
public class HtmlTemplate {
    static final String DEFAULT_DELIMITER = "$$";

    /** The names of the holes of template; keys of the result are the names without delimiters. */
    public static Set<String> findPlaceholders(String template, String delimiter) {
        Set<String> names = new LinkedHashSet<>();
        if (template == null) {
            return names;
        }
        int from = 0;
        while (true) {
            int start = template.indexOf(delimiter, from);
            if (start < 0) {
                break;
            }
            int end = template.indexOf(delimiter, start + delimiter.length());
            if (end < 0) {
                break;
            }
            names.add(template.substring(start + delimiter.length(), end));
            from = end + delimiter.length();
        }
        return names;
    }

    /** Fills the given holes; a hole without a value is left empty. */
    public static String fillPlaceholders(String template, HashMap<String, String> values, Set<String> placeholders) {
        String result = template;
        for (String name : placeholders) {
            String value = values.get(name);
            result = result.replace(DEFAULT_DELIMITER + name + DEFAULT_DELIMITER, value == null ? "" : value);
        }
        return result;
    }

    public static String fill(String template, HashMap<String, String> values) {
        return fillPlaceholders(template, values, findPlaceholders(template, DEFAULT_DELIMITER));
    }
}
