/*
 * Drives the SimpleMail plug-in through the stub Server. Each test starts a server on a temporary
 * folder and feeds it a script of join, quit and command lines, then checks for fragments in the
 * captured standard output. Servers started on the same folder share the plug-in's files, so mail
 * and config written by one are seen by the next. Each server gets a fresh Economy where every
 * balance starts at 100.
 */
package me.obrario.simpleMail;

import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.io.StringReader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.bukkit.Server;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class SimpleMailTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();
	/**
	 * Never reset, so a fragment printed by an earlier run in the same test also satisfies a later
	 * check.
	 */
	private final ByteArrayOutputStream out = new ByteArrayOutputStream();
	private final PrintStream stdout = System.out;

	@Before
	public void setUp() throws Exception {
		// Alice may mail and reload, Bob mails for free.
		Files.copy(Paths.get("stubs/permissions.yml"), folder.getRoot().toPath().resolve("permissions.yml"));
		// Player messages and console replies both go to System.out in the stubs, so capturing it
		// here is what run asserts on.
		System.setOut(new PrintStream(out, true, "UTF-8"));
	}

	@After
	public void tearDown() {
		System.setOut(stdout);
	}

	private Path file(String name) {
		// The data folder is plugins/ plus the name from plugin.yml, which this path takes to be
		// SimpleMail.
		return folder.getRoot().toPath().resolve("plugins/SimpleMail/" + name);
	}

	/**
	 * The vault flag decides whether Economy and Permission are registered; load has already
	 * enabled the plug-in when this returns.
	 */
	private Server start(boolean vault) throws Exception {
		Server server = new Server(folder.getRoot(), vault);
		server.load(getClass().getClassLoader());
		return server;
	}

	private void run(Server server, String lines, String... printed) throws Exception {
		// "; " separates script lines, so "join Alice; Alice /mail" becomes two lines; Server.run
		// disables the plug-in at end of input.
		server.run(new StringReader(lines.replace("; ", "\n")));
		// Fragments may match anywhere in all output so far, in any order; each fragment is also
		// its failure message.
		for (String part : printed)
			assertTrue(part, out.toString("UTF-8").contains(part));
	}

	@Test
	public void enableDisableAndVault() throws Exception {
		Server server = start(true);
		assertTrue(Files.exists(file("mails.yml")));
		run(server, "join Alice; join Bob; Alice /mail send Bob hi", "Version: 1.0\n[SimpleMail] Plugin enabled.",
				"[SimpleMail] disabled.");
		String config = new String(Files.readAllBytes(file("config.yml")));
		// Once the first server has stopped, config.yml holds the default prefix as nested YAML.
		assertTrue(config.startsWith("messages:\n  prefix: '&6[Mail]'\n"));
		// A second server on the same folder delivers the mail sent through the first.
		run(start(true), "join Bob; Bob /mail read", "[Bob] §6] §7Alice: hi \n");
		// The stub answers "Unknown command." only for an undeclared command or a plug-in not
		// registered as enabled.
		run(start(false), "join Alice; Alice /mail", "[Alice] Unknown command.");
	}

	@Test
	public void versionAndReload() throws Exception {
		Server server = start(true);
		// The new price only applies after Alice's reload; 500 exceeds her balance of 100, so the
		// send fails and Bob has no mail.
		Files.write(file("config.yml"), "messages:\n  notenoughmoney: Too poor.\nprice: 500\n".getBytes());
		run(server, "join Alice; join Bob; Alice /simplemail; Bob /simplemail reload; Alice /simplemail reload; "
				+ "Alice /mail send Bob hi; Bob /mail read", "§7Plugin by Mailwright - Version 1.0",
				"[Bob] §cYou dont have permission.", "§7Configuration and Mails reloaded.", "[Alice] §cToo poor.",
				"[Bob] §6[Mail]§7 You don't have mail.");
		assertTrue(new String(Files.readAllBytes(file("config.yml"))).contains("\nprice: 500\n"));
	}

	@Test
	public void sendReadClearAndJoinNotice() throws Exception {
		// Dave never joined, so he is unknown. Paid sends take $10 from 100, giving 90 then 80.
		// Bob's quit marks him as played, so lowercase "bob" still reaches him.
		run(start(true), "join Alice; join Bob; Alice /smail send Dave hi; Alice /mail send Bob see you at 5:30; "
				+ "Bob /mail read; Bob /mail clear; Bob /mail read; quit Bob; join Bob; quit Bob; "
				+ "Alice /mail send bob again; join Bob; Bob /mail read",
				"§7 Unknown User.", "You paid $10.00 - New Balance: $90.00\n[Bob] §6[Mail]§7 You have mail!",
				"§7Alice: see you at 5:30 \n[Bob] §6[Mail]§7 Use: /mail clear",
				"Mail cleared!\n[Bob] §6[Mail]§7 You don't have mail.\n[Alice]",
				"$80.00\n[Bob] §6[Mail]§7 You have mail!\n[Bob] §6[Mail]§7 You have 1 mails:\n[Bob] §6] §7Alice: again");
	}

	@Test
	public void sendRulesUsageAndPermissions() throws Exception {
		// Carol has no entry in permissions.yml. The console's bare "/mail" reply carries no name
		// prefix, hence the newline before it.
		run(start(true), "join Alice; join Bob; join Carol; Bob /mail send Alice free; Alice /mail send Bob; "
				+ "Alice /mail; Carol /mail read; /mail",
				"[Bob] §6[Mail]§7 Mail sent!\n[Alice] §6[Mail]§7 You have mail!",
				"§7 Use: /mail send <name> <message>\n[Alice] §6[Mail]§7 You have to pay $10.00 per mail.",
				"[Alice] §6[Mail]§7 Use /mail <send/read/clear>", "[Carol] §cYou dont have permission.",
				"\n/mail <send/read/clear>\n");
	}
}
