// Stand-in for the Paper API.
package org.bukkit.configuration;

import java.util.List;
import java.util.Set;

/**
 * Values under dotted paths such as "gui.filler.name".
 */
public interface ConfigurationSection {
    Set<String> getKeys(boolean deep);
    Object get(String path);
    boolean contains(String path);
    String getString(String path);
    String getString(String path, String def);
    int getInt(String path);
    int getInt(String path, int def);
    long getLong(String path, long def);
    boolean getBoolean(String path, boolean def);
    List<String> getStringList(String path);
    ConfigurationSection getConfigurationSection(String path);
}
