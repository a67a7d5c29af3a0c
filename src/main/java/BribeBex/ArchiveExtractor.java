/*
 * Extracts one bzip2 archive, read from a caller's stream or from a named file through a lazily
 * created Bzip2Reader, into a single output file. extract() calls open() to create the reader and
 * read the header, then performExtraction() to build the output name, let listeners skip or rename
 * the entry, and write it. When data remains after a pass, the reader is kept open and the next
 * extract() continues from there as a new numbered pass. passCount, opened and archive are shared
 * by these methods, and openStream() resets the first two whenever it creates a reader.
 */
package BribeBex;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Date;

public class ArchiveExtractor extends ArchiveComponent
  implements DataListener
{
  /**
   * Number of passes done with the current reader. It prefixes output names after the first pass
   * and decides when merging applies; openStream() sets it back to 0.
   */
  private int passCount = 0;
  private int blockSize = 9;
  private boolean opened = false;
  /**
   * When true, passes after the first are passed to extractEntry with the merge flag set, and
   * their output names get no pass-number prefix.
   */
  private boolean mergeExtracted = false;
  private String outputName = "";
  private String outputDirectory = "";

  private InputStream stream = null;
  /**
   * Created on demand by openStream(); closed and set to null on reset, on a failed open or
   * extraction, or once no data remains.
   */
  private Bzip2Reader archive = null;

  private byte[] emptyBuffer = ByteConstants.EMPTY;

  /**
   * The store is taken only when it is an ArchiveStore; any other object leaves the inherited
   * field unchanged.
   */
  public ArchiveExtractor(Object store, Object target)
  {
    super(target);

    if ((store instanceof ArchiveStore))
      this.store = ((ArchiveStore)store);
  }

  @Override
  protected String config(PropertyRequest property)
    throws CodedException
  {
    if (property.isNamed("writetoprogressevent"))
    {
      if (property.isQuery()) {
        return "" + isWriteToProgressEvent();
      }
      setWriteToProgressEvent(property.getBoolean());
      return "";
    }if (property.isNamed("BlockSize"))
    {
      if (property.isQuery()) {
        return "" + this.blockSize;
      }
      this.blockSize = property.getInt();
      return "";
    }if (property.isNamed("MergeExtractedData"))
    {
      if (property.isQuery()) {
        return "" + this.mergeExtracted;
      }
      this.mergeExtracted = property.getBoolean();
      return "";
    }

    return super.config(property);
  }

  public void setOutputName(String value)
    throws CodedException
  {
    // State 2 is treated as busy here, so the output name cannot change during that state.
    if (this.state == 2) {
      raiseError(125, "Component is busy.");
    }
    this.outputName = normalizePath(value);
  }

  @Override
  public void setArchiveFile(String value)
    throws CodedException
  {
    super.setArchiveFile(value);
    // Dropping the reader makes the next openStream() build a new one over the new source.
    resetArchive();
  }

  @Override
  public void setArchiveStream(InputStream value)
  {
    this.archiveStream = value;
    resetArchive();
  }

  public void setOutputDirectory(String value)
    throws CodedException
  {
    this.outputDirectory = normalizePath(value);
    // The separator check uses the raw value; for example "out" becomes "out" plus pathSeparator,
    // while "out/" is kept as it is.
    if ((!value.equals("")) && (!endsWithSeparator(value)))
      this.outputDirectory += this.pathSeparator;
  }

  public void extract()
    throws CodedException
  {
    if (isBusy()) {
      raiseError(125, "Component is busy.");
    }
    // Clears any earlier cancel, so it cannot stop this pass.
    this.cancelled = false;

    open();
    performExtraction();

    // performExtraction() leaves state at 1; it becomes 0 only if the reader still has data for
    // another pass, otherwise the reader is closed and dropped.
    if (isReadable())
      this.state = 0;
    else {
      this.state = 1;
      if (this.archive != null)
        this.archive.close(); 
      this.archive = null;
    }
  }

  @Override
  protected void resetArchive()
  {
    // A failed close is rethrown as a CodedException, but the finally block still clears the
    // reference so a later open starts fresh.
    if (this.archive != null)
      try
      {
        this.archive.close();
      } catch (Exception e) {
        throw new CodedException(e);
      }
      finally {
        this.archive = null;
      }
  }

  public boolean isReadable()
  {
    try
    {
      // Creates the reader if needed; a failure is ignored here and shows up as a false result
      // because archive stays null.
      openStream();
    }
    catch (CodedException e)
    {
    }

    return this.archive != null ? this.archive.hasMoreData() : false;
  }

  public void open()
    throws CodedException
  {
    if (isBusy()) {
      raiseError(125, "Component is busy.");
    }
    // A stream or a non-empty file name is required before any reader is built.
    if ((this.archiveStream == null) && (this.archiveFile.equals(""))) {
      raiseError(119, "A valid archive filename must be specified.");
    }
    if (!this.opened)
    {
      try
      {
        openStream();

        if (isReadable()) {
          // The header is read only while opened is false; performExtraction() clears opened
          // again, so each pass reads a header.
          this.archive.readHeader();
        }
        this.opened = true;
      }
      catch (CodedException e)
      {
        if (this.archive != null)
        {
          // Only a reader over a file this class opened is closed; a caller-supplied stream is
          // left open, though the reader is still dropped.
          if (this.archiveStream == null) {
            this.archive.close();
          }
          this.archive = null;
        }
        throw e;
      }
    }
  }

  @Override
  public void onData(byte[] buffer, int offset, int length)
  {
    // Forwards each decompressed chunk as a progress event, together with the running byte count.
    fireProgress(buffer, length, this.archiveFile, this.bytesProcessed);
  }

  private void performExtraction() {
    boolean skipped = false;
    if ((this.archiveStream == null) && (this.archiveFile.equals(""))) {
      raiseError(119, "A valid archive stream or filename must be specified.");
    }
    // outputName is temporarily replaced by the built output name so listeners can change it. It is
    // restored in finally.
    String oldOutputName = this.outputName;
    String fileName = buildOutputName();
    this.outputName = fileName;
    try
    {
      this.bytesProcessed = 0L;

      openStream();
      // Length comes from streamLength for a stream or from the file size for a file.
      this.totalSize = this.archive.getLength();

      if (isReadable()) {
        this.archive.reset(false);
      }
      this.state = 3;

      // One-element array so a begin-file listener can set the skip flag.
      boolean[] skip = { false };
      String origOutputName = this.outputName;

      // listeners may skip the entry or rename it
      fireBeginFile(this.passCount, skip);
      // Only a real rename triggers a rebuild; the comparison ignores case, so changing only the
      // case keeps the first built name.
      if (!this.outputName.equalsIgnoreCase(origOutputName)) {
        fileName = buildOutputName();
      }
      skipped = skip[0];
      if (skipped)
      {
        // A skipped entry is still read to its end, so the reader is positioned after it.
        drainArchive();
      } else {
        long dt = new Date().getTime();
        // The modification time is the current time. Merge is never requested on pass 0, and if
        // extractEntry returns false the rest of the entry is drained.
        if (!extractEntry(fileName, fileName, this.archive, dt, 0, this.passCount == 0 ? false : this.mergeExtracted, null))
          drainArchive();
      }
      // No end event for skipped or cancelled entries.
      if ((!this.cancelled) && (!skipped)) {
        fireEndFile(this.passCount);
        setPercentDone(0);
      }
      // Counts skipped entries too, so the next pass number still advances.
      this.passCount += 1;
    }
    catch (Exception ex) {
      try {
        // Close failures are swallowed so that handleError receives the original exception.
        if (this.archive != null) {
          this.archive.close();
        }
        this.archive = null;
      }
      catch (Exception archiveError)
      {
      }
      handleError(ex);
    }
    finally
    {
      this.outputName = oldOutputName;
      this.state = 1;
      // Clearing opened makes the next open() read a header again.
      this.opened = false;
    }
  }

  private boolean endsWithSeparator(String path) {
    if (path.length() == 0) {
      return false;
    }
    char c = path.charAt(path.length() - 1);
    return (c == '/') || (c == '\\');
  }

  private void drainArchive() {
    if (this.archive != null)
      while (this.archive.read() != -1);
  }

  private void openStream()
  {
    // A stream takes precedence over a file name; with neither set, archive stays null and callers
    // see it as unreadable.
    if (this.archive == null)
    {
      try
      {
        if (this.archiveStream != null) {
          this.archive = new Bzip2Reader(this.archiveStream);
          this.archive.setLength(this.streamLength);
        }
        else if (this.archiveFile.length() > 0) {
          File fileHandle = new File(this.archiveFile);
          this.archive = new Bzip2Reader(new FileInputStream(this.archiveFile), fileHandle.length());
        }
      }
      catch (IOException e) {
        try {
          if (this.archive != null) {
            this.archive.close();
          }
        }
        catch (Exception archiveError)
        {
        }
        throw new CodedException(e);
      }

      // passCount and opened are reset each time this block runs, even when no reader was made, so
      // numbering restarts with a new source.
      this.passCount = 0;
      this.opened = false;
    }
  }

  /**
   * Example: archive data.bz2, an output directory and no output name, on pass 2 without merge,
   * gives directory + "2_data". Returns "" when both are empty, and "noname" for an empty result.
   */
  private String buildOutputName() {
    if ((this.outputDirectory.length() == 0) && (this.outputName.length() == 0))
      return "";
    String prefix = "";
    if (this.outputDirectory.length() > 0) {
      ensureDirectory(this.outputDirectory);
      prefix = this.outputDirectory;
    }
    // A directory part in outputName decides whether it is used as the base name or the archive
    // file name is used instead.
    String outputNameDir = getDirectoryPart(this.outputName);
    String result;
    if ((this.outputDirectory.length() == 0) && (this.outputName.length() > 0))
    {
      // With only an output name set, it is used as given, with no suffix stripping or pass
      // prefix.
      result = prefix + this.outputName;
    }
    else {
      boolean useOutputName = (outputNameDir.length() == 0) && (this.outputName.length() > 0);
      String baseName = getFileName(useOutputName ? this.outputName : this.archiveFile);
      // The suffix check ignores case; for example "Report.BZ2" becomes "Report".
      if (baseName.toLowerCase().endsWith(".bz2")) {
        baseName = baseName.substring(0, baseName.length() - 4);
      }
      // A pass prefix is added only from pass 1 on, only when the archive name is the base, and
      // only when merging is off.
      if ((this.passCount > 0) && (!useOutputName) && (!this.mergeExtracted))
        prefix = prefix + "" + this.passCount + "_";
      result = prefix + baseName;
    }

    if (result.length() == 0) {
      result = "noname";
    }
    return result;
  }
}
