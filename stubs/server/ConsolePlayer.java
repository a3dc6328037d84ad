// Stand-in for the Paper server's one player: inventory, cursor, the block looked at and the open view.
package server;

import java.io.PrintStream;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.serializer.plain.PlainTextComponentSerializer;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;

final class ConsolePlayer implements Player {
    private final PrintStream out;
    final ConsoleInventory inventory = new ConsoleInventory(this, new ItemStack[36]);
    ItemStack cursor;
    ConsoleBlock target;
    Inventory open;

    ConsolePlayer(PrintStream out) {
        this.out = out;
    }

    public String getName() {
        return "player";
    }

    public void sendMessage(Component message) {
        out.println("> " + PlainTextComponentSerializer.plainText().serialize(message));
    }

    public PlayerInventory getInventory() {
        return inventory;
    }

    public ItemStack getItemOnCursor() {
        return cursor == null ? new ItemStack(Material.AIR, 0) : cursor;
    }

    public void setItemOnCursor(ItemStack item) {
        cursor = ConsoleInventory.orNull(item);
    }

    public InventoryView openInventory(Inventory inventory) {
        open = inventory;
        return () -> inventory;
    }

    public Block getTargetBlockExact(int maxDistance) {
        return target == null || target.type.isAir() ? null : target;
    }
}
