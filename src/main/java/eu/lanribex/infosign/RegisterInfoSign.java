/*
 * Completes sign registration. A player with a pending item in Auktionshaus's creating-sign map
 * right-clicks a legacy wall sign. The sign's world and coordinates are then stored with that item
 * and a price of 0.0, and the sign list is saved as JSON. The pending entry is removed, the sign
 * shows "Loading...", and an InfoSignRunnable is scheduled to fill it in.
 */
package eu.lanribex.infosign;

import eu.lanribex.Auktionshaus;
import eu.lanribex.io.JsonWriter;
import eu.lanribex.utilities.TextManager;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.block.BlockState;
import org.bukkit.block.Sign;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.player.PlayerInteractEvent;

public class RegisterInfoSign implements Listener {

    @EventHandler
    public void onSignClicked(PlayerInteractEvent event) {
        Player player = event.getPlayer();
        if(Auktionshaus.getCreatingSign().containsKey(player.getUniqueId())) {
            if(event.getClickedBlock() != null && event.getClickedBlock().getType() == Material.LEGACY_WALL_SIGN) {
                if (event.getAction() == Action.RIGHT_CLICK_BLOCK) {
                    String item = Auktionshaus.getCreatingSign().get(player.getUniqueId());
                    // The 0.0 price is the baseline the first refresh compares the average
                    // against.
                    SignLocation signLocation = new SignLocation(item, player.getWorld().getName(), event.getClickedBlock().getX(), event.getClickedBlock().getY(), event.getClickedBlock().getZ(), 0.0);


                    Auktionshaus.addSignLocation(signLocation);
                    JsonWriter<InfoSignList> jsonWriter = new JsonWriter<>();
                    jsonWriter.writeJsonFromObject(new InfoSignList(Auktionshaus.getSignLocation()));
                    Auktionshaus.getCreatingSign().remove(player.getUniqueId());
                    TextManager.sendMessage(player, "Registered");
                    BlockState state = event.getClickedBlock().getState();
                    // The cast relies on the block type check above.
                    Sign sign = (Sign) state;
                    sign.setLine(2, "Loading...");
                    sign.update();
                    Bukkit.getScheduler().runTask(Auktionshaus.getPlugin(),new InfoSignRunnable(item));
                }
            }
        }

    }

}
