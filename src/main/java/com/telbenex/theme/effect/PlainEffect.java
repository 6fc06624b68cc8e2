/*
 * Exposes CurlPageEffect unchanged as a page effect built from a ThemeHost.
 */
package com.telbenex.theme.effect;

import com.telbenex.theme.ThemeHost;
import com.telbenex.theme.pageturn.CurlPageEffect;

public class PlainEffect extends CurlPageEffect {

    public PlainEffect(ThemeHost controller) {
        super(controller);
    }
}
