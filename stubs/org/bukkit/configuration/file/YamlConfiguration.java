// Stand-in for the Paper API's YamlConfiguration: read and written with SnakeYAML.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.nio.file.Files;
import java.util.Map;

import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;

public class YamlConfiguration extends FileConfiguration {

    public static YamlConfiguration loadConfiguration(File file) {
        YamlConfiguration config = new YamlConfiguration();
        try (Reader reader = Files.newBufferedReader(file.toPath())) {
            if (new Yaml().load(reader) instanceof Map<?, ?> map) {
                config.read(map);
            }
        } catch (IOException e) {
            // A missing file gives an empty configuration.
        }
        return config;
    }

    /**
     * Unlike Paper, this stub does not create missing parent folders before writing.
     */
    public void save(File file) throws IOException {
        DumperOptions options = new DumperOptions();
        options.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
        Files.writeString(file.toPath(), new Yaml(options).dump(toMap()));
    }
}
