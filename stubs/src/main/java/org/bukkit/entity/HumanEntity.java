// Stand-in for the Bukkit API: a human, holding the permission nodes granted to it.
package org.bukkit.entity;

import java.util.HashSet;
import java.util.Set;

public class HumanEntity {
	public final Set<String> permissions = new HashSet<>();

	public boolean hasPermission(String node) {
		return permissions.contains(node);
	}
}
