// Stand-in server: the scheduler; sync tasks run in StandInServer.tick() on the calling thread, async tasks on a thread pool.
package standin;

import java.util.*;
import java.util.concurrent.*;
import org.bukkit.plugin.Plugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.bukkit.scheduler.BukkitTask;

class StandInScheduler implements BukkitScheduler {
	private final StandInServer server;
	private final List<Task> tasks = new ArrayList<>();
	private final ExecutorService pool = Executors.newCachedThreadPool(r -> {
		Thread t = new Thread(r, "standin-async");
		t.setDaemon(true);
		return t;
	});
	private long currentTick;
	private int nextId = 1;

	private static final class Task implements BukkitTask {
		final int id;
		final Plugin plugin;
		final Runnable runnable;
		final long period;
		long due;

		Task(int id, Plugin plugin, Runnable runnable, long due, long period) {
			this.id = id;
			this.plugin = plugin;
			this.runnable = runnable;
			this.due = due;
			this.period = period;
		}
	}

	StandInScheduler(StandInServer server) {
		this.server = server;
	}

	public BukkitTask runTask(Plugin plugin, Runnable task) {
		return add(plugin, task, 1, 0);
	}

	public int scheduleSyncRepeatingTask(Plugin plugin, Runnable task, long delay, long period) {
		return add(plugin, task, Math.max(1, delay), Math.max(1, period)).id;
	}

	public synchronized BukkitTask runTaskAsynchronously(Plugin plugin, Runnable task) {
		check(plugin);
		final Task t = new Task(nextId++, plugin, task, 0, 0);
		pool.execute(() -> run(t));
		return t;
	}

	private synchronized Task add(Plugin plugin, Runnable task, long delay, long period) {
		check(plugin);
		Task t = new Task(nextId++, plugin, task, currentTick + delay, period);
		tasks.add(t);
		return t;
	}

	private void check(Plugin plugin) {
		if (!server.isEnabled(plugin)) {
			// Bukkit throws IllegalPluginAccessException with this message, not
			// IllegalStateException.
			throw new IllegalStateException("Plugin attempted to register task while disabled");
		}
	}

	private static void run(Task t) {
		try {
			t.runnable.run();
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	synchronized long getCurrentTick() {
		return currentTick;
	}

	void tick() {
		List<Task> due = new ArrayList<>();
		synchronized (this) {
			currentTick++;
			for (Iterator<Task> it = tasks.iterator(); it.hasNext();) {
				Task t = it.next();
				if (t.due <= currentTick) {
					due.add(t);
					if (t.period > 0) {
						t.due += t.period;
					} else {
						it.remove();
					}
				}
			}
		}
		for (Task t : due) {
			if (server.isEnabled(t.plugin)) {
				run(t);
			}
		}
	}

	synchronized void cancel(Plugin plugin) {
		for (Iterator<Task> it = tasks.iterator(); it.hasNext();) {
			if (it.next().plugin == plugin) {
				it.remove();
			}
		}
	}

	void shutdown() {
		pool.shutdown();
		try {
			pool.awaitTermination(5, TimeUnit.SECONDS);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}
}
