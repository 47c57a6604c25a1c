package eu.lanribex.utilities;

import java.util.ArrayList;
import java.util.Arrays;

import org.bukkit.Material;
import org.bukkit.inventory.ItemStack;

/**
 * This class is for checking
 * if the entered items are realy to buy or sold.
 */
public class ItemHandler {

    /**
     * Names are compared after upper-casing, so entries must be upper case.
     */
    private static String[] blockedArray = {
            "STRUCTURE_VOID",
            "BARRIER",
            "COMMAND_BLOCK",
            "COMMAND_BLOCK_MINECART",
            "AIR",
            "WATER",
            "LAVA",
            "DEBUG_STICK",
            "PLAYER_WALL_HEAD",
            "WALL_SIGN",
            "WRITTEN_BOOK"
    };
    private static ArrayList<String> blockedItems = new ArrayList<>(Arrays.asList(blockedArray));

    /**
     * Validate if the enterd item is correct
     *
     * @param item
     * @return
     */
    public static boolean isValid(String item) {
        // A null name throws NullPointerException in getItemStack and counts as invalid.
        try {
            if (getItemStack(item) != null) {
                return true;
            } else {
                return false;
            }
        } catch (NullPointerException e) {
            return false;
        }
    }

    /**
     * Get the ItemStack by a string with the name of the item.
     * @param value name of the needed item
     * @return
     */
    public static ItemStack getItemStack(final String value) {
        Material mat = null;

        // These checks run before matchMaterial. Any name with these prefixes or with CORAL, HEAD,
        // POTTED or WALL in it is refused, even a real item.
        if (value.toUpperCase().startsWith("LEGACY_") ||
                value.toUpperCase().startsWith("DEAD_") ||
                value.toUpperCase().startsWith("MINECRAFT:")
        ) {
            return null;
        }
        if (value.toUpperCase().contains("CORAL") ||
                value.toUpperCase().contains("HEAD") ||
                value.toUpperCase().contains("POTTED") ||
                value.toUpperCase().contains("WALL")
        ) {
            return null;
        }

        if (blockedItems.contains(value.toUpperCase())) {
            return null;
        }

        // Any exception from the lookup is treated like an unknown name.
        try {
            mat = Material.matchMaterial(value);
        } catch (Exception e) {
            return null;
        }
        if (mat == null) {
            return null;
        }
        // The returned stack always has amount 1.
        if (mat.isItem()) {
            return new ItemStack(mat, 1);
        }
        return null;

    }
}
