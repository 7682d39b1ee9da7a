// Stand-in server's start and console (a plain stand-in for the host): makes the world, registers the
// stand-in plug-ins named as its arguments (WorldGuard, Vault and Essentials when none are given), loads
// each jar in plugins/ with its own class loader, enables it, then runs console lines from standard input.
// Tests drive the same line interpreter.
package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.block.BlockState;
import org.bukkit.block.Chest;
import org.bukkit.block.Sign;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.block.SignChangeEvent;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerPortalEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import org.yaml.snakeyaml.Yaml;

import com.massivecraft.factions.event.FactionDisbandEvent;
import com.massivecraft.factions.event.FactionRenameEvent;
import com.massivecraft.factions.event.FactionsEventDisband;
import com.massivecraft.factions.event.FactionsEventNameChange;
import com.sk89q.worldedit.BlockVector;
import com.sk89q.worldguard.bukkit.WorldGuardPlugin;
import com.sk89q.worldguard.protection.managers.RegionManager;
import com.sk89q.worldguard.protection.regions.ProtectedCuboidRegion;
import com.sk89q.worldguard.protection.regions.ProtectedRegion;

import net.milkbowl.vault.economy.Economy;

public class Console {
	/** The stand-in plug-ins a start without arguments registers. */
	public static final String[] STANDINS = { "WorldGuard", "Vault", "Essentials" };
	public final Server server;
	private final PrintStream out;
	private final File folder;
	private final PluginManager plugins;
	private final List<JavaPlugin> loaded = new ArrayList<JavaPlugin>();

	/** A server run in folder, printing to out, with the named stand-in plug-ins (WorldGuard, Vault, Essentials). */
	public Console(File folder, PrintStream out, String... standins) {
		this.folder = folder;
		this.out = out;
		server = new Server(out);
		plugins = server.getPluginManager();
		FactionStore.clear();
		Logger root = Logger.getLogger("");
		for (Handler h : root.getHandlers()) root.removeHandler(h);
		root.addHandler(new Handler() {
			public void publish(LogRecord r) { Console.this.out.println(r.getMessage()); }
			public void flush() { }
			public void close() { }
		});
		for (String name : standins) {
			JavaPlugin p = name.equals("WorldGuard") ? new WorldGuardPlugin() : name.equals("Essentials") ? new Essentials() : new JavaPlugin();
			p.init(name, new File(folder, "plugins/" + name));
			plugins.addPlugin(p);
			if (p instanceof Economy) plugins.register(Economy.class, (Economy) p);
		}
	}

	/** Loads the plug-in whose classes and plugin.yml lie at these places, in its own class loader. */
	public void load(URL... code) throws IOException, ReflectiveOperationException {
		URLClassLoader loader = new URLClassLoader(code, Console.class.getClassLoader()) {
			protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
				synchronized (getClassLoadingLock(name)) {
					Class<?> c = findLoadedClass(name);
					try {
						// Child-first: the plug-in's own copy of a class wins over the server's,
						// whereas Bukkit's plug-in class loader asks the server's loader first;
						// java.* classes always come from the parent.
						if (c == null && !name.startsWith("java.")) c = findClass(name);
					} catch (ClassNotFoundException e) {
						// not the plug-in's own: the server's
					}
					return c != null ? c : super.loadClass(name, resolve);
				}
			}

			public URL getResource(String name) {
				URL u = findResource(name);
				return u != null ? u : super.getResource(name);
			}
		};
		Map<?, ?> yml;
		try (InputStream in = loader.getResourceAsStream("plugin.yml")) {
			yml = new Yaml().load(in);
		}
		JavaPlugin p = (JavaPlugin) loader.loadClass((String) yml.get("main")).getDeclaredConstructor().newInstance();
		String name = (String) yml.get("name");
		p.init(name, new File(folder, "plugins/" + name));
		plugins.addPlugin(p);
		if (yml.get("commands") instanceof Map) {
			// Only the command names are taken; Bukkit also registers the aliases, permission and
			// usage given under each.
			for (Object c : ((Map<?, ?>) yml.get("commands")).keySet()) plugins.addCommand(new PluginCommand(c.toString(), p));
		}
		loaded.add(p);
	}

	public void enable() {
		for (JavaPlugin p : loaded) {
			try {
				p.onEnable();
			} catch (RuntimeException e) {
				out.println("error enabling " + p.getName() + ": " + e);
			}
		}
	}

	public static void main(String[] args) throws Exception {
		Console c = new Console(new File("."), System.out, args.length > 0 ? args : STANDINS);
		File[] jars = new File("plugins").listFiles((dir, name) -> name.endsWith(".jar"));
		if (jars != null) for (File jar : jars) c.load(jar.toURI().toURL());
		c.enable();
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		for (String line; (line = in.readLine()) != null;) c.run(line);
	}

	/** Runs one console line; see stubs in the README for the lines. */
	public void run(String line) {
		String[] a = line.trim().split("\\s+");
		try {
			switch (a[0]) {
			case "":
				break;
			case "join":
				server.join(a[1], a.length > 2 && a[2].equals("op"));
				break;
			case "quit":
				server.quit(a[1]);
				break;
			case "perm":
				player(a[1]).addPermission(a[2]);
				break;
			case "world":
				server.createWorld(a[1]);
				break;
			case "block":
				at(world(a, 5), a, 1).setType(Material.valueOf(a[4].toUpperCase()));
				break;
			case "chest":
				((Chest) at(world(a, 6), a, 1).getState()).getInventory().addItem(new ItemStack(Material.valueOf(a[4].toUpperCase()), Integer.parseInt(a[5])));
				break;
			case "time":
				world(a, 2).setTime(Long.parseLong(a[1]));
				break;
			case "tick":
				server.getScheduler().tick(Integer.parseInt(a[1]));
				break;
			case "show":
				show(at(world(a, 4), a, 1));
				break;
			case "status":
				Player p = player(a[1]);
				Location l = p.getLocation();
				out.println(p.getName() + ": world=" + l.getWorld().getName() + " pos=" + l.getBlockX() + "," + l.getBlockY() + "," + l.getBlockZ() + " exp=" + p.getTotalExperience()
						+ " effects=" + p.getActivePotionEffects() + " inventory=" + p.getInventory() + (plugins.getRegistration(Economy.class) == null ? "" : " balance=" + economy().getBalance(p.getName())));
				break;
			case "balance":
				out.println("balance " + a[1] + ": " + economy().getBalance(a[1]));
				break;
			case "console":
				server.dispatchCommand(server.getConsoleSender(), line.trim().substring(7).trim().substring(1));
				break;
			case "faction":
				FactionStore.create(a[1], Arrays.asList(a).subList(2, a.length));
				break;
			case "enemy":
				FactionStore.enemies(faction(a[1]), faction(a[2]));
				break;
			case "disband":
				FactionStore.Entry gone = faction(a[1]);
				plugins.callEvent(new FactionsEventDisband(new com.massivecraft.factions.entity.Faction(gone)));
				plugins.callEvent(new FactionDisbandEvent(new com.massivecraft.factions.Faction(gone)));
				FactionStore.remove(gone);
				break;
			case "rename":
				FactionStore.Entry renamed = faction(a[1]);
				plugins.callEvent(new FactionsEventNameChange(new com.massivecraft.factions.entity.Faction(renamed), a[2]));
				plugins.callEvent(new FactionRenameEvent(new com.massivecraft.factions.Faction(renamed), a[2]));
				renamed.name = a[2];
				break;
			case "region":
				ProtectedRegion made = new ProtectedCuboidRegion(a[1], new BlockVector(num(a, 2), num(a, 3), num(a, 4)), new BlockVector(num(a, 5), num(a, 6), num(a, 7)));
				RegionManager manager = worldGuard().getRegionManager(world(a, 8));
				if (a.length > 9) made.setParent(manager.getRegionExact(a[9]));
				manager.addRegion(made);
				break;
			case "regions":
				Map<String, ProtectedRegion> regions = worldGuard().getRegionManager(world(a, 1)).getRegions();
				if (regions.isEmpty()) out.println("no regions");
				for (ProtectedRegion r : regions.values()) out.println(r);
				break;
			default:
				act(player(a[0]), a, line.trim());
			}
		} catch (Exception e) {
			out.println("error: " + e);
		}
	}

	private void act(Player p, String[] a, String line) {
		if (a[1].startsWith("/")) {
			String command = line.substring(a[0].length()).trim();
			// Unlike Bukkit, which dispatches the message as the handlers left it, this runs the
			// command as typed, so a handler's change to the command is ignored.
			if (!call(new PlayerCommandPreprocessEvent(p, command))) server.dispatchCommand(p, command.substring(1));
			return;
		}
		World w = p.getWorld();
		switch (a[1]) {
		case "move":
			p.teleport(new Location(a.length > 5 ? server.getWorld(a[5]) : w, num(a, 2), num(a, 3), num(a, 4)));
			break;
		case "click":
			call(new PlayerInteractEvent(p, a.length > 5 && a[5].equals("left") ? Action.LEFT_CLICK_BLOCK : Action.RIGHT_CLICK_BLOCK, at(w, a, 2)));
			break;
		case "place":
			Block placed = at(w, a, 2);
			Material before = placed.getType();
			placed.setType(Material.valueOf(a[5].toUpperCase()), false);
			if (call(new BlockPlaceEvent(placed, p))) placed.setType(before, false);
			else placed.applyPhysics();
			break;
		case "break":
			Block broken = at(w, a, 2);
			if (!call(new BlockBreakEvent(broken, p))) broken.setType(Material.AIR);
			break;
		case "write":
			Block signBlock = at(w, a, 2);
			String[] lines = Arrays.copyOf(line.split("\\s+", 6)[5].split("\\|", -1), 4);
			if (!call(new SignChangeEvent(signBlock, p, lines))) {
				Sign sign = (Sign) signBlock.getState();
				for (int i = 0; i < 4; i++) sign.setLine(i, lines[i]);
				sign.update(true);
			}
			break;
		case "portal":
			call(new PlayerPortalEvent(p));
			break;
		case "hold":
			p.setItemInHand(new ItemStack(Material.valueOf(a[2].toUpperCase()), 1, a.length > 3 ? Short.parseShort(a[3]) : 0));
			break;
		case "effect":
			p.addPotionEffect(new PotionEffect(PotionEffectType.getByName(a[2]), 600, 0));
			break;
		case "gamemode":
			p.setGameMode(GameMode.valueOf(a[2].toUpperCase()));
			break;
		default:
			out.println("error: unknown line: " + line);
		}
	}

	/** Hands the event to the listeners; says and returns whether it ended cancelled. */
	private boolean call(Event e) {
		plugins.callEvent(e);
		if (e.isCancelled()) out.println("cancelled: " + e.getEventName());
		return e.isCancelled();
	}

	private void show(Block b) {
		BlockState s = b.getState();
		String what = s instanceof Sign ? " " + String.join("|", ((Sign) s).getLines()) : s instanceof Chest ? " " + ((Chest) s).getInventory() : "";
		out.println(b.getType() + what);
	}

	private Player player(String name) {
		Player p = server.getPlayer(name);
		if (p == null) throw new IllegalArgumentException("no player or line " + name);
		return p;
	}

	private FactionStore.Entry faction(String name) {
		FactionStore.Entry e = FactionStore.byName(name);
		if (e == null) throw new IllegalArgumentException("no faction " + name);
		return e;
	}

	private World world(String[] a, int i) {
		World w = server.getWorld(a.length > i ? a[i] : "world");
		if (w == null) throw new IllegalArgumentException("no world " + a[i]);
		return w;
	}

	private static double num(String[] a, int i) { return Double.parseDouble(a[i]); }
	private static Block at(World w, String[] a, int i) { return w.getBlockAt((int) num(a, i), (int) num(a, i + 1), (int) num(a, i + 2)); }
	private WorldGuardPlugin worldGuard() { return (WorldGuardPlugin) plugins.getPlugin("WorldGuard"); }
	private Economy economy() { return plugins.getRegistration(Economy.class).getProvider(); }
}
