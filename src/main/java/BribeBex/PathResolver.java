package BribeBex;

import java.io.File;

/**
 * Resolves the paths a script names against the run's base folder.
 */
public final class PathResolver {
    private PathResolver() {
    }

    /** An absolute path as it is; a relative one under the context's base path, if it has one. */
    public static String resolve(ExecContext context, String path) {
        File file = new File(path);
        // Without a context or base path, a relative path stays relative and later resolves
        // against the working directory.
        if (file.isAbsolute() || context == null || context.basePath == null) {
            return file.getPath();
        }
        return new File(context.basePath, path).getPath();
    }
}
