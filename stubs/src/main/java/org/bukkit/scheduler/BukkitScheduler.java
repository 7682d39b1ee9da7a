// Stand-in for Bukkit's scheduler: repeating tasks, run as the console's "tick" advances the clock.
package org.bukkit.scheduler;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Logger;

import org.bukkit.plugin.java.JavaPlugin;

public class BukkitScheduler {
	private final List<long[]> times = new ArrayList<long[]>();
	private final List<Runnable> tasks = new ArrayList<Runnable>();
	private long now;

	/**
	 * The plugin argument is ignored, unlike Bukkit, which ties each task to the plug-in that owns
	 * it.
	 */
	public int scheduleSyncRepeatingTask(JavaPlugin plugin, Runnable task, long delay, long period) {
		times.add(new long[] { now + delay, Math.max(period, 1) });
		tasks.add(task);
		return tasks.size();
	}

	public void tick(int ticks) {
		for (int t = 0; t < ticks; t++) {
			now++;
			for (int i = 0; i < tasks.size(); i++) {
				long[] time = times.get(i);
				if (now < time[0]) continue;
				time[0] += time[1];
				try {
					tasks.get(i).run();
				} catch (RuntimeException e) {
					Logger.getLogger("Minecraft").severe("Task failed: " + e + " at " + e.getStackTrace()[0]);
				}
			}
		}
	}
}
