// Stand-in for Bukkit's RegisteredServiceProvider: a service registered in the services manager.
package org.bukkit.plugin;

public class RegisteredServiceProvider<T> {
	private final T provider;

	public RegisteredServiceProvider(T provider) { this.provider = provider; }

	public T getProvider() { return provider; }
}
