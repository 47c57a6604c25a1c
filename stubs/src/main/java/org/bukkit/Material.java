// Stand-in of the Spigot 1.16.5 API type org.bukkit.Material.
package org.bukkit;

import java.util.Locale;

/**
 * Holds only a handful of materials, so matchMaterial gives null for every other name, unlike
 * Spigot.
 */
public enum Material {
	// 1 = item only, 2 = block only, 3 = both, 0 = neither
	AIR(0), STONE(3), DIRT(3), COBBLESTONE(3), OAK_LOG(3), OAK_PLANKS(3), SAND(3), GRAVEL(3), GLASS(3),
	IRON_ORE(3), GOLD_ORE(3), DIAMOND_ORE(3), CACTUS(3), CHEST(3), CRAFTING_TABLE(3), FURNACE(3),
	TORCH(3), OAK_SIGN(3), BARRIER(3), COMMAND_BLOCK(3), STRUCTURE_VOID(3), WHEAT(3), PLAYER_HEAD(3),
	BRAIN_CORAL(3), DEAD_BUSH(3), FLOWER_POT(3),
	COAL(1), IRON_INGOT(1), GOLD_INGOT(1), DIAMOND(1), EMERALD(1), REDSTONE(1), BREAD(1), APPLE(1),
	STICK(1), BUCKET(1), IRON_SWORD(1), DIAMOND_PICKAXE(1), DEBUG_STICK(1), WRITTEN_BOOK(1),
	WATER(2), LAVA(2), OAK_WALL_SIGN(2), PLAYER_WALL_HEAD(2), POTTED_CACTUS(2), LEGACY_WALL_SIGN(2);

	private final int kind;

	Material(int kind) {
		this.kind = kind;
	}

	public boolean isItem() {
		return (kind & 1) != 0;
	}

	public boolean isBlock() {
		return (kind & 2) != 0;
	}

	public static Material matchMaterial(String name) {
		String n = name.trim().toUpperCase(Locale.ROOT);
		if (n.startsWith("MINECRAFT:")) {
			n = n.substring(10);
		}
		try {
			return valueOf(n.replaceAll("\\s+", "_"));
		} catch (IllegalArgumentException e) {
			return null;
		}
	}
}
