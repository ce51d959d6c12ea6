/*
 * Bukkit's Server is an interface implemented by the running server; this class drives one plug-in
 * from a script instead, registering Vault only when asked.
 */
package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import net.milkbowl.vault.economy.Economy;
import net.milkbowl.vault.permission.Permission;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.ServicesManager;
import org.bukkit.plugin.java.JavaPlugin;

// Stand-in for a Bukkit server: loads one plug-in and runs console lines as players' commands.
public class Server {
	private final File folder;
	private final PluginManager pluginManager = new PluginManager();
	private final ServicesManager servicesManager = new ServicesManager();
	private final Map<String, Player> players = new HashMap<>();
	private PluginDescriptionFile description;
	private JavaPlugin plugin;

	public Server(File folder, boolean vault) {
		this.folder = folder;
		if (vault) {
			pluginManager.enablePlugin("Vault", new JavaPlugin());
			servicesManager.register(Economy.class, new Economy());
			servicesManager.register(Permission.class, new Permission(new File(folder, "permissions.yml")));
		}
	}

	public void load(ClassLoader loader) throws Exception {
		description = new PluginDescriptionFile(loader.getResourceAsStream("plugin.yml"));
		plugin = (JavaPlugin) loader.loadClass(description.getMain()).getDeclaredConstructor().newInstance();
		plugin.init(this, description, new File(folder, "plugins/" + description.getName()));
		pluginManager.enablePlugin(description.getName(), plugin);
	}

	public void run(Reader reader) throws Exception {
		BufferedReader in = new BufferedReader(reader);
		String line;
		while ((line = in.readLine()) != null && !line.trim().equals("stop")) {
			String[] words = line.trim().split("\\s+");
			Player player = players.get(words[0].toLowerCase());
			if (words[0].startsWith("/")) {
				command(System.out::println, words, 0);
			} else if (words.length > 1 && words[1].startsWith("/")) {
				if (player != null && player.isOnline())
					command(player, words, 1);
			} else if (words.length == 2 && words[0].equals("join")) {
				player = players.computeIfAbsent(words[1].toLowerCase(), k -> new Player(words[1]));
				player.setOnline(true);
				pluginManager.callEvent(new PlayerJoinEvent(player));
			} else if (words.length == 2 && words[0].equals("quit") && players.containsKey(words[1].toLowerCase())) {
				players.get(words[1].toLowerCase()).setOnline(false);
			}
		}
		pluginManager.disablePlugin(plugin);
	}

	private void command(CommandSender sender, String[] words, int at) {
		String name = words[at].substring(1).toLowerCase();
		Map<String, Object> declared = description.getCommands().get(name);
		// Only top-level names under commands match here, so aliases and a declared permission are
		// not applied, though Bukkit applies both before onCommand.
		if (pluginManager.getPlugin(description.getName()) != plugin || declared == null)
			sender.sendMessage("Unknown command.");
		else if (!plugin.onCommand(sender, new Command(name), name, Arrays.copyOfRange(words, at + 1, words.length)))
			sender.sendMessage(String.valueOf(declared.get("usage")).replace("<command>", name));
	}

	public PluginManager getPluginManager() {
		return pluginManager;
	}

	public ServicesManager getServicesManager() {
		return servicesManager;
	}

	public OfflinePlayer getOfflinePlayer(String name) {
		return players.getOrDefault(name.toLowerCase(), new Player(name));
	}

	public static void main(String[] args) throws Exception {
		Server server = new Server(new File("."), !"false".equals(System.getProperty("vault")));
		server.load(new URLClassLoader(new URL[] { new File(args[0]).toURI().toURL() }, Server.class.getClassLoader()));
		server.run(new InputStreamReader(System.in));
	}
}
