package Iota;

/**
 * Process-wide static state. The backend set here serves every AAsm toString.
 */
public class IotaSystem {
    // the default initializer name for all modules. mangled
    // together with a module name, this gives the symbol
    // of the initializer for a module
    public static String moduleInitFunc = "$init";
    private static int _uniq_int = 0;

    private static BackendAssembler ba_ = null;
    
    /**
     * Not synchronized. It returns 0, 1, 2, ... in call order.
     */
    public static int globalUniqueInt() {
        return _uniq_int++;
    }

    public static BackendAssembler getBackendAssembler() {
	return ba_;
    }

    public static void setBackendAssembler(BackendAssembler ba) {
	ba_ = ba;
    }

    // this is just a shortcut to avoid writing
    // IotaSystem.getBackendAssembler().mangle(mod, str)
    public static String mangle(String model, String name) {
	// Fails with NullPointerException if no backend has been set.
	return getBackendAssembler().mangle(model, name);
    }
}
