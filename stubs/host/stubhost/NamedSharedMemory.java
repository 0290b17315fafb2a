package stubhost;

import android.os.SharedMemory;
import android.system.ErrnoException;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowSharedMemory;

import java.io.FileDescriptor;

/**
 * Shared memory (MemoryFile) as on a device, where its name is only a label and may hold '/' (SpeakUtils
 * names its buffer after a path); Robolectric backs it with a temp file named after it, so the name is
 * made a file name first. Registered in src/test/resources/robolectric.properties.
 */
@Implements(SharedMemory.class)
public class NamedSharedMemory extends ShadowSharedMemory {

    @Implementation
    protected static FileDescriptor nCreate(String name, int size) throws ErrnoException {
        return ShadowSharedMemory.nCreate(name.replace('/', '_'), size);
    }
}
