// Stand-in for the Bukkit API: a direction, carried from place to place.
package org.bukkit.util;

public class Vector {
}
