// Stand-in for the Bukkit API: a block's material data.
package org.bukkit.material;

public class MaterialData {
}
