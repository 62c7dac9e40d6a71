/*
 * Declares font attribute identifiers as named constants so drawable code can refer to attributes
 * by name rather than by raw integers.
 */
package android.support.graphics.drawable;

public final class R$attr {
    
    private R$attr() {
        super();
    }
    
    /**
     * These static final int literals are compile-time constants, so Java inlines their values
     * into any class that reads them.
     */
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
