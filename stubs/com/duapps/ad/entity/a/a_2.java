// Stand-in for the DU ad SDK: a loaded ad entity (obfuscated name a_2; never produced here).
package com.duapps.ad.entity.a;

import android.view.View;

import com.duapps.ad.c_2;

public interface a_2 {

    void a(View view);

    void a(c_2 listener);
}
