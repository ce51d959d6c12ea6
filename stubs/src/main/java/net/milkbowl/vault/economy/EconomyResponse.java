package net.milkbowl.vault.economy;

// Stand-in for Vault's EconomyResponse.
public class EconomyResponse {
	private final boolean success;
	public final String errorMessage;

	/**
	 * Vault's version also carries amount, balance and a response type.
	 */
	public EconomyResponse(boolean success, String errorMessage) {
		this.success = success;
		this.errorMessage = errorMessage;
	}

	public boolean transactionSuccess() {
		return success;
	}
}
