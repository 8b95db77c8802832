/*
 * Reads every property whose name starts with plugin.grid., loads the class given as its value by
 * reflection and keeps one instance per grid in a map. Each class must implement GridPlugin and
 * have a public constructor taking a DBHandler and a Properties. The full properties object is
 * passed to that constructor.
 */
package org.garlalin.gateway.plugins;

import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import org.apache.log4j.Logger;
import org.garlalin.gateway.db.DBHandler;

/**
 * Builds one plugin for each grid that the properties name, as plugin.grid.&lt;grid&gt;=&lt;class&gt;.
 */
public class PluginManager {

	public final static String GRID_PREFIX = "plugin.grid.";
	private static final Logger LOG = Logger.getLogger(PluginManager.class);

	private final Map<String, GridPlugin> plugins = new HashMap<String, GridPlugin>();

	public PluginManager(DBHandler dbHandler, Properties properties) {
		for (String key : properties.stringPropertyNames()) {
			if (!key.startsWith(GRID_PREFIX)) {
				continue;
			}
			// plugin.grid.local gives grid local. The class name is trimmed, so trailing spaces in
			// the file do not break Class.forName.
			String grid = key.substring(GRID_PREFIX.length());
			String className = properties.getProperty(key).trim();
			try {
				plugins.put(grid, (GridPlugin) Class.forName(className).getConstructor(DBHandler.class, Properties.class)
						.newInstance(dbHandler, properties));
			} catch (ReflectiveOperationException | ClassCastException e) {
				throw new IllegalArgumentException("Cannot instanciate the plugin " + className + " of grid " + grid, e);
			}
			LOG.info("Grid " + grid + " runs on " + className);
		}
	}

	/**
	 * @return the plugin of the grid, or null if no plugin serves it
	 */
	public GridPlugin getPlugin(String grid) {
		return plugins.get(grid);
	}
}
