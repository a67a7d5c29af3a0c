/*
 * Keeps one URL class loader per normalized full path, built in a privileged action with the
 * thread's context loader as parent. forPath returns the cached loader for a path, or creates and
 * caches one. It then adds the path's URL again, and the addURL override skips URLs the loader
 * already has.
 */
package BribeBex;

import java.io.File;
import java.net.URL;
import java.net.URLClassLoader;
import java.security.AccessController;
import java.security.PrivilegedAction;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.List;

public class PathClassLoader extends URLClassLoader {

    /**
     * Shared by all callers; forPath reads and writes it only inside a synchronized block on this
     * table.
     */
    private static Hashtable cache = new Hashtable();

    public PathClassLoader(URL[] urls, ClassLoader parent) {
        super(urls, parent);
    }

    public static PathClassLoader forPath(String path) throws Exception {
        // Normalizing the full path lets different spellings of one path share one loader.
        String cacheKey = StringUtils.normalize(StringUtils.fullPath(path));

        synchronized (cache) {
            PathClassLoader loader;
            URL url = new File(path).toURL();

            if (cache.containsKey(cacheKey)) {
                loader = (PathClassLoader) cache.get(cacheKey);
            } else {
                ClassLoader contextLoader = Thread.currentThread().getContextClassLoader();
                loader = create(new URL[] { url }, contextLoader);
                cache.put(cacheKey, loader);
            }

            // Always have to make sure we have this one
            loader.addURL(url);
            return loader;
        }
    }

    @Override
    public void addURL(URL url) {
        // Linear check against the current URLs; a URL already present is not added a second time.
        List<URL> urls = Arrays.asList(getURLs());

        if (!urls.contains(url))
            super.addURL(url);
    }

    public static PathClassLoader create(final URL[] urls, final ClassLoader parent) {
        return AccessController.doPrivileged(new PrivilegedAction<PathClassLoader>() {
            public PathClassLoader createLoader() {
                return new ChildPathClassLoader(urls, parent);
            }

            @Override
            public PathClassLoader run() {
                return createLoader();
            }
        });
    }
}
