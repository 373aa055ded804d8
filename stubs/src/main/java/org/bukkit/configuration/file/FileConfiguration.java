// Stand-in for the Bukkit API: settings by key, with defaults, kept in a YAML file.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.util.LinkedHashMap;
import java.util.Map;

import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;

public class FileConfiguration {
	final File file;
	final Map<String, Object> values = new LinkedHashMap<>(), defaults = new LinkedHashMap<>();
	boolean copyDefaults;

	public FileConfiguration(File file) {
		this.file = file;
		if (file.exists()) {
			try (Reader r = new FileReader(file)) {
				Map<String, Object> loaded = new Yaml().load(r);
				if (loaded != null) values.putAll(loaded);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	public void addDefault(String key, Object value) {
		defaults.put(key, value);
	}

	public FileConfiguration options() {
		return this;
	}

	public void copyDefaults(boolean copyDefaults) {
		this.copyDefaults = copyDefaults;
	}

	Object get(String key) {
		return values.containsKey(key) ? values.get(key) : defaults.get(key);
	}

	/**
	 * A value that is not a number gives 0 here; Bukkit falls back to the default value.
	 */
	public int getInt(String key) {
		return get(key) instanceof Number ? ((Number) get(key)).intValue() : 0;
	}

	public boolean getBoolean(String key) {
		return Boolean.TRUE.equals(get(key));
	}

	public void set(String key, Object value) {
		values.put(key, value);
	}

	/**
	 * Bukkit's save takes the target file; this one writes to the file given to the constructor.
	 */
	public void save() throws IOException {
		if (copyDefaults) defaults.forEach(values::putIfAbsent);
		file.getParentFile().mkdirs();
		DumperOptions o = new DumperOptions();
		o.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
		try (Writer w = new FileWriter(file)) {
			new Yaml(o).dump(values, w);
		}
	}
}
