/*
 * The tests run against files in a JUnit temporary directory. One feed's UTF-8 title must be read
 * back whole. A gzip archive must extract correctly after a first extraction fails. In mode 1, a
 * stream and then two .Z files are extracted.
 */
package BribeBex;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.zip.GZIPOutputStream;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The file parts no JDBC job reaches: UncompressComponent and FileFeedReader, on local files. */
class ArchiveFilesTest {
    private static final byte[] DATA = "some data\n".getBytes(StandardCharsets.US_ASCII);

    @TempDir
    Path dir;

    @Test
    void feedTextWithCharactersAcrossReadsIsReadWhole() throws Exception {
        // 49 ASCII bytes, then two-byte characters: one of them spans bytes 2047 and 2048.
        String title = "\u00e9".repeat(1500);
        Path feed = dir.resolve("feed.xml");
        Files.write(feed, ("<feed xmlns=\"http://www.w3.org/2005/Atom\"><title>" + title + "</title></feed>")
                .getBytes(StandardCharsets.UTF_8));
        ExecContext context = new ExecContext();
        new FileFeedReader(feed.toString()).load(context, false);
        // The feed's Atom title is expected under the key rss:title, equal to the written text
        // character for character.
        assertTrue(title.equals(context.getFeedContext().getValue("rss:title", false)));
    }

    @Test
    void gzipExtractionWorksAgainAfterAFailedOne() throws Exception {
        Path archive = dir.resolve("data.gz");
        try (OutputStream out = new GZIPOutputStream(Files.newOutputStream(archive))) {
            out.write(DATA);
        }
        // A plain file named blocker cannot hold the directory blocker/out, so the first extract
        // must fail. The second extract, into dir, must still work and name its output after the
        // archive without ".gz".
        Path blocker = Files.createFile(dir.resolve("blocker"));
        UncompressComponent component = new UncompressComponent(null, null);
        component.setArchiveFile(archive.toString());
        component.setOutputDirectory(blocker.resolve("out").toString());
        assertThrows(CodedException.class, component::extract);
        component.setOutputDirectory(dir.toString());
        component.extract();
        assertArrayEquals(DATA, Files.readAllBytes(dir.resolve("data")));
    }

    @Test
    void modeOneCopiesEachSourceAndReportsTheSize() throws Exception {
        UncompressComponent component = new UncompressComponent(null, null);
        component.setMode(1);
        component.setOutputDirectory(dir.toString());
        // The stream's output goes to the name given by setOutputPath, here dir/copy.
        component.setArchiveStream(new ByteArrayInputStream(DATA));
        component.setOutputPath("copy");
        component.extract();
        assertArrayEquals(DATA, Files.readAllBytes(dir.resolve("copy")));
        for (String name : new String[] { "a", "b" }) {
            // Each .Z file is expected under its name without the suffix. getSize must give the 10
            // bytes of that file alone, not a total over the extractions.
            component.setArchiveFile(Files.write(dir.resolve(name + ".Z"), DATA).toString());
            component.extract();
            assertArrayEquals(DATA, Files.readAllBytes(dir.resolve(name)));
            assertEquals(DATA.length, component.getSize());
        }
    }
}
