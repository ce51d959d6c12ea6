/*
 * Sends the configured havemail message to each joining player whose name holds a mail list in the
 * mail store.
 */
package me.obrario.simpleMail;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;

public class MyJoinListener implements Listener {
	
	SimpleMail smail;
	
	public MyJoinListener(SimpleMail tempsmail)
	  {
		smail = tempsmail;
	  }
	
	@EventHandler
	public void onPlayerJoin(PlayerJoinEvent event) {
		Player p = event.getPlayer(); //Neuen Spieler als Objekt
		// A mailbox cleared to false is not a list, so it triggers no notice.
		if(smail.getMails().isList(p.getName() + ".mails"))
		p.sendMessage(smail.addPrefix(smail.getConfig().getString("messages.havemail")));
	}

}
