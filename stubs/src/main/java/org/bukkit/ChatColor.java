package org.bukkit;

// Stand-in for Bukkit's ChatColor: the colours SimpleMail uses.
public enum ChatColor {
	GOLD('6'), GRAY('7'), RED('c');

	private final char code;

	ChatColor(char code) {
		this.code = code;
	}

	public String toString() {
		return "\u00A7" + code;
	}
}
