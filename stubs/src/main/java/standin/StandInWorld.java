// Stand-in server: the world, a map of placed blocks (AIR elsewhere) with the lines of its signs.
package standin;

import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.*;

public class StandInWorld implements World {
	private final String name;
	private final StandInServer server;
	private final Map<String, Material> types = new ConcurrentHashMap<>();
	private final Map<String, String[]> signs = new ConcurrentHashMap<>();

	StandInWorld(String name, StandInServer server) {
		this.name = name;
		this.server = server;
	}

	public String getName() {
		return name;
	}

	public Block getBlockAt(int x, int y, int z) {
		return new StandInBlock(x, y, z);
	}

	/** A wall sign as a server shows it to a plug-in without api-version, with four empty lines. */
	public void placeWallSign(int x, int y, int z) {
		String key = key(x, y, z);
		types.put(key, Material.LEGACY_WALL_SIGN);
		signs.put(key, new String[] {"", "", "", ""});
	}

	private static String key(int x, int y, int z) {
		return x + " " + y + " " + z;
	}

	private class StandInBlock implements Block {
		final int x;
		final int y;
		final int z;
		final String key;

		StandInBlock(int x, int y, int z) {
			this.x = x;
			this.y = y;
			this.z = z;
			this.key = key(x, y, z);
		}

		public Material getType() {
			return types.getOrDefault(key, Material.AIR);
		}

		public int getX() {
			return x;
		}

		public int getY() {
			return y;
		}

		public int getZ() {
			return z;
		}

		public BlockState getState() {
			String[] lines = signs.get(key);
			return lines == null ? new State(getType()) : new SignState(key, lines.clone());
		}
	}

	private static class State implements BlockState {
		final Material type;

		State(Material type) {
			this.type = type;
		}

		public Material getType() {
			return type;
		}

		public boolean update() {
			// Always true without writing anything back; Bukkit's update() writes the state to the
			// block and returns false if the block's type has changed.
			return true;
		}
	}

	private class SignState extends State implements Sign {
		final String key;
		final String[] lines;

		SignState(String key, String[] lines) {
			super(Material.LEGACY_WALL_SIGN);
			this.key = key;
			this.lines = lines;
		}

		public void setLine(int index, String line) {
			lines[index] = line;
		}

		public String getLine(int index) {
			return lines[index];
		}

		public String[] getLines() {
			return lines;
		}

		public boolean update() {
			String[] old = signs.get(key);
			if (old == null) {
				return false;
			}
			if (!Arrays.equals(old, lines)) {
				signs.put(key, lines.clone());
				server.print("sign " + key + ": " + String.join(" | ", lines));
			}
			return true;
		}
	}
}
