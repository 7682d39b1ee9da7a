// Stand-in for Bukkit's FileConfiguration: top-level keys with the values read through SnakeYAML, falling
// back to a defaults configuration.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;

public class FileConfiguration {
	protected final Map<String, Object> values = new LinkedHashMap<String, Object>();
	private FileConfiguration defaults;

	public void setDefaults(FileConfiguration defaults) { this.defaults = defaults; }

	/**
	 * Paths are plain top-level keys; a dotted path does not reach into nested sections as in
	 * Bukkit.
	 */
	public Object get(String path) {
		return values.containsKey(path) || defaults == null ? values.get(path) : defaults.get(path);
	}

	public void set(String path, Object value) {
		if (value == null) values.remove(path);
		else values.put(path, value);
	}

	public String getString(String path) {
		Object v = get(path);
		return v == null ? null : v.toString();
	}

	public boolean getBoolean(String path) { return Boolean.TRUE.equals(get(path)); }

	public int getInt(String path) {
		Object v = get(path);
		return v instanceof Number ? ((Number) v).intValue() : 0;
	}

	private List<?> getList(String path) {
		Object v = get(path);
		return v instanceof List ? (List<?>) v : Collections.emptyList();
	}

	public List<String> getStringList(String path) {
		List<String> list = new ArrayList<String>();
		// Every element becomes text, nulls and maps too, where Bukkit keeps only strings and
		// primitive wrappers.
		for (Object o : getList(path)) list.add(String.valueOf(o));
		return list;
	}

	public List<Integer> getIntegerList(String path) {
		List<Integer> list = new ArrayList<Integer>();
		for (Object o : getList(path)) {
			try {
				list.add(o instanceof Number ? ((Number) o).intValue() : Integer.parseInt(String.valueOf(o)));
			} catch (NumberFormatException e) {
				// not a number: skipped
			}
		}
		return list;
	}

	public void save(File file) throws IOException {
		file.getParentFile().mkdirs();
		DumperOptions options = new DumperOptions();
		options.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
		Files.write(file.toPath(), new Yaml(options).dump(values).getBytes(StandardCharsets.UTF_8));
	}
}
