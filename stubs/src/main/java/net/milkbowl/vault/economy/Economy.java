package net.milkbowl.vault.economy;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

// Stand-in for Vault's Economy: balances in memory, each account opening with 100.
public class Economy {
	private final Map<String, Double> balances = new HashMap<>();

	public double getBalance(String player) {
		return balances.getOrDefault(player, 100.0);
	}

	public boolean has(String player, double amount) {
		return getBalance(player) >= amount;
	}

	public EconomyResponse withdrawPlayer(String player, double amount) {
		if (!has(player, amount))
			return new EconomyResponse(false, "Insufficient funds");
		balances.put(player, getBalance(player) - amount);
		return new EconomyResponse(true, null);
	}

	public String format(double amount) {
		// Fixed "$" and two decimals here; in Vault the economy plug-in formats.
		return String.format(Locale.ROOT, "$%.2f", amount);
	}
}
