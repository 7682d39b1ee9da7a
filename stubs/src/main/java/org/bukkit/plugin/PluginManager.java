// Stand-in for Bukkit's plug-in manager, services manager and plug-in loader in one: the plug-ins by name,
// their commands, the services they register, and the event handlers of their listeners, called in
// priority order.
package org.bukkit.plugin;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Logger;

import org.bukkit.command.PluginCommand;
import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.plugin.java.JavaPlugin;

public class PluginManager {
	private final Map<String, JavaPlugin> plugins = new LinkedHashMap<String, JavaPlugin>();
	private final Map<String, PluginCommand> commands = new HashMap<String, PluginCommand>();
	private final Map<Class<?>, RegisteredServiceProvider<?>> services = new HashMap<Class<?>, RegisteredServiceProvider<?>>();
	private final List<Handler> handlers = new ArrayList<Handler>();

	private static class Handler {
		final JavaPlugin plugin;
		final Listener listener;
		final Method method;

		Handler(JavaPlugin plugin, Listener listener, Method method) {
			this.plugin = plugin;
			this.listener = listener;
			this.method = method;
		}

		int priority() { return method.getAnnotation(EventHandler.class).priority().ordinal(); }
	}

	public void addPlugin(JavaPlugin plugin) { plugins.put(plugin.getName(), plugin); }
	public JavaPlugin getPlugin(String name) { return plugins.get(name); }
	public void addCommand(PluginCommand command) { commands.put(command.getName().toLowerCase(), command); }
	public PluginCommand getCommand(String name) { return commands.get(name.toLowerCase()); }

	/**
	 * Bukkit would also call onDisable; this only drops the plug-in, its commands and its
	 * handlers.
	 */
	public void disablePlugin(JavaPlugin plugin) {
		plugins.remove(plugin.getName());
		commands.values().removeIf(c -> c.getPlugin() == plugin);
		handlers.removeIf(h -> h.plugin == plugin);
	}

	public <T> void register(Class<T> service, T provider) { services.put(service, new RegisteredServiceProvider<T>(provider)); }

	@SuppressWarnings("unchecked")
	public <T> RegisteredServiceProvider<T> getRegistration(Class<T> service) { return (RegisteredServiceProvider<T>) services.get(service); }

	public void registerEvents(Listener listener, JavaPlugin plugin) {
		for (Method m : listener.getClass().getMethods()) {
			// Only public methods are found here; Bukkit also takes a listener's own non-public
			// handlers.
			if (m.isAnnotationPresent(EventHandler.class) && m.getParameterTypes().length == 1) handlers.add(new Handler(plugin, listener, m));
		}
		handlers.sort((a, b) -> a.priority() - b.priority());
	}

	public void callEvent(Event event) {
		for (Handler h : new ArrayList<Handler>(handlers)) {
			// ignoreCancelled is not checked: unlike Bukkit, handlers still get events that an
			// earlier handler cancelled.
			if (!h.method.getParameterTypes()[0].isInstance(event)) continue;
			try {
				h.method.invoke(h.listener, event);
			} catch (InvocationTargetException e) {
				Throwable t = e.getCause();
				Logger.getLogger("Minecraft").severe("Could not pass event " + event.getEventName() + " to " + h.plugin.getName() + ": " + t + " at " + t.getStackTrace()[0]);
			} catch (IllegalAccessException e) {
				throw new IllegalStateException(e);
			}
		}
	}
}
