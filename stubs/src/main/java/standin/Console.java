// Stand-in server: console that loads the plug-ins in <server>/plugins and performs one action per line of standard input.
package standin;

import java.io.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Arrays;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.*;
import org.bukkit.Material;
import org.bukkit.inventory.ItemStack;

public class Console {
	private static final String HELP = "actions: join NAME | quit NAME | cmd NAME /LINE | give NAME ITEM AMOUNT | money NAME AMOUNT"
			+ " | show NAME | sign X Y Z | rightclick NAME X Y Z | npc NAME NPCNAME | slot NAME N | click NAME N"
			+ " | wait SECONDS | stop";
	private final StandInServer server;
	private long resumeAt;
	private boolean running = true;

	private Console(StandInServer server) {
		this.server = server;
	}

	public static void main(String[] args) throws Exception {
		if (args.length < 1) {
			System.err.println("usage: standin.Console <plugin jar> [server folder]");
			System.exit(2);
		}
		System.setOut(new PrintStream(new FileOutputStream(FileDescriptor.out), true, "UTF-8"));
		System.setProperty("com.j256.simplelogging.level", "ERROR");
		File folder = new File(args.length > 1 ? args[1] : "server");
		File plugins = new File(folder, "plugins");
		plugins.mkdirs();
		File jar = new File(args[0]).getCanonicalFile();
		if (!jar.getParentFile().equals(plugins.getCanonicalFile())) {
			Files.copy(jar.toPath(), new File(plugins, jar.getName()).toPath(), StandardCopyOption.REPLACE_EXISTING);
		}
		StandInServer server = new StandInServer(folder);
		server.setEcho(true);
		// Plug-ins load in file-name order with no dependency sorting, unlike Bukkit, which orders
		// them by the depend and softdepend entries in each plugin.yml.
		File[] jars = plugins.listFiles((dir, name) -> name.endsWith(".jar"));
		Arrays.sort(jars);
		for (File f : jars) {
			try {
				server.loadPlugin(f);
			} catch (RuntimeException e) {
				e.printStackTrace();
			}
		}
		final BlockingQueue<String> input = new LinkedBlockingQueue<>();
		Thread reader = new Thread(() -> {
			try (BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8))) {
				for (String line = in.readLine(); line != null; line = in.readLine()) {
					input.add(line);
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
			input.add("stop");
		}, "console-reader");
		reader.setDaemon(true);
		reader.start();
		new Console(server).run(input);
	}

	private void run(BlockingQueue<String> input) throws InterruptedException {
		long next = System.nanoTime();
		while (running) {
			server.tick();
			String line;
			while (running && server.getCurrentTick() >= resumeAt && (line = input.poll()) != null) {
				perform(line.trim());
			}
			next += TimeUnit.MILLISECONDS.toNanos(50);
			TimeUnit.NANOSECONDS.sleep(next - System.nanoTime());
		}
		server.shutdown();
		System.exit(0);
	}

	private void perform(String line) {
		if (line.isEmpty() || line.startsWith("#")) {
			return;
		}
		System.out.println("> " + line);
		String[] w = line.split("\\s+");
		String rest = w.length > 2 ? line.split("\\s+", 3)[2] : "";
		try {
			StandInPlayer p = w[0].matches("quit|cmd|give|money|show|rightclick|npc|slot|click") ? player(w[1]) : null;
			switch (w[0]) {
				case "join": server.join(w[1]); break;
				case "quit": server.quit(p); break;
				case "cmd": server.chat(p, rest); break;
				case "give":
					Material type = Objects.requireNonNull(Material.matchMaterial(w[2]), "unknown item " + w[2]);
					Map<Integer, ItemStack> left = p.getInventory().addItem(new ItemStack(type, n(w[3])));
					if (!left.isEmpty()) {
						System.out.println(left.get(0).getAmount() + " did not fit");
					}
					break;
				case "money": server.getEconomy().depositPlayer(p, Double.parseDouble(w[2])); break;
				case "show":
					for (String slot : ((StandInInventory) p.getInventory()).describe()) {
						System.out.println(p.getName() + " " + slot);
					}
					System.out.println(p.getName() + " balance: " + server.getEconomy().getBalance(p));
					break;
				case "sign": server.getWorld("world").placeWallSign(n(w[1]), n(w[2]), n(w[3])); break;
				case "rightclick": server.rightClickBlock(p, n(w[2]), n(w[3]), n(w[4])); break;
				case "npc": server.rightClickNpc(p, rest); break;
				case "slot": server.clickSlot(p, n(w[2])); break;
				case "click": server.clickComponent(p, n(w[2])); break;
				case "wait": resumeAt = server.getCurrentTick() + Math.round(Double.parseDouble(w[1]) * 20); break;
				case "stop": running = false; break;
				default: System.out.println(HELP);
			}
		} catch (RuntimeException e) {
			System.out.println("cannot do that: " + e + "\n" + HELP);
		}
	}

	private static int n(String number) {
		return Integer.parseInt(number);
	}

	private StandInPlayer player(String name) {
		StandInPlayer player = server.getPlayer(name);
		if (player == null) {
			throw new IllegalArgumentException("no player " + name + " has joined");
		}
		return player;
	}
}
