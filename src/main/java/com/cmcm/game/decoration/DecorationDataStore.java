/*
 * Moves decoration data between JSON text and model lists. The read-only catalogues of decorations
 * and slots come from UTF-8 assets. The player's decoration items and slot entries are read from
 * app-private files and written back to them, and each save replaces the whole file with the full
 * list. Every loader appends to the list the caller passes in instead of returning a new one.
 * Every I/O or JSON failure is printed and swallowed, so a failed load leaves the list short or
 * unchanged and never throws to the caller.
 */
package com.cmcm.game.decoration;

import android.content.Context;
import android.content.res.AssetManager;

import com.cmcm.game.decoration.model.enums.DotState;
import com.cmcm.game.decoration.model.bean.DecorationInfo;
import com.cmcm.game.decoration.model.bean.DecorationItem;
import com.cmcm.game.decoration.model.bean.SlotEntry;
import com.cmcm.game.decoration.model.bean.SlotInfo;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DecorationDataStore {
    /**
     * MODE_PRIVATE truncates any existing file, so content replaces the old data instead of being
     * appended. The writer uses the platform default charset, unlike readAsset's explicit UTF-8.
     * If openFileOutput throws, bw is still null and the finally block skips close. Errors are
     * only printed, so a caller cannot tell that a write failed.
     */
    public static void writeFile(Context context, String filename, String content) {
        BufferedWriter bw = null;
        try {
            FileOutputStream of = context.openFileOutput(filename, Context.MODE_PRIVATE);
            bw = new BufferedWriter(new OutputStreamWriter(of));
            bw.write(content);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (bw != null) {
                try {
                    bw.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }

            }
        }
    }

    /**
     * Joins all lines without their line breaks. This does not change the JSON this class stores,
     * because JSON escapes newlines inside strings. A missing file makes openFileInput throw
     * FileNotFoundException, which is an IOException, so the result is the empty string. The
     * loaders then fail to parse it and add nothing, which is how the first run starts with no
     * saved data.
     */
    public static String readFile(Context context, String fileName) {

        StringBuilder sb = new StringBuilder();
        BufferedReader br = null;
        String line;
        try {
            FileInputStream fis = context.openFileInput(fileName);
            br = new BufferedReader(new InputStreamReader(fis));
            while ((line = br.readLine()) != null) {
                sb.append(line);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (br != null) {
                try {
                    br.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return sb.toString();
    }

    /**
     * Joins lines the same way as readFile, but reads from the app's assets and decodes explicitly
     * as UTF-8. A missing asset gives the empty string, and a read failure gives whatever was read
     * before it.
     */
    public static String readAsset(Context context, String fileName) {

        StringBuilder sb = new StringBuilder();
        BufferedReader br = null;
        AssetManager assetManager = context.getAssets();
        String line;

        try {
            br = new BufferedReader(new InputStreamReader(assetManager.open(fileName), "utf-8"));
            while ((line = br.readLine()) != null) {
                sb.append(line);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (br != null) {
                try {
                    br.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return sb.toString();
    }

    /**
     * Reads the decoration catalogue asset and appends one DecorationInfo per array element. The
     * try wraps the whole loop, so a missing or mistyped key in one element throws JSONException
     * and ends the loop. Elements before it stay in the list and later ones are never read.
     */
    public static void loadDecorationInfos(Context context, List<DecorationInfo> decorationInfos) {
        String content = readAsset(context, DecorationPaths.decorationInfoFile);

        try {
            JSONArray jsonArr = new JSONArray(content);
            for (int i = 0; i < jsonArr.length(); i++) {

                JSONObject item = jsonArr.getJSONObject(i);
                if (item != null) {
                    int decorationId = item.getInt("decorationId");
                    String decorateName = item.getString("name");
                    int slotId = item.getInt("slotId");
                    int usefulLife = item.getInt("usefulLife");
                    int openLevel = item.getInt("openLevel");
                    // JSON numbers are read as double and narrowed to float, so the bonus keeps
                    // only float precision.
                    float bonus = (float) item.getDouble("bonus");
                    int price = item.getInt("price");
                    String resName = item.getString("resName");

                    decorationInfos.add(new DecorationInfo(decorationId, decorateName, slotId, usefulLife, openLevel, bonus, price, resName));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Follows the same pattern as loadDecorationInfos, for the slot catalogue asset. One bad
     * element ends parsing there and keeps the slots already added.
     */
    public static void loadSlotInfos(Context context, List<SlotInfo> slotInfos) {
        String content = readAsset(context, DecorationPaths.slotInfoFile);

        try {
            JSONArray jsonArr = new JSONArray(content);
            for (int i = 0; i < jsonArr.length(); i++) {

                JSONObject item = null;

                item = jsonArr.getJSONObject(i);
                if (item != null) {
                    int slotId = item.getInt("slotId");
                    String slotName = item.getString("slotName");
                    int sceneId = item.getInt("sceneId");
                    String sceneName = item.getString("sceneName");
                    boolean isForce = item.getBoolean("isForce");
                    int defaultDecorationId = item.getInt("defDecorationId");
                    String defaultDecorationResName = item.getString("defDecorationResName");
                    slotInfos.add(new SlotInfo(slotId, slotName, sceneId, sceneName, isForce, defaultDecorationId, defaultDecorationResName));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Restores the player's items from the private file that saveDecorationItems writes. On top of
     * the catalogue fields it reads the purchase time, the numeric state and the dot state. An
     * empty or absent file gives the empty string, JSONArray then throws, and nothing is added.
     */
    public static void loadDecorationItems(Context context, List<DecorationItem> decorationItems) {
        String content = DecorationDataStore.readFile(context, DecorationPaths.decorationItemDataFile);

        try {
            JSONArray jsonArr = new JSONArray(content);
            for (int i = 0; i < jsonArr.length(); i++) {

                JSONObject item = null;

                item = jsonArr.getJSONObject(i);
                if (item != null) {
                    int decorationId = item.getInt("decorationId");
                    String decorateName = item.getString("name");
                    int slotId = item.getInt("slotId");
                    int usefulLife = item.getInt("usefulLife");
                    int openLevel = item.getInt("openLevel");
                    float bonus = (float) item.getDouble("bonus");
                    int price = item.getInt("price");
                    String resName = item.getString("resName");
                    long buyTime = item.getLong("buyTime");
                    // The state is passed on as its raw int, while dotState is converted to the
                    // enum here with DotState.fromValue.
                    int stateId = item.getInt("stateId");
                    DotState dotState = DotState.fromValue(item.getInt("dotState"));

                    decorationItems.add(new DecorationItem(decorationId, decorateName, slotId, usefulLife, openLevel, bonus, price,
                            resName, buyTime, stateId, dotState));
                }
            }


        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Serialises every item in list order into one JSON array and overwrites the private file,
     * using the key names that loadDecorationItems reads back. States are stored as their
     * getValue() numbers, so the numeric values of ItemState and DotState are part of the file
     * format.
     */
    public static void saveDecorationItems(Context context, List<DecorationItem> decorationItems) {
        JSONObject object;
        JSONArray array = new JSONArray();
        int size = decorationItems.size();
        for (int i = 0; i < size; i++) {
            object = new JSONObject();
            try {
                object.put("decorationId", decorationItems.get(i).getDecorationId());
                object.put("name", decorationItems.get(i).getName());
                object.put("slotId", decorationItems.get(i).getSlotId());
                object.put("usefulLife", decorationItems.get(i).getUsefulLife());
                object.put("openLevel", decorationItems.get(i).getOpenLevel());
                object.put("bonus", decorationItems.get(i).getBonus());
                object.put("price", decorationItems.get(i).getPrice());
                object.put("resName", decorationItems.get(i).getResName());
                object.put("buyTime", decorationItems.get(i).getBuyTime());
                object.put("stateId", decorationItems.get(i).getState().getValue());
                object.put("dotState", decorationItems.get(i).getDotState().getValue());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            array.put(object);
        }
        String str = array.toString();
        writeFile(context, DecorationPaths.decorationItemDataFile, str);
    }

    /**
     * The keys must stay in step with saveSlotItems. An entry with a missing key is skipped, and
     * the other entries are kept.
     */
    public static void loadSlotItems(Context context, List<SlotEntry> slotItems) {
        String content = DecorationDataStore.readFile(context, DecorationPaths.slotItemDataFile);

        // This outer catch handles only a file that cannot be parsed as a whole, such as the empty
        // string readFile returns when nothing has been saved yet.
        try {
            JSONArray jsonArr = new JSONArray(content);
            for (int i = 0; i < jsonArr.length(); i++) {

                JSONObject item = null;

                try {
                    item = jsonArr.getJSONObject(i);
                    if (item != null) {
                        int slotId = item.getInt("slotId");
                        String slotName = item.getString("slotName");
                        int sceneId = item.getInt("sceneId");
                        String sceneName = item.getString("sceneName");
                        boolean isForce = item.getBoolean("isForce");
                        int defaultDecorationId = item.getInt("defDecorationId");
                        String defaultDecorationResName = item.getString("defDecorationResName");
                        int decorationId = item.getInt("decorationId");
                        String decorationResName = item.getString("decorationResName");
                        slotItems.add(new SlotEntry(slotId, slotName, sceneId, sceneName, isForce, defaultDecorationId, defaultDecorationResName, decorationId, decorationResName));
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
     * Writes every slot entry as one JSON array that fully replaces the slot item file. Each entry
     * carries its current decoration id and resource name next to the catalogue fields.
     */
    public static void saveSlotItems(Context context, List<SlotEntry> slotItems) {
        JSONObject object;
        JSONArray array = new JSONArray();
        int size = slotItems.size();
        for (int i = 0; i < size; i++) {
            object = new JSONObject();
            try {
                object.put("slotId", slotItems.get(i).getSlotId());
                object.put("slotName", slotItems.get(i).getSlotName());
                object.put("sceneId", slotItems.get(i).getSceneId());
                object.put("sceneName", slotItems.get(i).getSceneName());
                object.put("isForce", slotItems.get(i).isForce());
                object.put("defDecorationId", slotItems.get(i).getDefDecorationId());
                object.put("defDecorationResName", slotItems.get(i).getDefDecorationResName());
                object.put("decorationId", slotItems.get(i).getDecorationId());
                object.put("decorationResName", slotItems.get(i).getDecorationResName());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            array.put(object);
        }
        String str = array.toString();
        writeFile(context, DecorationPaths.slotItemDataFile, str);
    }

}
