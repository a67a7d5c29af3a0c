package BribeBex;

import java.net.URL;

/**
 * A PathClassLoader that looks in its own paths before asking its parent, so a driver jar's classes
 * win over other versions on the class path. Classes of the Java platform always come from the
 * parent.
 */
public class ChildPathClassLoader extends PathClassLoader {
    public ChildPathClassLoader(URL[] urls, ClassLoader parent) {
        super(urls, parent);
    }

    @Override
    protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
        // Locking per class name keeps two threads from defining the same class twice.
        synchronized (getClassLoadingLock(name)) {
            Class<?> c = findLoadedClass(name);
            // Only the platform may define java.* classes, so they are never looked up in these
            // paths.
            if (c == null && !name.startsWith("java.")) {
                try {
                    c = findClass(name);
                } catch (ClassNotFoundException e) {
                    // not in these paths: the parent may have it
                }
            }
            // Not found in these paths: the usual lookup through the parent runs.
            if (c == null) {
                return super.loadClass(name, resolve);
            }
            if (resolve) {
                resolveClass(c);
            }
            return c;
        }
    }
}
