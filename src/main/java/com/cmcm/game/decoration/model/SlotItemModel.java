/*
 * Keeps the slot entries, each recording which decoration a slot currently shows, in step with the
 * slot catalogue and the decoration items. The constructor loads the catalogue from assets and the
 * saved entries from the private file. initSlotItems then gives each catalogue slot that has no
 * entry one showing its default decoration. refreshSlots uses DecorateItemModel to clear slots
 * whose decoration is no longer owned, and getSlotDecorationStates turns the entries into
 * Ingredient values. Changes stay in memory until saveSlotItems.
 */
package com.cmcm.game.decoration.model;

import android.content.Context;

import com.cmcm.game.decoration.DecorationDataStore;
import com.cmcm.game.decoration.model.enums.DecorateSlot;
import com.cmcm.game.decoration.model.enums.ItemState;
import com.cmcm.game.decoration.model.bean.Ingredient;
import com.cmcm.game.decoration.model.bean.SlotEntry;
import com.cmcm.game.decoration.model.bean.SlotInfo;
import com.cmcm.game.decoration.model.contract.SlotItemModelContract;
import com.cmcm.launcher.utils.logging.Logger2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SlotItemModel implements SlotItemModelContract {
    private Context context;
    private Map<Integer, String> resNameMap;
    private List<SlotInfo> slotInfos;
    private List<SlotEntry> slotItems;

    public SlotItemModel(Context context) {
        this.resNameMap = new HashMap<>();
        this.context = context;
        this.slotInfos = new ArrayList<>();
        DecorationDataStore.loadSlotInfos(context, slotInfos);
        this.slotItems = new ArrayList<>();
        DecorationDataStore.loadSlotItems(context, slotItems);

        this.initSlotItems();

        Logger2.debug("SlotItemModel", "@abc SlotItemModel \ninfoBeanList.size(): "
                + slotInfos.size() + "\nitemBeanList.size(): " + this.slotItems.size());
    }

    /**
     * Entries are matched to catalogue slots by slotId, and the file is rewritten only if at least
     * one entry was added.
     */
    public void initSlotItems() {
        boolean isChanged = false;
        for (int i = 0; i < this.slotInfos.size(); i++) {
            SlotEntry item = this.findSlotItemById(slotInfos.get(i).getSlotId());
            if (item == null) {
                slotItems.add(new SlotEntry(this.slotInfos.get(i),
                        this.slotInfos.get(i).getDefDecorationId(),
                        this.slotInfos.get(i).getDefDecorationResName()));
                isChanged = true;
            }
        }
        if (isChanged) {
            saveSlotItems();
            Logger2.debug("SlotItemModel", "@abc : initItemBeanList isChanged: " + isChanged);
        }
    }

    @Override
    public void updateSlotItem(SlotEntry slotItem) {
        int position = -1;
        for (int i = 0; i < this.slotItems.size(); i++) {
            if (this.slotItems.get(i).getSlotId() == slotItem.getSlotId()) {
                position = i;
                break;
            }
        }
        if (position >= 0) {
            this.slotItems.set(position, slotItem);
            Logger2.debug("SlotItemModel", "@abc notifyItemChanged: " + position);
        }
    }

    /**
     * Returns the stored entry object for the slot, or null when no entry has that id.
     */
    public SlotEntry getSlotItem(DecorateSlot slot) {
        for (int i = 0; i < this.slotItems.size(); i++) {
            if (this.slotItems.get(i).getSlotId() == slot.getSlotId()) {
                return this.slotItems.get(i);
            }
        }
        return null;
    }

    public Ingredient[] getSlotDecorationStates() {
        Ingredient[] slotArray;
        slotArray = new Ingredient[slotItems.size()];
        for (int i = 0; i < slotItems.size(); i++) {
            // A decoration id of -1 marks an empty slot and keeps the index at -1.
            int decorationState = -1;
            if (slotItems.get(i).getDecorationId() != -1) {
                // the last character of the resource name is the decoration index
                String str = slotItems.get(i).getDecorationResName();
                // Only one trailing character is read, so a name ending in 3 gives 3. The name
                // must end in a digit, or parseInt throws NumberFormatException.
                decorationState = Integer.parseInt(str.substring(str.length() - 1, str.length()));
            }
            slotArray[i] = new Ingredient(slotItems.get(i).getSlotName(), decorationState, slotItems.get(i).getSceneName());
        }
        Logger2.debug("SlotItemModel", "@abc getDecorationArray [Slot Array]:");
        for (int i = 0; i < slotArray.length; i++) {
            // The slot numbering starting at 1 is used only in this log.
            Logger2.debug("SlotItemModel", "@abc ~slot[" + (i + 1) + "] " + slotArray[i].getSlotName()
                    + " #" + slotArray[i].getDecorationIndex() + " : " + slotItems.get(i).getDecorationResName());
        }
        return slotArray;
    }

    public void saveSlotItems() {
        Logger2.debug("SlotItemModel", "@abc : saveData");
        DecorationDataStore.saveSlotItems(this.context, this.slotItems);
    }

    private SlotEntry findSlotItemById(int slotId) {
        for (int i = 0; i < this.slotItems.size(); i++) {
            if (this.slotItems.get(i).getSlotId() == slotId) {
                return this.slotItems.get(i);
            }
        }
        return null;
    }

    /**
     * Refreshes the decoration model first so that expired purchases already read as UNOWN. Each
     * slot showing a decoration that is now UNOWN is reset, and the return value tells the caller
     * whether to call saveSlotItems; neither model is saved here. Every decoration id held by a
     * slot must exist in decorateData, since getItemState throws otherwise.
     */
    public boolean refreshSlots(DecorateItemModel decorateData) {
        decorateData.refreshData();
        boolean isChanged = false;
        for (int i = 0; i < this.slotItems.size(); i++) {
            if (this.slotItems.get(i).getDecorationId() != -1) {
                if (decorateData.getItemState(this.slotItems.get(i).getDecorationId()) == ItemState.UNOWN) {
                    this.slotItems.get(i).resetDecoration();
                    isChanged = true;
                }
            }
        }
        return isChanged;
    }

}
