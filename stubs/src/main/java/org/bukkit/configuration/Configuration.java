package org.bukkit.configuration;

import java.io.InputStream;
import java.util.Map;

import org.yaml.snakeyaml.Yaml;

/**
 * Stand-in for the Bukkit server: YAML read with SnakeYAML, its values found by dot-separated paths.
 */
public class Configuration {
    private final Object root;

    public Configuration(InputStream in) {
        root = new Yaml().load(in);
    }

    private Object get(String path) {
        Object node = root;
        for (String key : path.split("\\."))
            node = node instanceof Map ? ((Map<?, ?>) node).get(key) : null;
        return node;
    }

    public boolean contains(String path) {
        return get(path) != null;
    }

    public boolean getBoolean(String path) {
        return getBoolean(path, false);
    }

    public boolean getBoolean(String path, boolean def) {
        Object value = get(path);
        return value instanceof Boolean ? (Boolean) value : def;
    }

    /** A number's text for a number, so an unquoted rssID still reads. */
    public String getString(String path, String def) {
        Object value = get(path);
        return value == null ? def : value.toString();
    }
}
