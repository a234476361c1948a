// Stand-in for the Paper API.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;
import java.util.logging.Logger;

import org.yaml.snakeyaml.Yaml;
import org.yaml.snakeyaml.error.YAMLException;

/**
 * A configuration read from YAML. A file that is missing or can't be parsed gives an empty one.
 */
public class YamlConfiguration extends FileConfiguration {

    public static YamlConfiguration loadConfiguration(File file) {
        if (!file.isFile()) return new YamlConfiguration();
        try (Reader reader = Files.newBufferedReader(file.toPath(), StandardCharsets.UTF_8)) {
            return loadConfiguration(reader);
        } catch (IOException e) {
            Logger.getLogger("YamlConfiguration").warning("Cannot load " + file + ": " + e);
            return new YamlConfiguration();
        }
    }

    public static YamlConfiguration loadConfiguration(Reader reader) {
        YamlConfiguration config = new YamlConfiguration();
        try {
            // YAML whose top level is not a map gives an empty configuration with nothing logged
            // here, while Bukkit logs it as an error.
            if (new Yaml().load(reader) instanceof Map<?, ?> values) config.fill(values);
        } catch (YAMLException e) {
            Logger.getLogger("YamlConfiguration").warning("Cannot load configuration: " + e.getMessage());
        }
        return config;
    }
}
