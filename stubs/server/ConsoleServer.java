// Stand-in for the Paper server: loads the plug-in and turns typed lines into one player's actions.
package server;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.PrintStream;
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
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.serializer.plain.PlainTextComponentSerializer;
import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.block.Container;
import org.bukkit.block.data.type.Chest.Type;
import org.bukkit.command.Command;
import org.bukkit.entity.Player;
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

public class ConsoleServer implements PluginManager, World {
    private static final PlainTextComponentSerializer PLAIN = PlainTextComponentSerializer.plainText();
    private final File directory;
    private final PrintStream out;
    private final Map<String, ConsoleBlock> blocks = new HashMap<>();
    private final List<ItemStack> ground = new ArrayList<>();
    private final List<Map.Entry<Listener, Method>> handlers = new ArrayList<>();
    private final ConsolePlayer player = new ConsolePlayer();

    public ConsoleServer(File directory, PrintStream out) {
        this.directory = directory;
        this.out = out;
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
        return new Logger(null, null) {
            public void log(LogRecord record) {
                out.println("[" + record.getLevel() + "] " + record.getMessage());
            }
        };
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
                // The event's cancellation is not checked, so the block stays placed, whereas
                // Paper undoes a cancelled placement.
                fire(new BlockPlaceEvent(block));
            }
            case "put" -> ((Container) blockAt(words).getState()).getInventory().addItem(stack(words, 4));
            case "give" -> player.inventory.addItem(stack(words, 1));
            case "cursor" -> player.setItemOnCursor(words.length > 1 ? stack(words, 1) : null);
            case "look" -> player.target = blockAt(words);
            case "use" -> {
                ConsoleBlock block = blockAt(words);
                player.open = null;
                boolean cancelled = fire(new PlayerInteractEvent(player, Action.RIGHT_CLICK_BLOCK, block)).isCancelled();
                // Opening fires no InventoryOpenEvent, unlike Paper, where a listener could cancel
                // it.
                if (!cancelled && block.getState() instanceof Container container) player.openInventory(container.getInventory());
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
                // The returned flag is dropped, whereas Paper sends the command's usage message
                // when it is false.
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

    // Raw slots: the open inventory's, then the player's 36. Uncancelled, a click swaps the slot and
    // the cursor; a shift-click moves the stack across.
    private void click(int raw, String kind) {
        boolean inTop = raw < player.open.getSize();
        Inventory clicked = inTop ? player.open : player.inventory;
        int slot = inTop ? raw : raw - player.open.getSize();
        InventoryClickEvent event = fire(new InventoryClickEvent(player, player.open, clicked, slot,
                !kind.equals("right"), kind.equals("shift")));
        if (event.isCancelled()) return;
        ItemStack item = clicked.getItem(slot);
        if (event.isShiftClick()) {
            if (item != null) clicked.setItem(slot, (inTop ? player.inventory : player.open).addItem(item).get(0));
        } else {
            // Left and right clicks alike swap the whole slot with the cursor, with no merging of
            // similar stacks or taking half, unlike Paper.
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

    private void show(String where, Inventory shown) {
        for (int i = 0; i < shown.getSize(); i++) {
            if (shown.getItem(i) != null) out.println(where + " " + i + " " + describe(shown.getItem(i)));
        }
    }

    private static String describe(ItemStack item) {
        ItemMeta meta = item.getItemMeta();
        StringBuilder text = new StringBuilder(item.getType() + " " + item.getAmount());
        if (meta.displayName() != null) text.append(" \"").append(PLAIN.serialize(meta.displayName())).append('"');
        if (meta.lore() != null) meta.lore().forEach(line -> text.append(" | ").append(PLAIN.serialize(line)));
        return text.toString();
    }

    private <E extends Event> E fire(E event) {
        // Handlers run in registration order, with priority and ignoreCancelled ignored, whereas
        // Paper orders them by priority and skips cancelled events for ignoreCancelled handlers.
        for (Map.Entry<Listener, Method> handler : handlers) {
            if (!handler.getValue().getParameterTypes()[0].isInstance(event)) continue;
            try {
                handler.getValue().invoke(handler.getKey(), event);
            } catch (ReflectiveOperationException e) {
                // A handler's exception stops the event and reaches the caller, whereas Paper logs
                // it and goes on to the next handler.
                throw new IllegalStateException(e.getCause());
            }
        }
        return event;
    }

    public void registerEvents(Listener listener, Plugin plugin) {
        // Only public methods are scanned and the plugin argument is ignored, whereas Paper also
        // registers non-public handler methods declared on the listener's class.
        for (Method method : listener.getClass().getMethods()) {
            if (method.isAnnotationPresent(EventHandler.class)) handlers.add(Map.entry(listener, method));
        }
    }

    public Inventory createInventory(InventoryHolder owner, int size) {
        // Any size is accepted, where Paper throws IllegalArgumentException for a size that is not
        // a multiple of 9.
        return new ConsoleInventory(owner, new ItemStack[size]);
    }

    public String getName() {
        return "world";
    }

    public ConsoleBlock getBlockAt(int x, int y, int z) {
        return blocks.computeIfAbsent(x + ";" + y + ";" + z, key -> new ConsoleBlock(this, x, y, z));
    }

    public void dropItemNaturally(Location location, ItemStack item) {
        ground.add(item);
    }

    private final class ConsolePlayer implements Player {
        private final ConsoleInventory inventory = new ConsoleInventory(this, new ItemStack[36]);
        private ItemStack cursor;
        private ConsoleBlock target;
        private Inventory open;

        public String getName() {
            return "player";
        }

        public void sendMessage(Component message) {
            out.println("> " + PLAIN.serialize(message));
        }

        public Inventory getInventory() {
            return inventory;
        }

        public ItemStack getItemOnCursor() {
            return cursor == null ? new ItemStack(Material.AIR, 0) : cursor;
        }

        public void setItemOnCursor(ItemStack item) {
            cursor = ConsoleInventory.orNull(item);
        }

        public void openInventory(Inventory inventory) {
            open = inventory;
        }

        public Block getTargetBlockExact(int maxDistance) {
            // Any non-air looked-at block is returned regardless of maxDistance, unlike Paper's
            // distance-limited ray trace.
            return target == null || target.type.isAir() ? null : target;
        }
    }
}
