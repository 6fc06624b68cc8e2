// Stand-in for MagicIndicator's IPagerTitleView (obfuscated d_2): told when its page is selected (a) or not (b).
package net.lucode.hackware.magicindicator.buildins.commonnavigator.a;

public interface d_2 {
    void a(int index, int totalCount);

    void b(int index, int totalCount);
}
