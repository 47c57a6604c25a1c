// Stand-in of the Spigot 1.16.5 API type org.bukkit.ChatColor.
package org.bukkit;

public enum ChatColor {
	;

	public static String translateAlternateColorCodes(char altColorChar, String textToTranslate) {
		return net.md_5.bungee.api.ChatColor.translateAlternateColorCodes(altColorChar, textToTranslate);
	}
}
