/*
 * Gives React Native a single PosModule built on the context it passes in, and no view managers.
 */
package ro.telrilio.platforma;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.Collections;
import java.util.List;

// The app lists this package so that React Native can reach PosModule from JavaScript.
public class PosPackage implements ReactPackage {
    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        // A new module is built on each call, so each context gets its own.
        return Collections.singletonList(new PosModule(reactContext));
    }

    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
        return Collections.emptyList();
    }
}
