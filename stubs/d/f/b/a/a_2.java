package d.f.b.a;

/**
 * Stand-in for an unknown vendor SDK's singleton (not served by any registry), used only for its
 * exit call when the SPID is 202: b() gives the instance and a() is the exit/release call, which
 * does nothing here.
 */
public class a_2 {
    private static final a_2 INSTANCE = new a_2();

    public static a_2 b() {
        return INSTANCE;
    }

    public void a() {
    }
}
