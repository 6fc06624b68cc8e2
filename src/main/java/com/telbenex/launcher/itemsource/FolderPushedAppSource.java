/*
 * Promotion handler that sends the locally stored pushed-app resources as its request data and
 * parses the reply into PushedAppResource entries. For each valid entry it downloads the icon with
 * Volley, then saves the resource and icon and adds the app to a FolderAppStore. getRequestData
 * and onDataReceived run after ThreadManager.currentlyOn(8), and store updates go through
 * ThreadUtils.execute. Failures in JSON building, parsing or icon download are swallowed, so a bad
 * reply yields fewer apps or none.
 */
package com.telbenex.launcher.itemsource;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Log;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageRequest;
import com.cmcm.launcher.utils.AppInfoUtils;
import com.cmcm.launcher.utils.ThreadManager;
import com.cmcm.launcher.utils.ThreadUtils;
import com.telbenex.business.sdk.wrapper.VolleyHelper;
import com.telbenex.launcher.FolderAppStore;
import com.telbenex.launcher.LauncherHolder;
import com.telbenex.launcher.customitem.PushedAppResource;
import com.promotion.PromotionItem;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 推广文件夹推荐碎片
 */

public class FolderPushedAppSource extends PromotionItem {
    /**
     * Queue obtained from VolleyHelper in the constructor; every icon request is added to it.
     */
    private RequestQueue requestQueue;
    private FolderAppStore folderStore = new FolderAppStore();

    public FolderPushedAppSource(Context context) {
        requestQueue = VolleyHelper.getRequestQueue(context);
    }

    @Override
    public String getRequestData() {
        ThreadManager.currentlyOn(8);

        // The stored JSON array text is wrapped as {"resources": [...]}, the same shape
        // parseResources reads back. If the text is not a valid array, the empty string is
        // returned.
        String jsonString = PushedAppResource.loadData("pushed_app");
        try {
            JSONArray resources = new JSONArray(jsonString);
            JSONObject object = new JSONObject();
            object.put("resources", resources);
            Log.v("FolderAppHandler", "getData : " + object.toString());
            return object.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return "";
    }

    @Override
    public void onParseError(Exception e) {
    }

    @Override
    public void onDataReceived(String data) {
        ThreadManager.currentlyOn(8);
        Log.v("FolderAppHandler", "onNotify : " + data);
        // parseResources never returns null, so an unusable reply simply loops zero times.
        List<PushedAppResource> resources = parseResources(data);
        for(final PushedAppResource resource : resources) {
            loadIcon(resource);
        }
    }

    @Override
    public void onRequestStart() {
    }

    public void onStop() {

    }

    @Override
    public String getVersion() {
        return AppInfoUtils.getVersionName(LauncherHolder.getInstance().getContext());
    }

    private void loadIcon(final PushedAppResource resource) {
    	// A maximum size of 0 by 0 makes Volley decode the bitmap at full size. The error listener
    	// is empty, so a resource whose icon fails is neither saved nor added.
    	ImageRequest request = new ImageRequest(resource.iconUrl, new Response.Listener<Bitmap>() {
                    @Override
                    public void onResponse(final Bitmap response) {

                        // The resource is persisted only once its icon has arrived, then the icon
                        // is stored under the resource id.
                        PushedAppResource.save(resource);
                        // 刷新bitmap
                        PushedAppResource.saveIcon(resource.resourceId, response);
                        resource.bitmap = response;
                        
                        // addApp runs through ThreadUtils.execute, and both Exception and Error
                        // are caught so a failed add does not propagate.
                        ThreadUtils.execute(new Runnable() {
							@Override
							public void run() {
								 try {
		                                folderStore.addApp(resource);
		                            } catch (Exception e) {
		                                e.printStackTrace();
		                            } catch (Error e) {
		                                e.printStackTrace();
		                            }
							}
						});
                    }
                }, 0, 0, Bitmap.Config.ARGB_8888, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                    }
                });
    	
        requestQueue.add(request);
    }
    
    /**
     * Fields are copied with optString, which yields "" for missing keys so isValidResource
     * rejects such entries. Any exception, such as bad JSON or a missing "resources" key, stops
     * parsing but keeps the entries already added. For example, an entry with resource_type "5" is
     * dropped, while one with "4" and all fields filled is kept.
     */
    public List<PushedAppResource> parseResources(String response) {
        List<PushedAppResource> result = new ArrayList<PushedAppResource>();
        try {
            JSONObject jsonObject = new JSONObject(response);
            JSONArray jsonArray = jsonObject.getJSONArray("resources");
            if (jsonArray != null) {
                for (int index = 0; index < jsonArray.length(); index++) {
                    JSONObject child = jsonArray.getJSONObject(index);
                    PushedAppResource pushedAppResource = new PushedAppResource();
                    pushedAppResource.resource = child.optString("resource");
                    pushedAppResource.resourceId = child.optString("resource_id");
                    pushedAppResource.title = child.optString("title");
                    pushedAppResource.iconUrl = child.optString("iconurl");
                    pushedAppResource.packageName = child.optString("pkg_name");
                    pushedAppResource.folders = child.optString("folders");
                    pushedAppResource.resourceType = child.optString("resource_type");

                    // 不支持applock入口直接下架
                    if ("32".equals(pushedAppResource.resourceId) &&
                            "AppLock".equals(pushedAppResource.title)) {
                        continue;
                    }

                    if (isValidResource(pushedAppResource)) {
                        result.add(pushedAppResource);
                    }
                }
            }
        } catch (Exception ignored) {
            ignored.printStackTrace();
        }
        return result;
    }

    /**
     * All seven fields must be non-empty and resourceType must equal "4"; with a digit,
     * equalsIgnoreCase acts as a plain match.
     */
    public boolean isValidResource(PushedAppResource item) {
        return !TextUtils.isEmpty(item.title) && !TextUtils.isEmpty(item.iconUrl)
                && !TextUtils.isEmpty(item.packageName) && !TextUtils.isEmpty(item.folders)
                && !TextUtils.isEmpty(item.resourceType)
                && item.resourceType.equalsIgnoreCase("4")
                && !TextUtils.isEmpty(item.resourceId) && !TextUtils.isEmpty(item.resource);
    }

    @Override
    public int getType() {
        return 5;
    }
}
