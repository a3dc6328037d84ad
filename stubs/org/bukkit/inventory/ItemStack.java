// Stand-in for the Paper API's ItemStack: type, amount, and a meta with a display name and lore.
package org.bukkit.inventory;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import net.kyori.adventure.text.Component;
import org.bukkit.Material;
import org.bukkit.inventory.meta.ItemMeta;

public class ItemStack implements Cloneable {
    private final Material type;
    private int amount;
    private ItemMeta meta = new Meta();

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

    public ItemMeta getItemMeta() {
        return meta.clone();
    }

    public boolean setItemMeta(ItemMeta meta) {
        this.meta = meta.clone();
        return true;
    }

    public boolean isSimilar(ItemStack stack) {
        return stack != null && type == stack.type && meta.equals(stack.meta);
    }

    @Override
    public ItemStack clone() {
        ItemStack copy = new ItemStack(type, amount);
        copy.meta = meta.clone();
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
            return lore == null ? null : new ArrayList<>(lore);
        }

        public void lore(List<? extends Component> lore) {
            this.lore = lore == null ? null : new ArrayList<>(lore);
        }

        public Meta clone() {
            Meta copy = new Meta();
            copy.displayName = displayName;
            copy.lore(lore);
            return copy;
        }

        @Override
        public boolean equals(Object o) {
            return o instanceof Meta m && Objects.equals(displayName, m.displayName) && Objects.equals(lore, m.lore);
        }

        @Override
        public int hashCode() {
            return Objects.hash(displayName, lore);
        }
    }
}
