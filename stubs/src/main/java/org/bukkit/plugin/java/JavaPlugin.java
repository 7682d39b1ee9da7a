// Stand-in for Bukkit's JavaPlugin: a plug-in with a name, a data folder under plugins/, its config.yml read
// over the defaults in its jar, and its resources.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.logging.Logger;

import org.bukkit.Bukkit;
import org.bukkit.Server;
import org.bukkit.command.PluginCommand;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.PluginManager;

public class JavaPlugin {
	private String name;
	private File dataFolder;
	private FileConfiguration config;

	/** Called by the stand-in server when it loads the plug-in. */
	public final void init(String name, File dataFolder) {
		this.name = name;
		this.dataFolder = dataFolder;
	}

	public void onEnable() {
	}

	public String getName() { return name; }
	public File getDataFolder() { return dataFolder; }
	public Server getServer() { return Bukkit.getServer(); }
	public PluginManager getPluginLoader() { return getServer().getPluginManager(); }
	/**
	 * Bukkit returns null for another plug-in's command; this returns whichever plug-in registered
	 * the name.
	 */
	public PluginCommand getCommand(String name) { return getServer().getPluginManager().getCommand(name); }
	public InputStream getResource(String file) { return getClass().getClassLoader().getResourceAsStream(file); }

	public FileConfiguration getConfig() {
		if (config == null) reloadConfig();
		return config;
	}

	public void reloadConfig() {
		config = YamlConfiguration.loadConfiguration(new File(dataFolder, "config.yml"));
		InputStream defaults = getResource("config.yml");
		if (defaults != null) config.setDefaults(YamlConfiguration.loadConfiguration(defaults));
	}

	public void saveConfig() {
		try {
			getConfig().save(new File(dataFolder, "config.yml"));
		} catch (IOException e) {
			Logger.getLogger("Minecraft").severe("Could not save config.yml: " + e);
		}
	}

	public void saveDefaultConfig() { saveResource("config.yml", false); }

	public void saveResource(String file, boolean replace) {
		File out = new File(dataFolder, file);
		if (out.exists() && !replace) return;
		out.getParentFile().mkdirs();
		// A resource missing from the jar fails in Files.copy here, not with Bukkit's
		// IllegalArgumentException.
		try (InputStream in = getResource(file)) {
			Files.copy(in, out.toPath(), StandardCopyOption.REPLACE_EXISTING);
		} catch (IOException e) {
			Logger.getLogger("Minecraft").severe("Could not save " + file + ": " + e);
		}
	}
}
