package app.web.view;

import android.hardware.display.DisplayManager;

import com.telnotix.util.AppLog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * Works around a WebView fault: the display listeners that a WebView registers while it is built
 * may be called for a display that no longer exists (a virtual display that Flutter released), and
 * crash. prepareDisplay notes the listeners before the WebView is built; applyDisplay moves those
 * that appeared since behind one listener that drops changes of displays that are gone.
 */
class DisplayHelper {

    private List<DisplayManager.DisplayListener> listenersBefore = new ArrayList<>();

    void prepareDisplay(DisplayManager displayManager) {
        listenersBefore = displayListeners(displayManager);
    }

    void applyDisplay(DisplayManager displayManager) {
        List<DisplayManager.DisplayListener> added = displayListeners(displayManager);
        added.removeAll(listenersBefore);
        if (added.isEmpty()) {
            return;
        }
        for (DisplayManager.DisplayListener listener : added) {
            displayManager.unregisterDisplayListener(listener);
        }
        displayManager.registerDisplayListener(new DisplayManager.DisplayListener() {
            @Override
            public void onDisplayAdded(int displayId) {
                for (DisplayManager.DisplayListener listener : added) {
                    listener.onDisplayAdded(displayId);
                }
            }

            @Override
            public void onDisplayRemoved(int displayId) {
                for (DisplayManager.DisplayListener listener : added) {
                    listener.onDisplayRemoved(displayId);
                }
            }

            @Override
            public void onDisplayChanged(int displayId) {
                if (displayManager.getDisplay(displayId) == null) {
                    return;
                }
                for (DisplayManager.DisplayListener listener : added) {
                    listener.onDisplayChanged(displayId);
                }
            }
        }, null);
    }

    /**
     * The listeners registered on the display manager, read from its hidden fields; none when they
     * can't be read, and then nothing is moved.
     */
    private static List<DisplayManager.DisplayListener> displayListeners(DisplayManager displayManager) {
        List<DisplayManager.DisplayListener> listeners = new ArrayList<>();
        try {
            Object global = field(displayManager, "mGlobal");
            for (Object delegate : (List<?>) field(global, "mDisplayListeners")) {
                listeners.add((DisplayManager.DisplayListener) field(delegate, "mListener"));
            }
        } catch (ReflectiveOperationException | RuntimeException e) {
            AppLog.log("===displayListeners===" + e);
            listeners.clear();
        }
        return listeners;
    }

    private static Object field(Object owner, String name) throws ReflectiveOperationException {
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }
}
