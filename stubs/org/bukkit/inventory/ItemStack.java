// Stand-in for the Paper API's ItemStack: a type, an amount, and the meta's display name and lore.
package org.bukkit.inventory;

import java.util.List;
import java.util.Objects;

import net.kyori.adventure.text.Component;
import org.bukkit.Material;
import org.bukkit.inventory.meta.ItemMeta;

public class ItemStack implements Cloneable {
    private final Material type;
    private int amount;
    private Component displayName;
    private List<Component> lore;

    public ItemStack(Material type) {
        this(type, 1);
    }

    public ItemStack(Material type, int amount) {
        this.type = type;
        this.amount = amount;
    }

    public Material getType() {
        return type;
    }

    public int getAmount() {
        return amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    /**
     * Builds a meta even for air, where Paper returns null.
     */
    public ItemMeta getItemMeta() {
        Meta meta = new Meta();
        meta.displayName = displayName;
        meta.lore = lore;
        return meta;
    }

    /**
     * Always returns true, and a null meta throws here, whereas Paper returns false for meta unfit
     * for the type and clears the meta on null.
     */
    public boolean setItemMeta(ItemMeta meta) {
        displayName = meta.displayName();
        lore = meta.lore();
        return true;
    }

    public boolean isSimilar(ItemStack stack) {
        return stack != null && type == stack.type && Objects.equals(displayName, stack.displayName)
                && Objects.equals(lore, stack.lore);
    }

    @Override
    public ItemStack clone() {
        ItemStack copy = new ItemStack(type, amount);
        copy.displayName = displayName;
        copy.lore = lore;
        return copy;
    }

    private static final class Meta implements ItemMeta {
        private Component displayName;
        private List<Component> lore;

        public Component displayName() {
            return displayName;
        }

        public void displayName(Component displayName) {
            this.displayName = displayName;
        }

        public List<Component> lore() {
            return lore;
        }

        public void lore(List<? extends Component> lore) {
            this.lore = lore == null ? null : List.copyOf(lore);
        }
    }
}
