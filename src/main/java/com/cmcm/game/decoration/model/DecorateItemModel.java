/*
 * Keeps the player's decoration items in memory and derives their states from the catalogue, the
 * player level stored in PlayerPreference under PL_LVL, and the clock. The constructor loads the
 * catalogue and the saved items, then initDecorationItems adds a new item for each catalogue entry
 * that has not been saved yet. refreshData expires timed purchases and unlocks items that the
 * player level now reaches; its changes reach the file only when saveItems is called. Items are
 * found by decorationId with a linear scan, and the first match wins.
 */
package com.cmcm.game.decoration.model;

import android.content.Context;

import com.cmcm.game.decoration.DecorationDataStore;
import com.cmcm.game.decoration.model.enums.DotState;
import com.cmcm.game.decoration.model.enums.ItemState;
import com.cmcm.game.decoration.model.bean.DecorationInfo;
import com.cmcm.game.decoration.model.bean.DecorationItem;
import com.cmcm.game.decoration.model.bean.SlotEntry;
import com.cmcm.game.decoration.model.contract.DecorateItemModelContract;
import com.cmcm.game.preference.PlayerPreference;
import com.cmcm.launcher.utils.logging.Logger2;

import java.util.ArrayList;
import java.util.List;

public class DecorateItemModel implements DecorateItemModelContract {

    private Context context;

    /**
     * Catalogue loaded from assets once in the constructor; in this class it is only read
     * afterwards.
     */
    List<DecorationInfo> decorationInfos;
    /**
     * Player items, and the list that saveItems writes; after initDecorationItems every catalogue
     * id has an item here.
     */
    List<DecorationItem> decorationItems;

    public DecorateItemModel(Context context) {
        this.context = context;

        decorationInfos = new ArrayList<>();
        DecorationDataStore.loadDecorationInfos(context, decorationInfos);

        // Saved items must be loaded before initDecorationItems, which creates items only for ids
        // it cannot find in this list.
        decorationItems = new ArrayList<>();
        DecorationDataStore.loadDecorationItems(context, decorationItems);

        initDecorationItems();

        Logger2.debug("DecorateItemModel", "@abc DecorateItemModel itemBeanList.size(): " + decorationItems.size());
    }

    /**
     * Refreshes first so expired or newly unlocked items show their current state. The returned
     * list is new, but it holds the model's own item objects, so changing one changes the model.
     */
    public List<DecorationItem> getItemsBySlotId(int id) {
        Logger2.debug("DecorateItemModel", "@abc getMatchItemsBySlotId: ");
        refreshData();
        List<DecorationItem> matchItems = new ArrayList<>();
        for (int i = 0; i < decorationItems.size(); i++) {
            if (decorationItems.get(i).getSlotId() == id) {
                matchItems.add(decorationItems.get(i));
            }
        }
        return matchItems;
    }

    /**
     * Items that already have a saved entry are left alone, and so are saved items whose id is no
     * longer in the catalogue. After adding, refreshData runs over all items, but the file is
     * rewritten only when an item was added.
     */
    public void initDecorationItems() {

        boolean isChanged = false;
        for (int i = 0; i < decorationInfos.size(); i++) {
            if (findItemById(decorationInfos.get(i).getDecorationId()) == null) {
                Logger2.debug("DecorateItemModel", "@abc :item is null ");
                DecorationItem item = new DecorationItem(decorationInfos.get(i), -1L, ItemState.UNOWN, DotState.UNOPEN);
                // The level defaults to 1 when it is not stored.
                int playerLevel = PlayerPreference.getInstance(context).getInt("PL_LVL", 1);
                if (playerLevel < item.getOpenLevel()) {
                    item.setState(ItemState.LOCK);
                } else {
                    // Price -1 marks an item that starts in use and price 0 one that is free. Both
                    // get the current time as buyTime, which also makes calculateAccelerate count
                    // their bonus. Example: an unlocked item priced 50 stays UNOWN with buyTime
                    // -1.
                    if (item.getPrice() == -1) {
                        item.setState(ItemState.USE);
                        item.setBuyTime(System.currentTimeMillis());
                    } else if (item.getPrice() == 0) {
                        item.setState(ItemState.UNUSE);
                        item.setBuyTime(System.currentTimeMillis());
                    } else {
                        item.setState(ItemState.UNOWN);
                    }
                }
                this.decorationItems.add(item);
                isChanged = true;
            }
        }
        refreshData();
        if (isChanged) {
            saveItems();
        }
    }

    @Override
    public void refreshData() {
        Logger2.debug("DecorateItemModel", "@abc refreshData ");
        for (int i = 0; i < this.decorationItems.size(); i++) {
            // Only owned items with a positive price and a positive lifetime can expire, so items
            // priced 0 or -1, and items with usefulLife 0, never expire here.
            if (this.decorationItems.get(i).getState() != ItemState.LOCK
                    && this.decorationItems.get(i).getState() != ItemState.UNOWN
                    && this.decorationItems.get(i).getPrice() > 0
                    && this.decorationItems.get(i).getUsefulLife() > 0) {

                long time = System.currentTimeMillis() - this.decorationItems.get(i).getBuyTime();
                // Lifetime is in days. The cast to long comes before the multiplication because 25
                // days is 2,160,000,000 ms, which is past the int maximum. Example: usefulLife 3
                // gives 259,200,000 ms, so an item bought 3 or more days ago returns to UNOWN with
                // buyTime -1.
                long usefulTime = ((long) this.decorationItems.get(i).getUsefulLife()) * 24 * 3600 * 1000;
                if (time >= usefulTime) {
                    this.decorationItems.get(i).setState(ItemState.UNOWN);
                    this.decorationItems.get(i).setBuyTime(-1L);
                }
            }

            int playerLevel = PlayerPreference.getInstance(context).getInt("PL_LVL", 1);
            // Unlocking here differs from initDecorationItems: an item priced 0 or -1 becomes
            // UNUSE, never USE, and a priced item becomes UNOWN. An item that is still UNOPEN gets
            // the NEWOPEN dot.
            if (this.decorationItems.get(i).getOpenLevel() <= playerLevel && this.decorationItems.get(i).getState() == ItemState.LOCK) {
                if (this.decorationItems.get(i).getPrice() <= 0) {
                    this.decorationItems.get(i).setState(ItemState.UNUSE);
                    this.decorationItems.get(i).setBuyTime(System.currentTimeMillis());
                } else {
                    this.decorationItems.get(i).setState(ItemState.UNOWN);
                }
                if (this.decorationItems.get(i).getDotState() == DotState.UNOPEN) {
                    this.decorationItems.get(i).setDotState(DotState.NEWOPEN);
                }
            }


        }
    }

    @Override
    public void updateItem(DecorationItem itemBean) {
        int position = -1;
        for (int i = 0; i < this.decorationItems.size(); i++) {
            if (this.decorationItems.get(i).getDecorationId() == itemBean.getDecorationId()) {
                position = i;
                break;
            }
        }
        if (position >= 0) {
            this.decorationItems.set(position, itemBean);
            Logger2.debug("DecorateItemModel", "@abc notifyItemChanged: " + position);
        }
    }


    /**
     * Sums bonus over items with buyTime above 0, because expired and newly created unowned or
     * locked items carry -1. Example: bonuses of 0.1 and 0.25 on two such items give 0.35, which
     * is also stored under PL_DECORATE_ACCELERATE. It does not refresh first.
     */
    public float calculateAccelerate() {
        float accelerate = 0f;
        for (int i = 0; i < this.decorationItems.size(); i++) {
            if (this.decorationItems.get(i).getBuyTime() > 0) {
                accelerate += this.decorationItems.get(i).getBonus();
            }
        }
        PlayerPreference.getInstance(context).putFloat("PL_DECORATE_ACCELERATE", accelerate);
        return accelerate;
    }

    public void saveItems() {
        DecorationDataStore.saveDecorationItems(context, decorationItems);
    }

    private DecorationItem findItemById(int decorationId) {
        for (int i = 0; i < this.decorationItems.size(); i++) {
            if (this.decorationItems.get(i).getDecorationId() == decorationId) {
                return this.decorationItems.get(i);
            }
        }
        return null;
    }

    /**
     * The id must belong to a loaded item, since findItemById returns null otherwise and this call
     * then throws NullPointerException.
     */
    public ItemState getItemState(int decorationId) {
        Logger2.debug("DecorateItemModel", "@abc : decorationId: " + decorationId);
        return this.findItemById(decorationId).getState();
    }

    /**
     * Goes through getItemsBySlotId, so it refreshes first, and it returns true as soon as one
     * item in the slot is newly opened.
     */
    public boolean hasNewOpenInSlot(SlotEntry slotItem) {
        Logger2.debug("DecorateItemModel", "@abc isSlotHasNewOpen: ");
        List<DecorationItem> matchItems = getItemsBySlotId(slotItem.getSlotId());
        if (matchItems.size() == 0) {
            return false;
        } else {
            for (int i = 0; i < matchItems.size(); i++) {
                if (matchItems.get(i).isNewOpen()) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Maps slot ids to three scene flags without refreshing. Ids up to 4 set index 0, 5 to 9 set
     * index 1, 10 to 13 set index 2, and higher ids set none. Example: a newly opened item in slot
     * 7 sets dotFlag[1].
     */
    public boolean[] getSceneNewOpenFlags() {
        Logger2.debug("DecorateItemModel", "@abc getSceneHasNewOpenArray: ");
        boolean[] dotFlag = new boolean[3];
        for (int i = 0; i < this.decorationItems.size(); i++) {
            if (decorationItems.get(i).isNewOpen()) {
                if (decorationItems.get(i).getSlotId() <= 4) {
                    dotFlag[0] = true;
                } else if (decorationItems.get(i).getSlotId() <= 9) {
                    dotFlag[1] = true;
                } else if (decorationItems.get(i).getSlotId() <= 13) {
                    dotFlag[2] = true;
                }
            }
        }
        return dotFlag;
    }

}
