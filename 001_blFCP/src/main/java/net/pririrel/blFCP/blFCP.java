/*
 * Entry point of the Bukkit plugin: on enable it checks for required plugins, writes default
 * config.yml and messages.yml, registers the fcapture command and listeners, and in factions mode
 * schedules two repeating checks. Messages are loaded lazily into msgConfig by getmsgConfig
 * through reloadmsgConfig, with the jar's messages.yml as defaults. Static fields hold the Vault
 * economy and other state shared across classes.
 */
package net.pririrel.blFCP;

import java.io.File;
import java.io.InputStream;
import java.util.logging.Logger;

import net.milkbowl.vault.economy.Economy;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.RegisteredServiceProvider;
import org.bukkit.plugin.java.JavaPlugin;

public class blFCP extends JavaPlugin {
	Logger log = Logger.getLogger("Minecraft");
	public static Economy econ = null;

	/**
	 * Returns false if Vault is absent or no Economy provider is registered; otherwise it stores
	 * the provider in the static econ.
	 */
	static boolean setupEconomy() {
		if (Bukkit.getServer().getPluginManager().getPlugin("Vault") == null) {
			return false;
		}
		RegisteredServiceProvider<Economy> rsp = Bukkit.getServer().getServicesManager().getRegistration(Economy.class);
		if (rsp == null) {
			return false;
		}
		econ = rsp.getProvider();
		return econ != null;
	}

	private FileConfiguration msgConfig = null;
	private File msgConfigFile = null;

	public void reloadmsgConfig() {
		if (msgConfigFile == null)
			msgConfigFile = new File(getDataFolder(), "messages.yml");
		// Reads the data-folder copy; the jar copy below only supplies defaults for keys missing
		// there.
		msgConfig = YamlConfiguration.loadConfiguration(msgConfigFile);
		// Look for defaults in the jar
		InputStream defConfigStream = this.getResource("messages.yml");
		if (defConfigStream != null) {
			YamlConfiguration defConfig = YamlConfiguration
					.loadConfiguration(defConfigStream);
			msgConfig.setDefaults(defConfig);
		}
	}

	public FileConfiguration getmsgConfig() {
		if (msgConfig == null) {
			this.reloadmsgConfig();
		}
		return msgConfig;
	}

	/**
	 * Only copies the bundled messages.yml when the file is missing; it does not write msgConfig
	 * back to disk.
	 */
	public void savemsgConfig() {
		if (msgConfigFile == null) {
			msgConfigFile = new File(getDataFolder(), "messages.yml");
		}
		if (!msgConfigFile.exists()) {
			this.saveResource("messages.yml", false);
		}
	}

	static Boolean fcshop;
	static Location SignLocation;
	static String SignWorld;
	static int regcount;

	private void defaultMsgConfig() {
		File msgconfig = new File(getDataFolder(), "messages.yml");
		if (!msgconfig.exists()) {
			savemsgConfig();
		}
	}

	private void defaultConfig() {
		File config = new File(getDataFolder(), "config.yml");
		if (!config.exists()) {
			saveDefaultConfig();
		}
	}

	public void onEnable() {

		// Faction bank rewards need Essentials, so the option is switched off and saved when
		// Essentials is absent.
		if (getConfig().getBoolean("Faction-Money")) {
			if (getServer().getPluginManager().getPlugin("Essentials") == null) {
				log.warning("[blFCP] Disabling Faction Bank Rewards, FCP only supports essentials economy plugin for Faction Bank rewards");
				getConfig().set("Faction-Money", false);
				saveConfig();
			}
		}
		if (getServer().getPluginManager().getPlugin("WorldGuard") == null) {
			log.warning("blFCP requires WorldGuard plugin, disabling blFCP.");
			// Returning here skips command and listener registration for the disabled plugin.
			getPluginLoader().disablePlugin(this);
			return;
		}
		defaultConfig();
		defaultMsgConfig();
		getCommand("fcapture").setExecutor(new cmdFCapture(this));

		PluginManager manager = getServer().getPluginManager();
		if (getConfig().getBoolean("ChestShop-Support")) {
			manager.registerEvents(new featCS(this), this);
		}

		// Delays are config values times 200 ticks; at 20 ticks per second, a Wait-CheckDelay of 3
		// gives 600 ticks, i.e. 30 seconds.
		if (getConfig().getString("mode").equalsIgnoreCase("factions")) {
			getServer().getScheduler().scheduleSyncRepeatingTask(this,
					new Runnable() {
						public void run() {
							// WaitCheck runs only while at least one capture is in progress.
							if (FactionsWG.RunningCaptures.size() > 0) {
								FactionsWG.WaitCheck(this);
							}
						}
					}, getConfig().getInt("Wait-CheckDelay") * 200,
					getConfig().getInt("Wait-CheckDelay") * 200);

			manager.registerEvents(new FactionsWG(this), this);
			log.info("[blFCP] Factions mode enabled.");
			// First runs after StartCheck-Delay, then repeats every CaptureCheck-Delay, both
			// scaled by 200 ticks.
			getServer().getScheduler().scheduleSyncRepeatingTask(this,
					new Runnable() {
						public void run() {
							FactionsWG.FactionCheck(this);
						}
					}, getConfig().getInt("StartCheck-Delay") * 200,
					getConfig().getInt("CaptureCheck-Delay") * 200);

		}
	}

}
