/*
 * Sends chat output to players. The language configuration and the prefix are read once, when the
 * class is first loaded, and are kept in static fields. sendMessage puts the coloured prefix in
 * front of the text, while sendMessageWithoutPrefix sends text as given. sendActionMessageAuswahl
 * pairs a prefixed message with a clickable button built by createTextComponent. sendTutorial uses
 * the prefix only on its header line and sends the rest raw, with '&' colour codes translated
 * first.
 */
package eu.lanribex.utilities;

import eu.lanribex.Auktionshaus;

import net.md_5.bungee.api.ChatColor;
import net.md_5.bungee.api.chat.ClickEvent;
import net.md_5.bungee.api.chat.TextComponent;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;

/**
 * This class handles the messeging and the outprint to the user.
 */
public class TextManager {

    /**
     * Read during class initialisation, so the plugin's language config must already be available
     * the first time TextManager is used; if it were null, the prefix lookup on the next line
     * would throw.
     */
    public static FileConfiguration configuration = Auktionshaus.getLangConfig();

    /**
     * Copied once, so later changes to the config's prefix are not seen. A missing key yields
     * null, and string concatenation in sendMessage would then print the text "null".
     */
    public static String prefix = configuration.getString("prefix");


    /**
     * Sends the prefixed text first and the green "<Weiter>" button afterwards as a separate chat
     * line. Clicking the button makes the client run yesCommand as if the player had typed it.
     */
    public static void sendActionMessageAuswahl(Player player, String nachricht, String yesCommand){
        TextComponent messageYes = createTextComponent("<Weiter>", ChatColor.GREEN, yesCommand);
        sendMessage(player, nachricht);
        player.spigot().sendMessage(messageYes);
    }

    /**
     * The component is bold, underlined and coloured, and its RUN_COMMAND click event runs the
     * given command for whoever clicks it.
     */
    public static TextComponent createTextComponent(String text, ChatColor chatColor, String command){
        TextComponent textComponent = new TextComponent(text);
        textComponent.setColor(chatColor);
        textComponent.setBold(true);
        textComponent.setUnderlined(true);
        textComponent.setClickEvent(new ClickEvent(ClickEvent.Action.RUN_COMMAND, command));
        return textComponent;
    }

    /**
     * Pushs the text message to the player
     * and add the prefix for the plugin
     * @param player
     * @param nachricht
     */
    public static void sendMessage(Player player, String nachricht){
        // AQUA colours only the prefix, and WHITE resets the colour for the message. '&' codes in
        // nachricht are not translated here, so callers must translate them first.
        String message = ChatColor.AQUA + prefix + ChatColor.WHITE + nachricht;
        player.sendMessage(message);
    }

    public static void sendTextComponent(Player player, TextComponent textComponent){
        player.spigot().sendMessage(textComponent);
    }

    /**
     * Raw message send without the defined prefix
     * @param player
     * @param nachricht
     */
    public static void sendMessageWithoutPrefix(Player player, String nachricht){
        // Sent exactly as given, with no prefix and no colour-code translation.
        player.sendMessage(nachricht);
    }

    /**
     * Only the header carries the prefix, so the following lines read as one block; each line
     * translates its '&' codes before sending.
     */
    public static void sendTutorial(Player player){
        sendMessage(player, ChatColor.translateAlternateColorCodes('&', "=== &6 &o Welcome to the Market Hall &f &r ==="));
        sendMessageWithoutPrefix(player, "------------------------------------");
        sendMessageWithoutPrefix(player, ChatColor.translateAlternateColorCodes('&', "&e[!]&6 With /offer or /demand you can create, view and delete offers and requests."));
        sendMessageWithoutPrefix(player, ChatColor.translateAlternateColorCodes('&', "&e[!]&6 The command has the following options:"));
        sendMessageWithoutPrefix(player, ChatColor.translateAlternateColorCodes('&', "&e[!]&6 Create with &2/<offer|demand> create <name of item> <quantity> <price per item>"));
        sendMessageWithoutPrefix(player, ChatColor.translateAlternateColorCodes('&', "&e[!]&6 View your entries with &2/<offer|demand> list  "));
        sendMessageWithoutPrefix(player, ChatColor.translateAlternateColorCodes('&', "&e[!]&6 Delete with &2/<offer|demand> delete <id>&6 or by clicking on the entry in the overview"));
        sendMessageWithoutPrefix(player, ChatColor.translateAlternateColorCodes('&', "&e[!]&6 The /market command provides an overview of all entries "));
        sendMessageWithoutPrefix(player, ChatColor.translateAlternateColorCodes('&', "&e[!]&2 /market <demand|offer> &6 for all entries"));
        sendMessageWithoutPrefix(player, ChatColor.translateAlternateColorCodes('&', "&e[!]&2 /market <demand|offer> <Material> &6 with filtering on an item"));
        sendMessageWithoutPrefix(player, ChatColor.translateAlternateColorCodes('&', "&e[!]&2 /transaction &6 displays the last 20 processed offers"));
    }

}
