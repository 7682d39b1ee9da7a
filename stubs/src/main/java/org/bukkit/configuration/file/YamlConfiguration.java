// Stand-in for Bukkit's YamlConfiguration: loads a configuration from a YAML file or stream.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import org.yaml.snakeyaml.Yaml;

public class YamlConfiguration extends FileConfiguration {
	public static YamlConfiguration loadConfiguration(File file) {
		try (InputStream in = new FileInputStream(file)) {
			return loadConfiguration(in);
		} catch (IOException e) {
			return new YamlConfiguration();
		}
	}

	public static YamlConfiguration loadConfiguration(InputStream in) {
		YamlConfiguration config = new YamlConfiguration();
		Object root = new Yaml().load(new InputStreamReader(in, StandardCharsets.UTF_8));
		if (root instanceof Map) {
			// Nested maps stay plain Map values, not configuration sections as in Bukkit.
			for (Map.Entry<?, ?> e : ((Map<?, ?>) root).entrySet()) config.values.put(String.valueOf(e.getKey()), e.getValue());
		}
		return config;
	}
}
