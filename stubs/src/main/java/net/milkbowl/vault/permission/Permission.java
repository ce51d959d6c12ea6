package net.milkbowl.vault.permission;

import java.io.File;

import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;

// Stand-in for Vault's Permission: the nodes listed under each player's name in permissions.yml.
public class Permission {
	private final File file;

	public Permission(File file) {
		this.file = file;
	}

	public boolean has(Player player, String node) {
		return YamlConfiguration.loadConfiguration(file).getStringList(player.getName()).contains(node);
	}
}
