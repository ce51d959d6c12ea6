package org.bukkit.entity;

import org.bukkit.OfflinePlayer;
import org.bukkit.command.CommandSender;

// Stand-in for Bukkit's Player: what it is sent is printed as "[Name] message".
public class Player implements OfflinePlayer, CommandSender {
	private final String name;
	private boolean online;
	private boolean played;

	public Player(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public boolean isOnline() {
		return online;
	}

	public void setOnline(boolean online) {
		this.online = online;
		// setOnline(false) marks the player as having played, even one never set online.
		played |= !online;
	}

	public boolean hasPlayedBefore() {
		return played;
	}

	public Player getPlayer() {
		return online ? this : null;
	}

	public void sendMessage(String message) {
		System.out.println("[" + name + "] " + message);
	}
}
