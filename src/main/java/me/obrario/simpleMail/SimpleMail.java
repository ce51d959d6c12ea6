/*
 * Runs player-to-player mail on a Bukkit server. Each recipient's messages are kept as a string
 * list under "<name>.mails" in mails.yml in the data folder. onEnable needs a Vault economy
 * provider, then sets up permissions, the join listener, config defaults and the mail file.
 * onCommand serves /simplemail, /mail and /smail to players only. Sending may first charge the
 * sender, then appends the mail and saves it. The shared mail store is loaded lazily by getMails
 * and written back by saveMails after each change and on disable.
 */
package me.obrario.simpleMail;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;

import net.milkbowl.vault.economy.Economy;
import net.milkbowl.vault.economy.EconomyResponse;
import net.milkbowl.vault.permission.Permission;

import org.bukkit.ChatColor;
import org.bukkit.OfflinePlayer;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.RegisteredServiceProvider;
import org.bukkit.plugin.java.JavaPlugin;

public class SimpleMail extends JavaPlugin {

	/**
	 * Both stay null until reloadMails runs, and saveMails does nothing while either is null.
	 */
	File mailsFile = null;
	FileConfiguration mails = null;

	public final MyJoinListener playerJoinListener = new MyJoinListener(this);
	public static Economy econ = null;
	public static Permission perms = null;

	public  void onDisable() {
		saveMails();
		System.out.println("[SimpleMail] disabled.");

	}

	public void onEnable() {
		// Without Vault and a registered Economy provider, the plugin disables itself and skips
		// the rest of enabling.
		if (!setupEconomy()) {
			getServer().getPluginManager().disablePlugin(this);
			return;
		}
		setupPermissions();
		PluginManager pm = getServer().getPluginManager(); //Plugin Manager holen
		 PluginDescriptionFile descFile = this.getDescription(); //PluginDescription holen
		 pm.registerEvents(playerJoinListener, this); //Plugin als Listener registrieren
		 // Saving right after loading writes the mail store out to mails.yml at startup.
		 loadConfiguration();
		 reloadMails();
		 saveMails();
		System.out.println("[SimpleMail] Plugin by " + descFile.getAuthors()	+ " - Version: " +  descFile.getVersion());
		System.out.println("[SimpleMail] Plugin enabled.");

	}

	public boolean  onCommand(CommandSender sender, Command cmd, String label, String[] args) {
		// Stays false, so Bukkit shows the command usage, for non-player senders, denied reloads
		// and unhandled command names.
		boolean success = false;

		if (sender instanceof Player) {
			Player p = (Player) sender;
			if (cmd.getName().equalsIgnoreCase("simplemail"))  {
				if (args.length > 0 && args[0].equalsIgnoreCase("reload")) { 
					if (perms.has(p,"simplemail.reload")) {
						// reloadConfig rereads config.yml, loadConfiguration fills in missing
						// defaults, and reloadMails replaces the in-memory store from disk.
						reloadConfig();
						loadConfiguration();
						reloadMails();
						p.sendMessage(ChatColor.GOLD + "[SimpleMail] " + ChatColor.GRAY + "Configuration and Mails reloaded.");
						success = true;
					}
					else
						p.sendMessage(ChatColor.RED + getConfig().getString("messages.noperm")); 
				}
				else {
					p.sendMessage(ChatColor.GOLD + "[SimpleMail] " + ChatColor.GRAY + "Plugin by Mailwright - Version " + this.getDescription().getVersion());
					success = true;	
				}
			}
			

			if (cmd.getName().equalsIgnoreCase("mail") || cmd.getName().equalsIgnoreCase("smail")) {
				if (!perms.has(p,"simplemail.mail")) {
					p.sendMessage(ChatColor.RED + getConfig().getString("messages.noperm"));
					return true;
				}

				if (args.length == 0) {
					p.sendMessage(addPrefix(getConfig().getString("messages.mailusage")));
					success = true;
				}
				else {

					if (args[0].equalsIgnoreCase("send")) {
						// Needs send, a recipient and at least one word; /mail send Bob hi there
						// gives four args.
						if (args.length > 2) {
							boolean paid=false;
							int mailprice = getConfig().getInt("price");
							OfflinePlayer target = getServer().getOfflinePlayer(args[1]);
							// A recipient who has never joined and is not online is turned away
							// without charge.
							boolean known = target.hasPlayedBefore() || target.isOnline();
							// Charges only when price is above zero and the sender lacks
							// simplemail.mail.free; with price 0, paid stays false and no paidinfo
							// is sent.
							if (known && mailprice > 0 && !perms.has(p, "simplemail.mail.free")) {
								if (econ.has(p.getName(), mailprice)) {
									EconomyResponse r = econ.withdrawPlayer(p.getName(), mailprice);
									if(r.transactionSuccess()) {
										paid = true;
									} else {
										sender.sendMessage(ChatColor.RED + "ERROR: " + r.errorMessage);
										return true;

									}
								} else {
									p.sendMessage(ChatColor.RED +  getConfig().getString("messages.notenoughmoney"));
									return true;
								}
							}						

							if(known) {
								// Joins the words with spaces and leaves one at the end; send Bob
								// hi there yields "hi there ".
								StringBuilder b = new StringBuilder();
								for (int i = 2; i < args.length; i++)
									b.append(args[i] + " ");
								String mail = b.toString();
								List<String> playermails = new ArrayList<String>();
								
								if (getMails().isSet(target.getName() + ".mails"))
									playermails = getMails().getStringList(target.getName() + ".mails");
								
								// Read splits each entry at its first colon only, so colons inside
								// the message are kept.
								playermails.add(p.getName() + ":" + mail );
								getMails().set(target.getName() + ".mails", playermails);

										
								saveMails();
								p.sendMessage(addPrefix(getConfig().getString("messages.mailsent")));
								// quoteReplacement stops a $ or \ in the formatted currency from
								// being read as a regex group reference.
								if (paid)
									p.sendMessage(addPrefix(getConfig().getString("messages.paidinfo")
											.replaceAll("<price>", Matcher.quoteReplacement(econ.format(getConfig().getInt("price")))
											).replaceAll("<balance>", Matcher.quoteReplacement(econ.format(econ.getBalance(p.getName())))
											)));
								// Offline recipients instead get the havemail notice from the join
								// listener on their next join.
								if(target.isOnline()) {
									target.getPlayer().sendMessage(addPrefix(getConfig().getString("messages.havemail")));
								}
							}
							else
								p.sendMessage(addPrefix(getConfig().getString("messages.neveronline")));
						}
						else {
							p.sendMessage(addPrefix(getConfig().getString("messages.sendusage")));
							if (getConfig().getInt("price")>0 && !perms.has(p, "simplemail.mail.free"))
								p.sendMessage(addPrefix(getConfig().getString("messages.price")
										.replaceAll("<price>", Matcher.quoteReplacement(econ.format(getConfig().getInt("price")))
												)));

						}

					}
					else if(args[0].equalsIgnoreCase("read")) {
						// A missing key or the false left by clear both fail isList and get the
						// nomail reply.
						if(getMails().isList(p.getName() + ".mails")) {
							List<String> playermails = getMails().getStringList(p.getName() + ".mails");
							p.sendMessage(addPrefix("You have " + playermails.size() + " mails:"));
							for (String mail : playermails) {
								String splitmail[] = mail.split(":", 2);
								p.sendMessage(ChatColor.GOLD + "] " + ChatColor.GRAY +  splitmail[0] + ": " + splitmail[1]);
							}
							p.sendMessage(addPrefix(getConfig().getString("messages.clearusageafterread")));
						}
						else
							p.sendMessage(addPrefix(getConfig().getString("messages.nomail")));
					}
					else if (args[0].equalsIgnoreCase("clear")) {
						// Overwrites the list with false instead of removing the key, which read
						// and the join listener treat as no mail.
						getMails().set(p.getName() + ".mails", false);
						saveMails();
						p.sendMessage(addPrefix(getConfig().getString("messages.mailcleared")));
					}
					// Reached for every subcommand, so unrecognized ones return true and get no
					// reply.
					success = true;	
				}	

			}

		}

		return success;
	}

	public String addColor(String s) {
		// Turns &x codes, x a hex digit, into section-sign codes; "&6[Mail]" becomes "§6[Mail]".
		return s.replaceAll("(&([a-f0-9A-F]))", "\u00A7$2");
	}

	public String addPrefix(String s) {
		return addColor(getConfig().getString("messages.prefix")) + ChatColor.GRAY + " " + addColor(s);
	}


	public void loadConfiguration(){
		getConfig().addDefault("messages.prefix", "&6[Mail]" );
		getConfig().addDefault("messages.mailusage", "Use /mail <send/read/clear>" );
		getConfig().addDefault("messages.sendusage", "Use: /mail send <name> <message>" );
		getConfig().addDefault("messages.clearusageafterread", "Use: /mail clear to clear." );
		getConfig().addDefault("messages.neveronline", "Unknown User." );
		getConfig().addDefault("messages.nomail", "You don't have mail." );
		getConfig().addDefault("messages.havemail", "You have mail!" );
		getConfig().addDefault("messages.mailsent", "Mail sent!" );
		getConfig().addDefault("messages.mailcleared", "Mail cleared!" );
		getConfig().addDefault("messages.noperm", "You dont have permission." );
		getConfig().addDefault("messages.notenoughmoney", "You don't have enough money." );
		getConfig().addDefault("messages.price", "You have to pay <price> per mail." );
		getConfig().addDefault("messages.paidinfo", "You paid <price> - New Balance: <balance>" );
		getConfig().addDefault("price", 10 );

		// copyDefaults puts any missing keys into the live config before saving, so edited values
		// stay.
		getConfig().options().copyDefaults(true); 
		saveConfig(); 
	}

	public void reloadMails() {
		if (mailsFile == null)
		{
			mailsFile = new File(getDataFolder(), "mails.yml");
		}
		// Each call rebuilds the store from disk and drops edits not yet saved.
		mails = YamlConfiguration.loadConfiguration(mailsFile);

		// A mails.yml bundled in the plugin jar, if present, supplies defaults for keys the disk
		// file lacks.
		InputStream defConfigStream = getResource("mails.yml"); 
		if (defConfigStream != null) { 
			YamlConfiguration defConfig = YamlConfiguration.loadConfiguration(defConfigStream);
			mails.setDefaults(defConfig);
		}
	}

	public FileConfiguration getMails()
	{
		if (mails == null) 
		{
			reloadMails();
		}
		return mails;
	}

	public void saveMails()
	{
		if ((mails == null) || (mailsFile == null))
		{
			return;
		}
		try 
		{
			mails.save(mailsFile);
		} 
		catch (IOException ex)
		{
			// A failed write is only logged; the mails stay in memory for the next save.
			System.err.println("Could not save config to " + mailsFile + ": " + ex);
		}
	}

	private boolean setupEconomy() {
		if (getServer().getPluginManager().getPlugin("Vault") == null) {
			return false;
		}
		RegisteredServiceProvider<Economy> rsp = getServer().getServicesManager().getRegistration(Economy.class);
		if (rsp == null) {
			return false;
		}
		econ = rsp.getProvider();
		return econ != null;
	}

	private boolean setupPermissions()
	{
		RegisteredServiceProvider<Permission> rsp = getServer().getServicesManager().getRegistration(Permission.class);
		perms = rsp.getProvider();
		return perms != null;
	}


}
