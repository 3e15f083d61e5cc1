package tw.com.belsanex.dadiuav;

import android.system.OsConstants;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileNotFoundException;

/**
 * Host correction, registered for every Robolectric run in robolectric.properties. Robolectric
 * 4.18.1 (ShadowLinux.open) opens a file "rw" whatever the flags, so reading a missing file
 * creates it empty. Edit info's save compresses the stored name of an unchanged photo, which must
 * fail to open as on a device, so that slot sends no file.
 */
@Implements(className = "libcore.io.IoBridge", isInAndroidSdk = false)
public class MissingFileOpen {
    @Implementation
    protected static FileDescriptor open(String path, int flags) throws FileNotFoundException {
        if ((flags & OsConstants.O_CREAT) == 0 && !new File(path).exists()) {
            throw new FileNotFoundException(path + ": open failed: ENOENT");
        }
        return Shadow.directlyOn(libcore.io.IoBridge.class, "open",
                ClassParameter.from(String.class, path), ClassParameter.from(int.class, flags));
    }
}
