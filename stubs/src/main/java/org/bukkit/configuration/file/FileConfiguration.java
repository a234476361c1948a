// Stand-in for the Paper API.
package org.bukkit.configuration.file;

import org.bukkit.configuration.Configuration;
import org.bukkit.configuration.MemorySection;

public abstract class FileConfiguration extends MemorySection implements Configuration {

    @Override
    public void setDefaults(Configuration defaults) {
        // A null argument is stored here, unlike Bukkit, which rejects it with
        // IllegalArgumentException.
        this.defaults = defaults;
    }
}
