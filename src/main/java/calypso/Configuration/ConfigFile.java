/*
 * setDirty writes a static field, so every instance shares one dirty flag.
 */
package calypso.Configuration;

/** The program's configuration file: marked dirty when what it records has changed, so it is written again. */
public class ConfigFile {

    public static boolean dirty = false;

    public void setDirty(boolean dirty) {
        ConfigFile.dirty = dirty;
    }
}
