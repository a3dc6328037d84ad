package dev.garderel.compressedchests;

import dev.garderel.compressedchests.listener.CompressedChestListener;
import dev.garderel.compressedchests.storage.CompressedChest;
import dev.garderel.compressedchests.storage.CompressedChestManager;
import dev.garderel.compressedchests.util.ChestUtil;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.format.NamedTextColor;

import org.bukkit.Bukkit;
import org.bukkit.block.Block;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;
import org.jetbrains.annotations.NotNull;

/**
 * On enable, saves the default config.yml, loads data.yml and registers the listener; on disable,
 * saves data.yml. For example, a first start logs that there is no data.yml yet.
 */
public class CompressedChests extends JavaPlugin {

    private CompressedChestManager manager;

    @Override
    public void onEnable() {
        saveDefaultConfig();
        manager = new CompressedChestManager(this);
        manager.load();
        Bukkit.getPluginManager().registerEvents(new CompressedChestListener(manager, getLogger()), this);
    }

    @Override
    public void onDisable() {
        manager.save();
    }

    /**
     * /compressedchests create or reload; reload saves data.yml first and replies, for example,
     * "Reloaded 3 compressed chest(s)."
     */
    @Override
    public boolean onCommand(@NotNull CommandSender sender, @NotNull Command command, @NotNull String label,
                             @NotNull String[] args) {
        String sub = args.length == 0 ? "" : args[0].toLowerCase();
        if (sub.equals("create")) {
            create(sender);
        } else if (sub.equals("reload")) {
            manager.save();
            reloadConfig();
            manager.load();
            sender.sendMessage(Component.text("Reloaded " + manager.getChestCount() + " compressed chest(s).",
                    NamedTextColor.DARK_PURPLE));
        } else {
            sender.sendMessage(Component.text("Usage: /" + label + " <create|reload>", NamedTextColor.YELLOW));
        }
        return true;
    }

    /**
     * The targeted chest or barrel becomes compressed storage; a vanilla double chest becomes one
     * compressed double chest. For example, looking at STONE is refused with a reply.
     */
    private void create(CommandSender sender) {
        Block block = sender instanceof Player player ? player.getTargetBlockExact(5) : null;
        String refusal = !(sender instanceof Player) ? "Only a player can create compressed storage."
                : block == null ? "Look at a chest or barrel within 5 blocks."
                : !ChestUtil.isSupportedContainer(block) ? "Only a chest or barrel can become compressed storage."
                : manager.isCompressedChest(block.getLocation()) ? "This is compressed storage already." : null;
        if (refusal != null) {
            sender.sendMessage(Component.text(refusal, NamedTextColor.GRAY));
            return;
        }
        CompressedChest chest = manager.create(block.getLocation());
        sender.sendMessage(Component.text("Created " + (chest.isDouble() ? "double" : "single")
                + " compressed storage.", NamedTextColor.DARK_PURPLE));
    }
}
