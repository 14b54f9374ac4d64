/*
 * Calls Bitmap.reconfigure, Bitmap.getAllocationByteCount and View.setBackground through
 * reflection instead of direct calls. The public static wrappers delegate to two nested helpers.
 * Each helper looks up its Method objects once, keeps them in static fields, and reports failure
 * as -1 or false instead of throwing.
 */
package app.core;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;

import java.lang.reflect.Method;

public class CompatUtils {

    public static int getAllocationByteCount(Bitmap bitmap) {
        return BitmapReflection.getAllocationByteCount(bitmap);
    }

    public static boolean reconfigure(Bitmap bitmap, int width, int height, Bitmap.Config config) {
        return BitmapReflection.reconfigure(bitmap, width, height, config);
    }

    public static boolean setBackground(View view, Drawable background) {
        return ViewReflection.setBackground(view, background);
    }

    public static class BitmapReflection {
        public static Method reconfigureMethod;

        public static Method allocationByteCountMethod;

        /**
         * Only reconfigureMethod is checked as the marker of a finished lookup, so both methods
         * are looked up in the same pass. A failed lookup is only logged and returns false, and
         * since the field stays null, the lookup runs again on the next call.
         */
        public static boolean initMethods() {
            if (reconfigureMethod != null) return true;
            try {
                Class bitmapClass = Class.forName("android.graphics.Bitmap");
                reconfigureMethod = bitmapClass.getMethod("reconfigure", new Class[]{Integer.TYPE,
                        Integer.TYPE, Bitmap.Config.class});

                allocationByteCountMethod = bitmapClass.getMethod("getAllocationByteCount", new Class[0]);

                return true;
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            }
            return false;
        }

        public static int getAllocationByteCount(Bitmap bitmap) {
            if (!initMethods()) {
                return -1;
            }
            try {
                // The cast unboxes the Integer returned by invoke. Any reflective failure,
                // including an exception thrown by the target method, is reported as -1.
                return (int) allocationByteCountMethod.invoke(bitmap);
            } catch (Exception e) {
                return -1;
            }
        }

        public static boolean reconfigure(Bitmap bitmap, int w, int h, Bitmap.Config config) {
            if (!initMethods()) {
                return false;
            }
            try {
                // The arguments are boxed into an Object array that matches the int, int, Config
                // signature looked up in initMethods.
                reconfigureMethod.invoke(bitmap, new Object[]{Integer.valueOf(w), Integer.valueOf(h), config});
                return true;
            } catch (Exception e) {
            }
            return false;
        }
    }

    public static class ViewReflection {
        public static Method setBackgroundMethod;

        /**
         * Caches the lookup the same way BitmapReflection.initMethods does: it runs until it first
         * succeeds and is skipped after that.
         */
        public static boolean initMethod() {
            if (setBackgroundMethod != null) return true;
            try {
                Class bitmapClass = Class.forName("android.view.View");
                setBackgroundMethod = bitmapClass.getMethod("setBackground", new Class[]{Drawable.class});

                return true;
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            }
            return false;
        }

        /**
         * Returns true only when the reflective call completed; any exception it raised is
         * swallowed and reported as false.
         */
        public static boolean setBackground(View view, Drawable background) {
            if (!initMethod()) {
                return false;
            }
            try {
                setBackgroundMethod.invoke(view, background);
                return true;
            } catch (Exception e) {
            }
            return false;
        }
    }
}
