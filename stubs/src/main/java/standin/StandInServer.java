// Stand-in server: loads plug-ins, plays players, ticks the scheduler and fires events, for testing without a Minecraft server.
package standin;

import java.io.*;
import java.lang.reflect.Method;
import java.net.*;
import java.nio.charset.StandardCharsets;
import java.util.*;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import net.citizensnpcs.api.event.NPCRightClickEvent;
import net.md_5.bungee.api.chat.BaseComponent;
import net.md_5.bungee.api.chat.ClickEvent;
import net.milkbowl.vault.economy.Economy;
import org.bukkit.*;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.PluginCommand;
import org.bukkit.event.*;
import org.bukkit.event.block.Action;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.inventory.*;
import org.bukkit.plugin.*;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.yaml.snakeyaml.Yaml;

public class StandInServer implements Server, PluginManager, ServicesManager {
	private final File folder;
	private final StandInWorld world = new StandInWorld("world", this);
	private final MemoryEconomy economy = new MemoryEconomy();
	private final StandInScheduler scheduler = new StandInScheduler(this);
	private final Map<UUID, StandInPlayer> players = new ConcurrentHashMap<>();
	private final List<Plugin> plugins = new CopyOnWriteArrayList<>();
	private final Map<Plugin, Map<String, PluginCommand>> commands = new ConcurrentHashMap<>();
	private final List<Handler> handlers = new CopyOnWriteArrayList<>();
	private volatile boolean echo;

	private static final class Handler {
		final Plugin plugin;
		final Listener listener;
		final Method method;

		Handler(Plugin plugin, Listener listener, Method method) {
			this.plugin = plugin;
			this.listener = listener;
			this.method = method;
		}
	}

	public StandInServer(File serverFolder) {
		folder = serverFolder;
		Bukkit.setServer(this);
	}

	public Plugin loadPlugin(File jar) {
		try {
			return loadPlugin(new URLClassLoader(new URL[] {jar.toURI().toURL()}, getClass().getClassLoader()));
		} catch (MalformedURLException e) {
			throw new IllegalArgumentException(e);
		}
	}

	public Plugin loadPlugin(ClassLoader loader) {
		Map<?, ?> description;
		JavaPlugin plugin;
		try (InputStream in = loader.getResource("plugin.yml").openStream()) {
			description = (Map<?, ?>) new Yaml().load(in);
			plugin = Class.forName((String) description.get("main"), true, loader)
					.asSubclass(JavaPlugin.class).getDeclaredConstructor().newInstance();
		} catch (IOException | ReflectiveOperationException e) {
			throw new IllegalStateException("cannot load plug-in", e);
		}
		String name = String.valueOf(description.get("name"));
		Map<String, PluginCommand> declared = new LinkedHashMap<>();
		Map<?, ?> yml = description.get("commands") instanceof Map ? (Map<?, ?>) description.get("commands") : Collections.emptyMap();
		for (Map.Entry<?, ?> entry : yml.entrySet()) {
			Map<?, ?> c = entry.getValue() instanceof Map ? (Map<?, ?>) entry.getValue() : Collections.emptyMap();
			List<String> aliases = new ArrayList<>();
			Object a = c.get("aliases");
			for (Object alias : a instanceof List ? (List<?>) a : a == null ? Collections.emptyList() : Collections.singletonList(a)) {
				aliases.add(alias.toString());
			}
			String command = entry.getKey().toString().toLowerCase(Locale.ROOT);
			declared.put(command, new PluginCommand(command, c.get("usage") == null ? "" : c.get("usage").toString(), aliases));
		}
		plugin.init(this, new File(folder, "plugins/" + name), loader, name, declared);
		commands.put(plugin, declared);
		plugins.add(plugin);
		try {
			// Loading also enables here, and a failure in onEnable disables the plug-in and
			// rethrows; Bukkit's loadPlugin only loads, and enablePlugin logs an enable error
			// rather than throwing it.
			plugin.onEnable();
		} catch (RuntimeException | Error e) {
			disablePlugin(plugin);
			throw e;
		}
		print("loaded " + name + " " + description.get("version"));
		return plugin;
	}

	boolean isEnabled(Plugin plugin) {
		return plugins.contains(plugin);
	}

	public void registerEvents(Listener listener, Plugin plugin) {
		// Only public methods are scanned and a disabled plug-in is not refused; Bukkit also
		// registers declared non-public handlers and throws for a plug-in that is not enabled.
		for (Method m : listener.getClass().getMethods()) {
			if (m.isAnnotationPresent(EventHandler.class) && m.getParameterCount() == 1
					&& Event.class.isAssignableFrom(m.getParameterTypes()[0])) {
				m.setAccessible(true);
				handlers.add(new Handler(plugin, listener, m));
			}
		}
	}

	public void callEvent(Event event) {
		// Handlers run in registration order, with no EventPriority sort or ignoreCancelled check
		// as in Bukkit.
		for (Handler h : handlers) {
			if (h.method.getParameterTypes()[0].isInstance(event)) {
				try {
					h.method.invoke(h.listener, event);
				} catch (ReflectiveOperationException e) {
					System.err.println("Could not pass " + event.getClass().getSimpleName() + " to " + h.plugin.getName());
					(e.getCause() != null ? e.getCause() : e).printStackTrace();
				}
			}
		}
	}

	public void disablePlugin(Plugin plugin) {
		if (!plugins.remove(plugin)) {
			return;
		}
		try {
			((JavaPlugin) plugin).onDisable();
		} catch (RuntimeException e) {
			e.printStackTrace();
		}
		scheduler.cancel(plugin);
		handlers.removeIf(h -> h.plugin == plugin);
		commands.remove(plugin);
	}

	public <T> RegisteredServiceProvider<T> getRegistration(Class<T> service) {
		return service == Economy.class ? new RegisteredServiceProvider<>(service.cast(economy)) : null;
	}

	public StandInPlayer join(String name) {
		UUID id = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
		StandInPlayer player = players.computeIfAbsent(id, key -> new StandInPlayer(this, name, key));
		player.setOnline(true);
		print(name + " joined");
		callEvent(new PlayerJoinEvent(player));
		return player;
	}

	public void quit(StandInPlayer player) {
		// No PlayerQuitEvent is fired here, though Bukkit fires one when a player leaves.
		player.setOnline(false);
		print(player.getName() + " left");
	}

	public StandInPlayer getPlayer(String name) {
		// Exact, case-insensitive name match that also finds offline players; Bukkit's
		// getPlayer(String) looks only at online players and accepts a name prefix.
		for (StandInPlayer p : players.values()) {
			if (p.getName().equalsIgnoreCase(name)) {
				return p;
			}
		}
		return null;
	}

	public OfflinePlayer getOfflinePlayer(UUID id) {
		StandInPlayer player = players.get(id);
		return player != null ? player : new StandInPlayer(this, null, id);
	}

	public boolean chat(StandInPlayer player, String line) {
		player.getClickables().clear();
		String normal = line.trim().replaceAll("\\s+", " ");
		return dispatch(player, normal.startsWith("/") ? normal.substring(1) : normal);
	}

	boolean dispatch(StandInPlayer player, String commandLine) {
		String[] words = commandLine.split(" ");
		String label = words[0].toLowerCase(Locale.ROOT);
		PluginCommand command = findCommand(label);
		if (command == null) {
			player.sendMessage("Unknown command.");
			return false;
		}
		try {
			CommandExecutor executor = command.getExecutor();
			if (executor != null && executor.onCommand(player, command, label, Arrays.copyOfRange(words, 1, words.length))) {
				return true;
			}
			if (!command.getUsage().isEmpty()) {
				player.sendMessage(command.getUsage().replace("<command>", label));
			}
		} catch (Throwable e) {
			e.printStackTrace();
			player.sendMessage("An internal error occurred while attempting to perform this command");
		}
		return false;
	}

	private PluginCommand findCommand(String label) {
		for (Map<String, PluginCommand> declared : commands.values()) {
			for (PluginCommand c : declared.values()) {
				if (c.getName().equals(label) || c.getAliases().stream().anyMatch(label::equalsIgnoreCase)) {
					return c;
				}
			}
		}
		return null;
	}

	public void tick() {
		scheduler.tick();
	}

	public long getCurrentTick() {
		return scheduler.getCurrentTick();
	}

	public void rightClickBlock(StandInPlayer player, int x, int y, int z) {
		callEvent(new PlayerInteractEvent(player, Action.RIGHT_CLICK_BLOCK, player.getWorld().getBlockAt(x, y, z)));
	}

	public void rightClickNpc(StandInPlayer player, final String npcName) {
		callEvent(new NPCRightClickEvent(() -> npcName, player));
	}

	public InventoryClickEvent clickSlot(StandInPlayer player, int slot) {
		player.getClickables().clear();
		InventoryView view = player.getOpenInventory();
		if (view == null) {
			throw new IllegalStateException(player.getName() + " has no open inventory");
		}
		InventoryClickEvent event = new InventoryClickEvent(view, slot);
		callEvent(event);
		return event;
	}

	public void clickComponent(StandInPlayer player, int n) {
		BaseComponent component = player.getClickables().get(n - 1);
		ClickEvent click = component.getClickEvent();
		if (click.getAction() == ClickEvent.Action.RUN_COMMAND) {
			chat(player, click.getValue());
		} else {
			System.out.println("[" + player.getName() + "] suggests: " + click.getValue());
		}
	}

	public MemoryEconomy getEconomy() {
		return economy;
	}

	public void setEcho(boolean echo) {
		this.echo = echo;
	}

	void print(String line) {
		if (echo) {
			System.out.println(line);
		}
	}

	public void shutdown() {
		for (int i = plugins.size() - 1; i >= 0; i--) {
			disablePlugin(plugins.get(i));
		}
		scheduler.shutdown();
	}

	public BukkitScheduler getScheduler() {
		return scheduler;
	}

	public Inventory createInventory(InventoryHolder owner, int size, String title) {
		// The owner is ignored and the size is not checked; Bukkit rejects chest sizes that are
		// not a multiple of 9.
		return new StandInInventory(size, title);
	}

	public StandInWorld getWorld(String name) {
		return world.getName().equals(name) ? world : null;
	}

	public PluginManager getPluginManager() {
		return this;
	}

	public ServicesManager getServicesManager() {
		return this;
	}
}
