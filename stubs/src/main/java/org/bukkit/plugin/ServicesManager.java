// Stand-in of the Spigot 1.16.5 API type org.bukkit.plugin.ServicesManager.
package org.bukkit.plugin;

public interface ServicesManager {
	<T> RegisteredServiceProvider<T> getRegistration(Class<T> service);
}
