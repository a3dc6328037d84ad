package dev.garderel.compressedchests.listener;

import dev.garderel.compressedchests.storage.CompressedChest;
import dev.garderel.compressedchests.storage.CompressedChestHolder;
import dev.garderel.compressedchests.storage.CompressedChestManager;
import dev.garderel.compressedchests.util.ChestUtil;

import java.util.logging.Logger;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.entity.HumanEntity;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

/**
 * Joins the players' actions to the manager. For example, right-clicking a compressed chest with
 * 100 IRON_INGOT opens its view, where a left-click on "Iron Ingot  x100" gives 64 and shows x36.
 */
public class CompressedChestListener implements Listener {

    private final CompressedChestManager manager;
    private final Logger logger;

    public CompressedChestListener(CompressedChestManager manager, Logger logger) {
        this.manager = manager;
        this.logger = logger;
    }

    /**
     * Opens the view in place of the vanilla inventory, from either half of a double chest.
     */
    @EventHandler
    public void onInteract(PlayerInteractEvent event) {
        if (event.getAction() != Action.RIGHT_CLICK_BLOCK) return;
        CompressedChest chest = manager.get(event.getClickedBlock().getLocation());
        if (chest == null) return;
        event.setCancelled(true);
        event.getPlayer().openInventory(manager.buildInventory(chest));
    }

    /**
     * A click in the view deposits the cursor, or with an empty cursor a left-click takes a stack;
     * a shift-click in the inventory deposits that stack. For example, 40 STONE on the cursor
     * clicked into the view are stored; what is refused stays on the cursor or in the slot.
     */
    @EventHandler
    public void onInventoryClick(InventoryClickEvent event) {
        Inventory view = event.getInventory();
        if (!(view.getHolder() instanceof CompressedChestHolder holder)) return;
        CompressedChest chest = holder.getCompressedChest();
        HumanEntity player = event.getWhoClicked();
        ItemStack cursor = player.getItemOnCursor();
        ItemStack current = event.getCurrentItem();

        if (view.equals(event.getClickedInventory())) {
            event.setCancelled(true);
            if (!cursor.getType().isAir()) {
                player.setItemOnCursor(rest(cursor, manager.deposit(chest, cursor)));
            } else if (event.isLeftClick() && current != null) {
                take(player, chest, current.getType());
            }
        } else if (event.isShiftClick() && current != null) {
            event.setCancelled(true);
            event.setCurrentItem(rest(current, manager.deposit(chest, current)));
        } else {
            return;
        }
        manager.refresh(view, chest);
    }

    /**
     * A chest placed beside a compressed single chest makes the pair one compressed double chest.
     */
    @EventHandler
    public void onPlace(BlockPlaceEvent event) {
        Block partner = ChestUtil.getDoubleChestPartner(event.getBlockPlaced());
        if (partner != null && manager.isCompressedChest(partner.getLocation())) {
            manager.create(event.getBlockPlaced().getLocation());
        }
    }

    /**
     * Breaking a half leaves the other a single chest, dropping the overflow; breaking a single one
     * drops its contents if so configured, for example 130 STONE as 64, 64 and 2, and logs a
     * warning above warn-threshold.
     */
    @EventHandler
    public void onBreak(BlockBreakEvent event) {
        Location location = event.getBlock().getLocation();
        CompressedChest chest = manager.get(location);
        if (chest == null) return;
        Location at = location.clone().add(0.5, 0.5, 0.5);
        String key = CompressedChestManager.keyOf(location);
        if (chest.isDouble()) {
            boolean primary = key.equals(CompressedChestManager.keyOf(chest.getLocation()));
            manager.downgradeToSingle(chest, primary ? chest.getPartnerLocation() : chest.getLocation(), at);
            return;
        }
        manager.remove(location);
        if (!manager.shouldDropOnBreak()) return;
        chest.getContents().forEach((material, amount) ->
                manager.dropStacks(location.getWorld(), at, material, amount));
        long total = chest.getTotalItems();
        if (total > manager.getWarnThreshold()) {
            logger.warning(event.getPlayer().getName() + " broke compressed storage at " + key + ", dropping "
                    + total + " items.");
        }
    }

    /**
     * For example, 100 IRON_INGOT stored gives 64; what does not fit in the inventory stays stored.
     */
    private void take(HumanEntity player, CompressedChest chest, Material material) {
        int amount = Math.min(material.getMaxStackSize(), chest.getAmount(material));
        if (amount <= 0) return;
        int notTaken = player.getInventory().addItem(new ItemStack(material, amount)).values().stream()
                .mapToInt(ItemStack::getAmount).sum();
        chest.remove(material, amount - notTaken);
    }

    /**
     * For example, 40 offered and 12 accepted leaves 28; all accepted leaves null.
     */
    private static ItemStack rest(ItemStack item, int accepted) {
        ItemStack rest = item.clone();
        rest.setAmount(item.getAmount() - accepted);
        return rest.getAmount() > 0 ? rest : null;
    }
}
