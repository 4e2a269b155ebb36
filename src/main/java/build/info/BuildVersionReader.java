/*
 * Reads one system build property during class initialization by reflecting on Android's hidden
 * SystemProperties.get(key, default). On any failure it keeps an empty string. Each failure logs a
 * message naming its exception type, and the labeled block skips the log on success.
 */
package build.info;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import app.logging.Logger;

public abstract class BuildVersionReader {
    public static final String magicUiVersion;

    static {
        // The value that remains if any step fails.
        String str = "";
        // Preset for the ClassCastException case, since that catch sets no message of its own.
        String str2 = "An exception occurred while reading: ClassCastException";
        read: {
            try {
                Class<?> cls = Class.forName("android.os.SystemProperties");
                Method getMethod = cls.getDeclaredMethod("get", String.class, String.class);
                // The receiver is ignored for a static method; the second argument is the default
                // returned when the property is unset.
                str = (String) getMethod.invoke(cls, new Object[]{"ro.build.version.magic", ""});
                // Success leaves the block and skips the log.
                break read;
            } catch (ClassNotFoundException e) {
                str2 = "An exception occurred while reading: MAGICUI_VERSION";
            } catch (NoSuchMethodException e) {
                str2 = "An exception occurred while reading: NoSuchMethodException";
            } catch (IllegalAccessException e) {
                str2 = "An exception occurred while reading: IllegalAccessException";
            } catch (IllegalArgumentException e) {
                str2 = "An exception occurred while reading: IllegalArgumentException";
            } catch (InvocationTargetException e) {
                str2 = "An exception occurred while reading: InvocationTargetException";
            } catch (ClassCastException e) {
            }
            Logger.error("HnBuildEx", str2);
        }
        magicUiVersion = str;
    }

}
