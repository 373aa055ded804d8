// Stand-in for the Bukkit API: chat formatting codes.
package org.bukkit;

public enum ChatColor {
	RESET('r'), DARK_GRAY('8');

	final char code;

	ChatColor(char code) {
		this.code = code;
	}

	public String toString() {
		return "\u00a7" + code;
	}
}
