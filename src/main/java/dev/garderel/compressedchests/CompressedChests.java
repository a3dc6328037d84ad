package dev.garderel.compressedchests;

import dev.garderel.compressedchests.storage.CompressedChest;
import dev.garderel.compressedchests.storage.CompressedChestManager;
import dev.garderel.compressedchests.util.ChestUtil;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.format.NamedTextColor;

import org.bukkit.block.Block;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;
import org.jetbrains.annotations.NotNull;

/**
 * The plug-in that the server starts. On enable it writes the default config.yml when there is
 * none and loads data.yml; on disable it saves data.yml. For example, a first start leaves
 * plugins/CompressedChests/config.yml with the defaults and logs that there is no data.yml yet.
 */
public class CompressedChests extends JavaPlugin {

    private CompressedChestManager manager;

    @Override
    public void onEnable() {
        saveDefaultConfig();
        manager = new CompressedChestManager(this);
        manager.load();
    }

    @Override
    public void onDisable() {
        manager.save();
    }

    /**
     * Handles /compressedchests (alias /cchest). "create" turns the chest or barrel the player
     * looks at into compressed storage; "reload" saves data.yml, reloads config.yml and data.yml
     * and replies with the count, for example "Reloaded 3 compressed chest(s)."; anything else
     * gets the usage.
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
     * Refused, changing nothing, for a sender that is not a player, no block within 5 blocks, a
     * block that is not a chest or barrel, or one already compressed. A vanilla double chest
     * becomes one compressed double chest.
     */
    private void create(CommandSender sender) {
        Block block = sender instanceof Player player ? player.getTargetBlockExact(5) : null;
        String refusal = null;
        if (!(sender instanceof Player)) {
            refusal = "Only a player can create compressed storage.";
        } else if (block == null) {
            refusal = "Look at a chest or barrel within 5 blocks.";
        } else if (!ChestUtil.isSupportedContainer(block)) {
            refusal = "Only a chest or barrel can become compressed storage.";
        } else if (manager.isCompressedChest(block.getLocation())) {
            refusal = "This is compressed storage already.";
        }
        if (refusal != null) {
            sender.sendMessage(Component.text(refusal, NamedTextColor.GRAY));
            return;
        }
        CompressedChest chest = manager.create(block.getLocation());
        sender.sendMessage(Component.text("Created " + (chest.isDouble() ? "double" : "single")
                + " compressed storage.", NamedTextColor.DARK_PURPLE));
    }
}
