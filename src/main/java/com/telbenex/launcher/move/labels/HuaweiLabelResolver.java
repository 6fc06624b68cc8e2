/*
 * Turns labels from another launcher's data into display text. Empty input gives null. A
 * "@string/key+fallback" reference is looked up in that launcher's package resources, and a
 * folder_title= label becomes the local unnamed-folder name plus its suffix.
 */
package com.telbenex.launcher.move.labels;

import android.content.Context;
import android.text.TextUtils;

import com.telbenex.launcher.LauncherHolder;
import com.telbenex.launcher.R;

public class HuaweiLabelResolver implements LabelResolver {

    private static final String STRING_TAG = "@string/";
    private static final String FOLDER_TITLE_TIP = "folder_title=";

    @Override
    public String resolve(String label) {
        if(TextUtils.isEmpty(label)){
            return null;
        }

        if(label.startsWith(STRING_TAG) && label.contains("+")){
            // The regex splits on runs of '+', so "@string/games+Games" yields key "games" and
            // fallback "Games". "@string/x+" yields only one part, falls through, and is returned
            // unchanged.
            String[] splits = label.split("\\++");
            if(splits != null && splits.length >= 2){
                Context context = LauncherHolder.getInstance().getContext();
                String key = splits[0];
                try{
                    key = key.substring(STRING_TAG.length());
                    Context mContext = context.createPackageContext("com.huawei.android.launcher", Context.CONTEXT_IGNORE_SECURITY | Context.CONTEXT_INCLUDE_CODE);
                    int resId = getStringResId(mContext, key);
                    return mContext.getString(resId);
                }catch (Exception e){
                    e.printStackTrace();
                    return splits[1];
                }
            }
        }

        if(label.startsWith(FOLDER_TITLE_TIP)){
            String key = label.substring(FOLDER_TITLE_TIP.length());
            Context context = LauncherHolder.getInstance().getContext();
            return context.getResources().getString(R.string.unnamed_folder_aliases) + " " + key;
        }

        return label;
    }

    private static int getStringResId(Context context, String key){
        return context.getResources().getIdentifier(key, "string", context.getPackageName());
    }
}
