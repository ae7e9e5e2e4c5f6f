package com.telnotix.hamster.model;

public class ServerConfig {

	private final String domain;

	public ServerConfig(String domain) {
		this.domain = domain;
	}

	/**
	 * The domain whose hosts may receive the user's token.
	 */
	public String getDomain() {
		return domain;
	}
}
