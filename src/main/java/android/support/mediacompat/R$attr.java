/*
 * Supplies this package's font attribute identifiers as static constants; apart from the private
 * constructor, there is no state or logic.
 */
package android.support.mediacompat;

public final class R$attr {
    
    /**
     * Exists only to stop instantiation, since all members are static.
     */
    private R$attr() {
        super();
    }
    
    public static final int font = 2130968781;
    public static final int fontProviderAuthority = 2130968783;
    public static final int fontProviderCerts = 2130968784;
    public static final int fontProviderFetchStrategy = 2130968785;
    public static final int fontProviderFetchTimeout = 2130968786;
    public static final int fontProviderPackage = 2130968787;
    public static final int fontProviderQuery = 2130968788;
    public static final int fontStyle = 2130968789;
    public static final int fontWeight = 2130968790;
}
