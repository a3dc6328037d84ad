// Stand-in for the Paper server: loads the plug-in, then turns typed lines into one player's actions in one world.
package server;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.serializer.plain.PlainTextComponentSerializer;
import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.block.BlockFace;
import org.bukkit.block.Container;
import org.bukkit.block.data.type.Chest.Type;
import org.bukkit.command.Command;
import org.bukkit.entity.Item;
import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

public class ConsoleServer implements Server, PluginManager, World {
    private final File directory;
    private final PrintStream out;
    private final ConsolePlayer player;
    private final Map<String, ConsoleBlock> blocks = new HashMap<>();
    private final List<ItemStack> ground = new ArrayList<>();
    private final List<Map.Entry<Listener, Method>> handlers = new ArrayList<>();

    public ConsoleServer(File directory, PrintStream out) {
        this.directory = directory;
        this.out = out;
        this.player = new ConsolePlayer(out);
        Bukkit.setServer(this);
    }

    public static void main(String[] args) throws Exception {
        PrintStream out = new PrintStream(System.out, true, StandardCharsets.UTF_8);
        new ConsoleServer(new File("."), out)
                .run(new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8)).lines().iterator());
    }

    @SuppressWarnings("unchecked")
    public void run(Iterator<String> lines) throws Exception {
        Map<String, Object> description = new Yaml().load(getClass().getClassLoader().getResourceAsStream("plugin.yml"));
        JavaPlugin plugin = (JavaPlugin) Class.forName((String) description.get("main")).getDeclaredConstructor().newInstance();
        plugin.init(new File(directory, "plugins/" + description.get("name")), logger());
        Set<String> labels = new HashSet<>();
        ((Map<String, Map<String, Object>>) description.get("commands")).forEach((name, options) -> {
            labels.add(name);
            labels.addAll((List<String>) options.getOrDefault("aliases", List.of()));
        });
        plugin.onEnable();
        while (lines.hasNext()) {
            String[] words = lines.next().trim().split("\\s+");
            if (words[0].equals("stop")) break;
            if (words[0].isEmpty()) continue;
            try {
                perform(words, plugin, labels);
            } catch (RuntimeException e) {
                out.println("! " + e);
            }
        }
        plugin.onDisable();
    }

    private Logger logger() {
        Logger logger = Logger.getAnonymousLogger();
        logger.setUseParentHandlers(false);
        logger.addHandler(new Handler() {
            public void publish(LogRecord record) {
                out.println("[" + record.getLevel() + "] " + record.getMessage());
            }

            public void flush() {
            }

            public void close() {
            }
        });
        return logger;
    }

    private void perform(String[] words, JavaPlugin plugin, Set<String> labels) {
        switch (words[0]) {
            case "place" -> {
                ConsoleBlock block = blockAt(words);
                block.type = Material.valueOf(words[4]);
                if (words.length > 5) block.facing = BlockFace.valueOf(words[5]);
                if (words.length > 6) {
                    block.half = words[6].equals("left") ? Type.LEFT : Type.RIGHT;
                    ConsoleBlock partner = block.partner();
                    partner.facing = block.facing;
                    partner.half = block.half == Type.LEFT ? Type.RIGHT : Type.LEFT;
                }
                fire(new BlockPlaceEvent(block));
            }
            case "put" -> ((Container) blockAt(words).getState()).getInventory().addItem(stack(words, 4));
            case "give" -> player.inventory.addItem(stack(words, 1));
            case "cursor" -> player.setItemOnCursor(words.length > 1 ? stack(words, 1) : null);
            case "look" -> player.target = blockAt(words);
            case "use" -> {
                ConsoleBlock block = blockAt(words);
                boolean cancelled = fire(new PlayerInteractEvent(player, Action.RIGHT_CLICK_BLOCK, block)).isCancelled();
                if (!cancelled && block.getState() instanceof Container container) {
                    player.openInventory(container.getInventory());
                }
            }
            case "click" -> click(Integer.parseInt(words[1]), words.length > 2 ? words[2] : "left");
            case "break" -> {
                ConsoleBlock block = blockAt(words);
                if (!fire(new BlockBreakEvent(block, player)).isCancelled()) block.destroy();
            }
            case "show" -> show();
            default -> {
                String label = words[0].substring(1).toLowerCase();
                if (!words[0].startsWith("/") || !labels.contains(label)) {
                    out.println("! unknown: " + String.join(" ", words));
                    return;
                }
                plugin.onCommand(player, new Command() {
                }, label, Arrays.copyOfRange(words, 1, words.length));
            }
        }
    }

    private ConsoleBlock blockAt(String[] words) {
        return getBlockAt(Integer.parseInt(words[1]), Integer.parseInt(words[2]), Integer.parseInt(words[3]));
    }

    private static ItemStack stack(String[] words, int at) {
        ItemStack item = new ItemStack(Material.valueOf(words[at]), Integer.parseInt(words[at + 1]));
        if (words.length > at + 2) {
            ItemMeta meta = item.getItemMeta();
            meta.displayName(Component.text(String.join(" ", Arrays.copyOfRange(words, at + 2, words.length))));
            item.setItemMeta(meta);
        }
        return item;
    }

    // Raw slots run through the open inventory, then the player's 36. Uncancelled, a click swaps the
    // slot with the cursor, and a shift-click moves the stack into the other inventory.
    private void click(int raw, String kind) {
        Inventory top = player.open;
        boolean inTop = raw < top.getSize();
        Inventory clicked = inTop ? top : player.inventory;
        int slot = inTop ? raw : raw - top.getSize();
        InventoryClickEvent event = fire(new InventoryClickEvent(player, top, clicked, slot,
                !kind.equals("right"), kind.equals("shift")));
        if (event.isCancelled()) return;
        ItemStack item = clicked.getItem(slot);
        if (event.isShiftClick()) {
            if (item != null) clicked.setItem(slot, (inTop ? player.inventory : top).addItem(item).get(0));
        } else {
            clicked.setItem(slot, player.cursor);
            player.cursor = item;
        }
    }

    private void show() {
        if (player.open != null) show("open", player.open);
        show("inv", player.inventory);
        if (player.cursor != null) out.println("cursor " + describe(player.cursor));
        ground.forEach(item -> out.println("ground " + describe(item)));
    }

    private void show(String where, Inventory inventory) {
        for (int i = 0; i < inventory.getSize(); i++) {
            if (inventory.getItem(i) != null) out.println(where + " " + i + " " + describe(inventory.getItem(i)));
        }
    }

    private static String describe(ItemStack item) {
        ItemMeta meta = item.getItemMeta();
        StringBuilder text = new StringBuilder(item.getType() + " " + item.getAmount());
        PlainTextComponentSerializer plain = PlainTextComponentSerializer.plainText();
        if (meta.displayName() != null) text.append(" \"").append(plain.serialize(meta.displayName())).append('"');
        if (meta.lore() != null) meta.lore().forEach(line -> text.append(" | ").append(plain.serialize(line)));
        return text.toString();
    }

    @SuppressWarnings("unchecked")
    private <E extends Event> E fire(E event) {
        for (Map.Entry<Listener, Method> handler : handlers) {
            if (!handler.getValue().getParameterTypes()[0].isInstance(event)) continue;
            try {
                handler.getValue().invoke(handler.getKey(), event);
            } catch (InvocationTargetException e) {
                throw new RuntimeException(e.getCause());
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
        return event;
    }

    public void registerEvents(Listener listener, Plugin plugin) {
        for (Method method : listener.getClass().getMethods()) {
            if (method.isAnnotationPresent(EventHandler.class)) handlers.add(Map.entry(listener, method));
        }
    }

    public World getWorld(String name) {
        return name.equals(getName()) ? this : null;
    }

    public String getName() {
        return "world";
    }

    public ConsoleBlock getBlockAt(int x, int y, int z) {
        return blocks.computeIfAbsent(x + ";" + y + ";" + z, key -> new ConsoleBlock(this, x, y, z));
    }

    public Item dropItemNaturally(Location location, ItemStack item) {
        ground.add(item);
        return () -> item;
    }

    public Inventory createInventory(InventoryHolder owner, int size, Component title) {
        return new ConsoleInventory(owner, new ItemStack[size]);
    }

    public PluginManager getPluginManager() {
        return this;
    }
}
