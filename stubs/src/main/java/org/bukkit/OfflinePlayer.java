package org.bukkit;

import org.bukkit.entity.Player;

// Stand-in for Bukkit's OfflinePlayer.
public interface OfflinePlayer {
	String getName();

	boolean isOnline();

	boolean hasPlayedBefore();

	Player getPlayer();
}
