/*
 * Keeps a singleton, thread-safe map from each OS module's name to its ModuleInfo. Registering the
 * same name again replaces the earlier entry, and ConcurrentHashMap rejects a null name or info
 * with NullPointerException.
 */
package org.dorvavik.core.configuration;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.openide.modules.ModuleInfo;

/**
 * The modules of the tool that are running, by name
 */
public class ToolConfiguration {

    public enum DorvavikModuleName {
        MODULE_OS_EGSCORE, MODULE_OS_EGSFUSION, MODULE_OS_EGSPRO, MODULE_OS_OPUSB2, MODULE_OS_XD2
    }

    private static final ToolConfiguration INSTANCE = new ToolConfiguration();

    private final Map<DorvavikModuleName, ModuleInfo> moduleInfos = new ConcurrentHashMap<>();

    public static ToolConfiguration getInstance() {
        return INSTANCE;
    }

    public void registerModuleInfo(DorvavikModuleName moduleName, ModuleInfo moduleInfo) {
        moduleInfos.put(moduleName, moduleInfo);
    }

    public void unregisterModuleInfo(DorvavikModuleName moduleName) {
        moduleInfos.remove(moduleName);
    }

    /**
     * @return the specification version of the registered module
     */
    public String getOSVersion(DorvavikModuleName moduleName) {
        // When the name was never registered or has been unregistered, get returns null and this
        // line throws NullPointerException.
        return moduleInfos.get(moduleName).getSpecificationVersion().toString();
    }
}
