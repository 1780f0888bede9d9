// Stand-in for androidx.core's ColorUtils (not served by a reachable registry): TEMP_ARRAY.
package t;

public final class a_2 {
    public static final ThreadLocal<double[]> a = new ThreadLocal<>();
}
