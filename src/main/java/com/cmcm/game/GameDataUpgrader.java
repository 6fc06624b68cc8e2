/*
 * Migrates stored game data to its current layout in three steps that upgrade runs in order.
 * First, the player level moves from the old preference store to the new one. Second, a missing
 * pet state is derived from the saved animation state. Third, slot and decoration records are
 * rebuilt by joining them with their info tables by id. The first two steps check their own
 * preference values on each run; the third runs only while the database version stored in
 * DateChangePreference is below 1.
 */
package com.cmcm.game;

import android.content.Context;

import com.cmcm.game.decoration.DecorationDataStore;
import com.cmcm.game.decoration.DecorationPaths;
import com.cmcm.game.decoration.model.bean.DecorationInfo;
import com.cmcm.game.decoration.model.bean.DecorationItem;
import com.cmcm.game.decoration.model.bean.SlotEntry;
import com.cmcm.game.decoration.model.bean.SlotInfo;
import com.cmcm.game.pet.state.PetAnimState;
import com.cmcm.game.pet.state.PetState;
import com.cmcm.game.preference.DateChangePreference;
import com.cmcm.game.preference.OldPlayerPreference;
import com.cmcm.game.preference.PlayerPreference;
import com.cmcm.launcher.utils.logging.Logger2;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GameDataUpgrader {

    private Context context;

	public GameDataUpgrader(Context context) {

        this.context = context;
	}

	public void upgrade() {

		upgradeLevel(context);
		upgradeAttributes(context);
		upgradeDatabase(context);
	}

	//1st upgrade level
	private void upgradeLevel(Context context) {

		// Only a level above 1 is copied. The old value is then set to 0, which fails this check
		// on every later run, so the move happens once.
		int playerLevel = OldPlayerPreference.getInstance(context).getInt("CURT_LEVEL", 1);
		if (playerLevel > 1){

			int curLevel = OldPlayerPreference.getInstance(context).getInt("CURT_LEVEL", 1);
			PlayerPreference.getInstance(context).putInt("PL_LVL", curLevel);
			OldPlayerPreference.getInstance(context).putInt("CURT_LEVEL", 0);
		}
		// This log line is written on every run, whether or not a level was moved.
		Logger2.debug("GamecardUpgradehelper", "@zjh LevelUpgrade");

	}

	//2nd upgrade Attributes
	private void upgradeAttributes(Context context) {

		PetAnimState curPetAnimState = PetAnimState.fromValue(PlayerPreference.getInstance(context).getInt("PL_ANIMSTATE", 0));
		PetState curPetState = PetState.fromValue(PlayerPreference.getInstance(context).getInt("PL_PETSTATE", 0));
		// Runs only when an animation state is saved but the pet state is still 0. The five listed
		// animation states map to their matching pet state; any other value leaves the state as it
		// was, and that value is still written back.
		if (curPetAnimState.getValue() != 0 && curPetState.getValue() == 0) {

			switch (curPetAnimState) {
			case ANIM_WORKING:
				if (curPetState != PetState.WORKING)
					curPetState = PetState.WORKING;
				break;

			case ANIM_SLEEPING:
				if (curPetState != PetState.SLEEPING)
					curPetState = PetState.SLEEPING;
				break;

			case ANIM_SAG:
				if (curPetState != PetState.SAG)
					curPetState = PetState.SAG;
				break;

			case ANIM_HUNGRY:
				if (curPetState != PetState.HUNGRY)
					curPetState = PetState.HUNGRY;
				break;

			case ANIM_SLEEPY:
				if (curPetState != PetState.SLEEPY)
					curPetState = PetState.SLEEPY;
				break;

			default:
				break;
			}

			PlayerPreference.getInstance(context).putInt("PL_PETSTATE", curPetState.getValue());
			Logger2.debug("GamecardUpgradehelper", "@zjh AttributeUpgrade");


		}
	}

	//3rd upgrade database
	private void upgradeDatabase(Context context) {

		int oldDBVersionCode = DateChangePreference.getInstance(context).getInt("DB_DATABASE_VERSION", 0);
		// A version of 1 or higher means both record upgrades already ran.
		if (oldDBVersionCode >= 1)
			return;

		upgradeSlotItems(context);
		upgradeDecorationItems(context);
		// The version is written only after both steps return, so an exception in either leaves it
		// at 0 and the steps run again next time.
		DateChangePreference.getInstance(context).putInt("DB_DATABASE_VERSION", 1);
	}

	//3rd upgrade database slot_item
	private void upgradeSlotItems(Context context) {
		//load SlotInfos
		ArrayList<SlotInfo> slotInfos = new ArrayList<SlotInfo>();
		// Slot and decoration infos are loaded into the lists passed in; upgradeDecorationItems
		// loads the decoration infos again for itself.
		DecorationDataStore.loadSlotInfos(context, slotInfos);

        //load DecorationInfos
		ArrayList<DecorationInfo> decorationInfos = new ArrayList<DecorationInfo>();
		DecorationDataStore.loadDecorationInfos(context, decorationInfos);

		//load SlotItems
		List<SlotEntry> slotItems = new ArrayList<SlotEntry>();
		loadSlotItems(context, slotItems);
        for (int i = 0; i < slotItems.size(); ++i) {
            // Scene, default decoration, name, path and force flag are all overwritten from the
            // slot info that matches by slot id; the current decoration stays the player's.
            SlotInfo slotInfo = findSlotItem(slotInfos, slotItems.get(i).getSlotId());
            // A slot entry with no matching info is skipped and saved as loaded, with its text
            // fields still empty.
            if (slotInfo == null) {
                continue;
            }
            slotItems.get(i).setSceneId(slotInfo.getSceneId());
            slotItems.get(i).setDefDecorationId(slotInfo.getDefDecorationId());
            slotItems.get(i).setDefDecorationResName(slotInfo.getDefDecorationResName());
            slotItems.get(i).setSlotName(slotInfo.getSlotName());
            slotItems.get(i).setSceneName(slotInfo.getSceneName());

            int decorationID = slotItems.get(i).getDecorationId();
            // An id of -1 gets an empty resource name; an id with no matching info keeps the empty
            // name that loadSlotItems gave it.
            if (decorationID == -1) {
                slotItems.get(i).setDecorationResName("");
            } else {
            	//find decorationItem
                DecorationInfo decorationInfo = findDecorationItem(decorationInfos, decorationID);
                if (decorationInfo != null) {
                    slotItems.get(i).setDecorationResName(decorationInfo.getResName());
                }
            }

            // The force flag also comes from the slot info and replaces the one read from the
            // file.
            slotItems.get(i).setForce(slotInfo.isForce());
        }
        //save SlotItems
        DecorationDataStore.saveSlotItems(context, slotItems);
        Logger2.debug("GamecardUpgradehelper", "@zjh SlotItemInfoUpgrade");

	}

	//3rd upgrade database decoration_item
	private void upgradeDecorationItems(Context context) {
		//load DecorationInfos
		ArrayList<DecorationInfo> decorationInfos = new ArrayList<DecorationInfo>();
		DecorationDataStore.loadDecorationInfos(context, decorationInfos);

		//load DecorationItems
		List<DecorationItem> decoration_items = new ArrayList<DecorationItem>();
		DecorationDataStore.loadDecorationItems(context, decoration_items);
		// Each decoration item gets the info with the same id; items without a match keep what
		// they were loaded with.
		for (int i = 0; i < decoration_items.size(); ++i) {
			int id = decoration_items.get(i).getDecorationId();
			DecorationInfo decorationInfo = findDecorationItem(decorationInfos, id);
			if (decorationInfo != null) {
				decoration_items.get(i).setDecorationInfo(decorationInfo);
			}
		}
		//save DecorationItems
		DecorationDataStore.saveDecorationItems(context, decoration_items);
		Logger2.debug("GamecardUpgradehelper", "@zjh DecorationItemUpgrade");
	}

    /**
     * The text fields start empty and are filled in later by upgradeSlotItems. An entry with a JSON
     * error is skipped, and the other entries are kept.
     */
    private void loadSlotItems(Context context, List<SlotEntry> slot_items) {
        String dataString = DecorationDataStore.readFile(context, DecorationPaths.slotItemDataFile);
        try {
            // If the whole file is not a JSON array, this throws, the outer catch logs it, and the
            // list stays empty.
            JSONArray dataArray = new JSONArray(dataString);
            for (int i = 0; i < dataArray.length(); i++) {
                try {
                    JSONObject dataObj = dataArray.getJSONObject(i);
                    if (dataObj != null) {
                        // getInt and getBoolean throw on a missing or mistyped key, which drops
                        // only this entry.
                        slot_items.add(new SlotEntry(dataObj.getInt("slotId"),
                                "", dataObj.getInt("sceneId"),
                                "", dataObj.getBoolean("isForce"),
                                dataObj.getInt("defDecorationId"), "",
                                dataObj.getInt("decorationId"), ""));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Linear search: with duplicate ids the first entry wins, and null means no match.
     */
    private SlotInfo findSlotItem(List<SlotInfo> slot_items, int slotId) {
		for (int i = 0; i < slot_items.size(); ++i) {
			if (slot_items.get(i).getSlotId() == slotId) {
				return slot_items.get(i);
			}
		}

		return null;
	}

	/**
	 * Same search over decoration infos: the first match by id, or null.
	 */
	private DecorationInfo findDecorationItem(List<DecorationInfo> decoration_items, int id)
	{
		for (int i = 0; i < decoration_items.size(); ++i) {
			if (decoration_items.get(i).getDecorationId() == id) {
				return decoration_items.get(i);
			}
		}

		return null;
	}
}
