// Stand-in for MagicIndicator's indicator type (net.lucode.hackware.magicindicator.buildins.commonnavigator.abs):
// the mark drawn under the titles; an indicator that is a View is laid over the navigator.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

public interface IPagerIndicator {
}
