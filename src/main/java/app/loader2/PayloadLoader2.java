package app.loader2;

// String-hiding helper: no hidden payloads or seed tables are loaded here (seeds are fixed), so a
// refresh has nothing to reload.
public final class PayloadLoader2 {
    private PayloadLoader2() { }
    public static void refreshPayloads() { }
    public static void refreshSeeds() { }
}
