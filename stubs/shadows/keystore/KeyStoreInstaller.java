package keystore;

import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;

/**
 * Robolectric hook (listed in META-INF/services): before each run's application starts, the device
 * gets a fresh, empty "AndroidKeyStore".
 */
public final class KeyStoreInstaller implements TestEnvironmentLifecyclePlugin {

    @Override
    public void onSetupApplicationState() {
        AndroidKeyStoreProvider.install();
    }
}
