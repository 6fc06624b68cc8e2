/*
 * Picks a resolver by case-insensitive substring match on the OEM string, checked in a fixed
 * order. Null, empty or unmatched input yields null, so callers must handle having no resolver.
 */
package com.telbenex.launcher.move.labels;

import android.text.TextUtils;

public class LabelResolverFactory {

    public static LabelResolver createResolver(String oem){
        if(TextUtils.isEmpty(oem)){
            return null;
        }

        final String os = oem.toLowerCase();
        if(os.contains("huawei")){
            return new HuaweiLabelResolver();
        }else if(os.contains("xiaomi")){
            return new MiuiLabelResolver();
        }else if(os.contains("vivo")){
            return new VivoLabelResolver();
        } else {
            return null;
        }
    }
}
