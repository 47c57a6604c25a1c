/*
 * Singleton holding a queue of item keys that wait for matching and a list of items whose matching
 * task is running. A repeating main-thread task drains the queue, locks each free item and starts
 * a OneItemTask for it asynchronously; that task unlocks the item when it is done. The
 * complete-run flag, set by AllItemTask while it fills the queue, suspends draining.
 */
package eu.lanribex.auction;

import eu.lanribex.Auktionshaus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.atomic.AtomicBoolean;

import org.bukkit.Bukkit;

public class AuctionManager {
    private List<String> lockedItems;
    private AtomicBoolean isCompleteRun = new AtomicBoolean();

    private static AuctionManager auctionManager;
    private ConcurrentLinkedQueue<String> queue;

    private AuctionManager ()
    {
        // Synchronized, since OneItemTask unlocks from its async thread.
        lockedItems = Collections.synchronizedList(new ArrayList<>());
        isCompleteRun.set(false);
        queue = new ConcurrentLinkedQueue<>();
    }

    public static AuctionManager getInstance()
    {
        if(auctionManager == null)
        {
            auctionManager = new AuctionManager();
        }
        return auctionManager;
    }

    public void startAuctionManagerService()
    {

        // Delay 100 and period 80 are server ticks; at 20 ticks per second the first pass comes
        // after five seconds and then one comes every four seconds.
        Bukkit.getScheduler().scheduleSyncRepeatingTask(Auktionshaus.getPlugin(), new Runnable() {
            @Override
            public void run() {

            //Run the newly added Items
            if(!isCompleteRun.get())
            {
                // The size is read once, so items put back during this pass wait for the next pass
                // instead of being polled again without end.
                int size = queue.size();
                for(int i = 0; i< size; i++)
                {
                    String item = queue.poll();
                    if(!isItemLocked(item))
                    {
                        // The lock is taken here, before the async task starts, so a duplicate
                        // entry later in the same pass sees the item as locked and goes back to
                        // the tail.
                        lockedItems.add(item);
                        Bukkit.getScheduler().runTaskAsynchronously(Auktionshaus.getPlugin(), new OneItemTask(item));
                    } else
                    {
                        queue.add(item);
                    }
                }
            }
            }
        }, 100, 80);
    }

    public void addToQueue(String item)
    {
        queue.add(item);
    }

    public void lockItem(String item)
    {
        this.lockedItems.add(item);
    }

    public void unlockItem(String item)
    {
        this.lockedItems.remove(item);
    }

    public boolean isItemLocked(String item)
    {
        return this.lockedItems.contains(item);
    }

    public boolean isCompleteRun() {
        return isCompleteRun.get();
    }

    public void setCompleteRun(boolean completeRun) {
        isCompleteRun.set(completeRun);
    }
}
