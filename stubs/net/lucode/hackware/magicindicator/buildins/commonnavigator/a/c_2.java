// Stand-in for MagicIndicator's IPagerIndicator (obfuscated c_2).
package net.lucode.hackware.magicindicator.buildins.commonnavigator.a;

public interface c_2 {
}
