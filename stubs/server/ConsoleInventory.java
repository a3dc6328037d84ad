// Stand-in for the Paper server's inventories; a double chest's spans both halves.
package server;

import java.util.Arrays;
import java.util.HashMap;

import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.ItemStack;

final class ConsoleInventory implements Inventory {
    private final InventoryHolder holder;
    private final ItemStack[][] parts;

    ConsoleInventory(InventoryHolder holder, ItemStack[]... parts) {
        this.holder = holder;
        this.parts = parts;
    }

    static ItemStack orNull(ItemStack item) {
        return item == null || item.getAmount() <= 0 || item.getType().isAir() ? null : item;
    }

    public int getSize() {
        return parts.length * parts[0].length;
    }

    public ItemStack getItem(int index) {
        return parts[index / parts[0].length][index % parts[0].length];
    }

    public void setItem(int index, ItemStack item) {
        parts[index / parts[0].length][index % parts[0].length] = orNull(item);
    }

    // Similar stacks fill first, then empty slots.
    public HashMap<Integer, ItemStack> addItem(ItemStack... items) {
        HashMap<Integer, ItemStack> leftover = new HashMap<>();
        for (int n = 0; n < items.length; n++) {
            ItemStack item = items[n];
            // A null element fails here with a NullPointerException, where Paper throws
            // IllegalArgumentException.
            int left = item.getAmount();
            for (int pass = 0; pass < 2; pass++) {
                for (int i = 0; i < getSize() && left > 0; i++) {
                    ItemStack slot = getItem(i);
                    if (pass == 0 ? slot == null || !slot.isSimilar(item) : slot != null) continue;
                    if (slot == null) {
                        slot = item.clone();
                        slot.setAmount(0);
                        parts[i / parts[0].length][i % parts[0].length] = slot;
                    }
                    int moved = Math.min(left, item.getType().getMaxStackSize() - slot.getAmount());
                    slot.setAmount(slot.getAmount() + moved);
                    left -= moved;
                }
            }
            if (left > 0) {
                ItemStack rest = item.clone();
                rest.setAmount(left);
                leftover.put(n, rest);
            }
        }
        return leftover;
    }

    public ItemStack[] getContents() {
        return Arrays.stream(parts).flatMap(Arrays::stream).toArray(ItemStack[]::new);
    }

    public void clear() {
        for (ItemStack[] part : parts) Arrays.fill(part, null);
    }

    public InventoryHolder getHolder() {
        return holder;
    }
}
