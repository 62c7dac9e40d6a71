// Stand-in for MagicIndicator's IPagerNavigator (net.lucode.hackware.magicindicator), not served:
// what a MagicIndicator hosts and forwards the pager's page changes to.
package net.lucode.hackware.magicindicator.abs;

public interface IPagerNavigator {
    void onAttachToMagicIndicator();

    void onPageSelected(int position);
}
