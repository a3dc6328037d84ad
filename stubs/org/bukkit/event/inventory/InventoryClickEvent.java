// Stand-in for the Paper API's InventoryClickEvent.
package org.bukkit.event.inventory;

import org.bukkit.entity.HumanEntity;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

public class InventoryClickEvent extends Event implements Cancellable {
    private final HumanEntity who;
    private final Inventory top, clicked;
    private final int slot;
    private final boolean left, shift;
    private boolean cancelled;

    /**
     * Bukkit derives the clicked inventory and the kind of click from a view and a click type.
     */
    public InventoryClickEvent(HumanEntity who, Inventory top, Inventory clicked, int slot, boolean left, boolean shift) {
        this.who = who;
        this.top = top;
        this.clicked = clicked;
        this.slot = slot;
        this.left = left;
        this.shift = shift;
    }

    public HumanEntity getWhoClicked() {
        return who;
    }

    public Inventory getInventory() {
        return top;
    }

    public Inventory getClickedInventory() {
        return clicked;
    }

    /**
     * Throws when the clicked inventory is null, where Bukkit returns null for a click outside the
     * window.
     */
    public ItemStack getCurrentItem() {
        return clicked.getItem(slot);
    }

    public void setCurrentItem(ItemStack item) {
        clicked.setItem(slot, item);
    }

    public boolean isLeftClick() {
        return left;
    }

    public boolean isShiftClick() {
        return shift;
    }

    public boolean isCancelled() {
        return cancelled;
    }

    public void setCancelled(boolean cancel) {
        cancelled = cancel;
    }
}
