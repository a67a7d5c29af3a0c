package BribeBex;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Extracts a single gzip entry, or in mode 1 copies the raw input to a file.
 */
public class UncompressComponent extends ArchiveComponent implements DataListener {

	private int entryCount = 0;
  private boolean loaded = false;
	private GzipEntryStream zipStream = null;

  protected String outputDir = "";
  private int mode = 0;
  private InputStream inputStream = null;
  private byte[] archiveBytes = null;

  private byte[] defaultBytes = ByteConstants.EMPTY;

  private boolean suggestCompressed = false;
  private String fileComment = "";
  private String outputName = "";
  private String outputPath = "";

  private long decompressedSize = 0;

  /**
	 * Initializes the intances variables
	 */
	public UncompressComponent(Object connection, Object listener) {
    super(listener);
    if (connection instanceof ConnectionOptions) {
      connectionOptions = (ConnectionOptions)connection;
    }
  }

  @Override
  public void onData(byte[] buf, int offset, int length) {
    this.fireDataIn(buf, length, archiveFile, bytesProcessed);
  }
	
  /**
   * Set the name of the file to be extracted.
   * 
   * @param outputFile The name of the file.
   * @throws CodedException
   */
  public void setOutputName(String outputFile) throws CodedException {
    if (isBusy()) {
      raiseError(125, "Component is busy.");
    }

    this.outputName = normalizeFileName(outputFile);
  }
  
  public String getOutputPath() {
    return outputPath;
  }
  
  /**
   * Set the path for the file to be extracted.
   * 
   * @param outputPath The file path.
   * @throws CodedException
   */
  public void setOutputPath(String outputPath) throws CodedException {
    if (state == 2) {
      raiseError(125, "Component is busy.");
    }
      
    this.outputPath = normalizePath(outputPath);
  }
    
  /**
   * Get the size of the entry currently loaded.
   * 
   * @return The size of file currently loaded.
   */
  public long getSize() {
    if (loaded && zipStream != null) {
      return zipStream.getTotalSize();
    } else {
      File f = new File(outputDir + getOutputPath());
      if (f.exists()) {
        return f.length();
      } else {
        return -1;
      }
    }
  }

  /**
   * Sets reading mode.
   * 
   * @param mode The mode of extraction.
   */
  public void setMode(int mode) {
    // Only modes 0 and 1 are accepted; other values are silently ignored.
    if (mode == 0 || mode == 1) {
      this.mode = mode;
    }
  }
	
  /**
   * Opens the entry stream once, from archiveStream, then archiveFile, then archiveBytes. If all
   * are empty, zipStream stays null. A failure closes any partial stream and rethrows.
   */
  private void openStream() {
    // Create the stream from the archive stream, file or bytes
    if (zipStream == null) {
      try {
        if (archiveStream != null) {
          zipStream = new GzipEntryStream(archiveStream);
          zipStream.setCloseUnderlying(closeArchiveStream);
        } else if (archiveFile.length() > 0) {
          zipStream = new GzipEntryStream(new FileInputStream(archiveFile));
        } else if (archiveBytes != null && archiveBytes.length > 0) {
          zipStream = new GzipEntryStream(new ByteArrayInputStream(archiveBytes));
        }
      } catch (IOException ex) {
        try {
          if (zipStream != null) {
            zipStream.close();
          }
        } catch (IOException ex2) {
          // nothing
        }
        throw new CodedException(ex);
      }
      entryCount = 0;
      loaded = false;
    }
  }

  /**
   * Returns true indicating that there is more
   * information in the currently open archive.
   */
  public boolean hasMore() {
    // Open errors are swallowed here, and hasMore reports false.
    try {
      openStream();
    } catch (CodedException ex) {
    }
    return zipStream != null && !zipStream.isFinished() ? zipStream.hasNextEntry() : false;
  }
	
	
  /**
   * Gets or sets a property.
   * 
   * @param prop The property.
   */
  @Override
  protected String handleProperty(PropertyRequest prop) throws CodedException {
    if (prop.is("writetoprogressevent")) {
      if(prop.isGet()) {
        return isWriteToProgressEvent() + "";
      } else {
        setWriteToProgressEvent(prop.getBoolean());
      }
    } else if (prop.is("FileComment")){
      if(prop.isGet()) {
        return fileComment;
      } else {
        fileComment = prop.getString();
      }
    } else if (prop.is("FileDecompressedSize")) {
      if(prop.isGet()) {
        return getSize() + "";
      } else {
        return super.handleProperty(prop);
      }
    } else if (prop.is("SuggestCompressedName")) {
      if(prop.isGet()) {
        return suggestCompressed + "";
      } else {
        suggestCompressed = prop.getBoolean();
      }
    } else {
      return super.handleProperty(prop);
    }
    return "";
  }
	
  /**
   * Switching archives drops the bytes source and closes the current stream, so the next read
   * reopens it.
   */
  @Override
  public void setArchive(String value) throws CodedException {
    super.setArchive(value);
    archiveBytes = null;
    if (zipStream != null) {
      try {
        zipStream.close();
      } catch (IOException ex) {
        throw new CodedException(ex);
      } finally {
        zipStream = null;
      }
    }
  }
		
    /**
     * Sets the directory where files will be decompressed.
     * 
     * @param outputDir The directory to decompress files to.
     * @throws CodedException
     */
  public void setOutputDirectory(String outputDir) throws CodedException {
    this.outputDir = normalizePath(outputDir);
    // The separator check uses the raw argument, not the normalized path.
    if (!outputDir.equals("") && !endsWithSeparator(outputDir)) {
      this.outputDir += pathSeparator;
    }
  }
    
  protected boolean endsWithSeparator(String outputDir) {
    if(outputDir.length() == 0) return false;
    char last = outputDir.charAt(outputDir.length() - 1);
    return last == '/' || last == '\\';
  }
    
  /**
  * Uncompress the specified archive.
  * 
  * @throws CodedException
  */
  public void extract() throws CodedException {
    cancelled = false;  // reset the cancel state
    if (isBusy()) {  // if the component is in the process of extracting throw an exception.
      raiseError(125, "Component is busy.");
    }
			
    if (archiveStream == null && archiveFile.equals("") && 
				(archiveBytes == null || archiveBytes.length <= 0)) {
      raiseError(119, "A valid archive stream or filename must be specified.");
    }
	
    // Mode 1 bypasses gzip handling entirely.
    if (this.mode == 1) {
      decompressToFile();
      return;
    }

	try {
      bytesProcessed = 0;
        
      totalBytes = (new File(archiveFile)).length();
        
			openStream();
			prepare(); // prepare for extracting

      state = 3; //the component is downloading
				
			// create temp array to pass as a reference
      boolean []isStream = new boolean[] { false };
      // A listener may set isStream[0], in which case the data is drained only for progress events
      // instead of being written to disk.
      fireStartFile(entryCount, isStream);
      if (isStream[0]) {
        copyStream(zipStream, 0);
      } else {
        if (!outputDir.equals("")) {
          (new java.io.File(outputDir)).mkdirs();
        }
        if (!extractEntry(outputDir.length() > 0 ? (outputDir + outputPath): outputPath, 
            outputName, zipStream, zipStream.getEntrySize(), 0, false, null)) {
          // When extractEntry declines, the entry is still read through so the stream stays
          // positioned.
          copyStream(zipStream, 0);
        }
      }

      if (!cancelled) {
        // The entry is finished and skipped only when extraction was not cancelled. The counter
        // advances after the end-file event.
        zipStream.finishEntry();
					
        zipStream.skipRemaining(); //skip remaining data

        // notify the observers that the entry was extracted successfully
        fireEndFile(entryCount++);
            
        // report progress
        fireProgress(0);
      }
        
      // no longer downloading file to disk
      state = 1;
      loaded = false;
		
		} catch (Exception ex) {
			try {
        if (zipStream != null) {
          zipStream.close();
        }
      } catch (Exception exx) {
        // nothing
      }
      zipStream = null;
			
			handleError(ex);
		} finally {
		    // The state is always reset to 0, even after the success path sets it to 1.
		    state = 0;
    }
	}

	/**
	 * Copy the data from the stream out.
	 * 
	 * @param in The stream to copy data from.
	 * @param dataType The data type passed to the progress event.
	 * @throws IOException
	 * @throws CodedException
	 */
  private void copyStream(InputStream in, int dataType) throws IOException, CodedException {
    byte[] buf = new byte[bufferSize];
    int read = 0;
    
    // Read data is discarded; only the progress counters are updated.
    while ((read = in.read(buf, 0, buf.length)) > 0 && !cancelled) {
      bytesProcessed = ((GzipEntryStream) in).getBytesRead();
      fireProgress(dataType);
    }
  }

	/**
   * Reads the header of the current entry and fills in the file comment,
   * the output name and path and the decompressed size.
   * 
   * @throws CodedException if there is an error.
   */
	public void prepare() throws CodedException {
    if (isBusy()) {  // if the component is in the process of extracting throw an exception.
      raiseError(125, "Component is busy.");
		} 
		if (archiveStream == null && archiveFile.equals("")  && 
				(archiveBytes == null || archiveBytes.length <= 0)) {
      raiseError(119, "A valid archive filename must be specified.");
		}

		try {
      // Once loaded, later calls do nothing until loaded is cleared.
      if (loaded) {
        return;
      }
      
      if (this.mode == 1) {
        String outputName = "";
        
        if (archiveFile.equals("")) {
          if (archiveBytes == null || archiveBytes.length <= 0) {
            return;
          }
          
          outputName = "temp.uncompressed";
        } else {
          // The source is a file
          outputName = getFileName(archiveFile);
          // ".Z" is stripped from the file name; any other name gets ".uncompressed" appended.
          if (outputName.endsWith(".Z")) {
            outputName = outputName.substring(0, outputName.lastIndexOf(".Z"));
          } else {
            outputName = outputName + ".uncompressed";
          }
        }
        
        this.outputName = this.outputPath = outputName;
        loaded = true;
        return;
      }
      
      openStream();

      // check whether there is an entry to read
      if (hasMore()) {
        zipStream.setFileNameEncoding(fileNameEncoding);
        // Verification runs only when verifyOption is empty.
        if (Settings.isNullOrEmpty(verifyOption)) {
          zipStream.verify();
        }
        fileComment = zipStream.getComment();
        outputName = zipStream.getFileName();
        
        if (Settings.isNullOrEmpty(outputName) && suggestCompressed) {
          outputName = computeZippedName();
        }
        
        outputPath = computeUnzippedName();

        decompressedSize = zipStream.getEntrySize();
			}
      loaded = true;
		} catch (IOException ex) {
			try {
        if (zipStream != null) {
          zipStream.close();
        }
      } catch (IOException exx) {
        // nothing
      }
			zipStream = null;
			throw new CodedException(ex);
		}
	}
  
  private String computeZippedName() {
    String suggestOutputPath = archiveFile + ".zipped";
    
    if (!outputPath.equals("")) {
      suggestOutputPath = outputPath;
    } else {
      if (archiveFile.length()>4 && archiveFile.toLowerCase().endsWith(".gz")) {
        suggestOutputPath = archiveFile.substring(0, archiveFile.length() - 3);
      }
    }
      
    return getFileName(suggestOutputPath);
  }

  /**
   * Example: "a.gz" with entryCount 2 gives "a.2". With no .gz suffix it gives
   * "a.gz.2.unzipped"-style names. A header name takes precedence.
   */
  private String computeUnzippedName() {
    String suggestOutputPath = archiveFile + "." + entryCount + ".unzipped";
    
    if (!outputName.equals("")) {
      suggestOutputPath = outputName;
    } else {
      if (archiveFile.length()>4 && archiveFile.toLowerCase().endsWith(".gz")) {
        suggestOutputPath = archiveFile.substring(0, archiveFile.length() - 3)  + ((entryCount > 0) ? "." + entryCount : "");
      }
    }

    return getFileName(suggestOutputPath);
  }
          
  /**
   * Copies the archive data as it is to the output directory and path.
   *
   * @throws CodedException
   */
private void decompressToFile() throws CodedException {
    if (isBusy()) {  // if the component is in the process of extracting throw an exception.
      raiseError(125, "Component is busy.");
    }

    if (archiveStream == null && archiveFile.equals("") && (archiveBytes == null || archiveBytes.length <= 0)) {
      raiseError(119, "A valid archive filename must be specified.");
    }
    
    // prepare sets the output name. It is skipped when the state is 1.
    if (state != 1) {
      prepare();
    }

    InputStream in = null;
    OutputStream out = null;
    boolean closeIn = true;
    
    try {
      if (archiveStream != null) {
        in = archiveStream;
        // A caller-provided stream is closed only if closeArchiveStream allows it.
        closeIn = closeArchiveStream;
      } else if (!archiveFile.equals("")) {
        in = new FileInputStream(archiveFile);
      } else {
        in = new ByteArrayInputStream(archiveBytes);
      }
      out = new FileOutputStream(outputDir + outputPath);
    } catch (IOException ex) {
      try {
        if (closeIn && in != null) {
          in.close();
        }
      } catch (IOException ex2) {
        // nothing
      }
      throw new CodedException(119, "Archive file " + archiveFile  + " was not found.");
    }
    
    try {
      try {
        // available() is only an estimate for progress reporting, and 0 is used if it fails.
        totalBytes = in.available();
      } catch (Exception e) {
        totalBytes = 0;
      }
      
      StreamCopier.copy(in, out, connectionOptions, totalBytes);
    } catch (IOException ex) {
      throw new CodedException(ex);
    } finally {
      try {
        if (closeIn && in != null) {
          in.close();
        }
        if (out != null) {
          out.close();
        }
      } catch (IOException ex) {
        // nothing
      }
    }
  }

  @Override
  protected void release() {
    loaded = false;
    if (zipStream != null) {
      try {
        zipStream.close();
      } catch (Exception ex) {
        throw new CodedException(ex);
      } finally {
        zipStream = null;
      }
    }
  }
}
