// Stand-in for the Paper API.
package org.bukkit.event;

public interface Listener {
}
