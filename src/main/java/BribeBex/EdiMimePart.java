package BribeBex;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Vector;

/**
 * One MIME part that holds EDI content; setting the content type also picks up its charset
 * parameter.
 */
public class EdiMimePart extends NamespaceBase {

  private byte[] content = EMPTY_BYTES;
  private String contentType = "application/edi-x12";
  private String filePath = "";
  private String fileName = "rfc1767.edi";
  private String comment = "";
  private String charset = null;
  private InputStream inputStream = null;
  private OutputStream outputStream = null;

  /**
   * Default constructor
   */
  public EdiMimePart() {}

  /**
   * Constructor to initialize MimePart Object
   * @param filePath
   * @param contentType
   */
  public EdiMimePart(
    String filePath,
    String contentType) {

    this.setFilePath(filePath);
    this.setContentType(contentType);
  }

  /**
   * Constructor to initialize MimePart Object
   * @param filePath
   * @param contentType
   * @param fileName
   */
  public EdiMimePart(
    String filePath,
    String contentType,
    String fileName) {

    this(filePath, contentType);
    this.setFileName(fileName);
  }

  /**
   * Returns the content as array of bytes
   *
   * @return byte[]
   */
  public byte[] getContent() {
    return this.content;
  }

  /**
   * Sets the Content
   * @param data array of bytes
   */
  public void setContent(byte[] data) {
    // Null is stored as the shared empty array, so getContent never returns null.
    this.content = (data==null) ? EMPTY_BYTES : data;
  }

  /**
   * Returns the ContentType
   * @return String
   */
  public String getContentType() {
    return this.contentType;
  }

  /**
   * Sets the ContentType
   * @param type String
   */
  public void setContentType(String type) {

    this.contentType = type;

    Vector attrs = HeaderAttribute.parseAll(type);

    for (int i=0;i<attrs.size();i++){
      HeaderAttribute attr = (HeaderAttribute)attrs.elementAt(i);

      // When charset appears more than once, the last value wins; a content type without charset
      // leaves the earlier value in place.
      if (attr.hasName("charset")){
        this.charset = attr.getValue();
      }
    }
  }

  /**
   * Returns the FilePath
   * @return String
   */
  public String getFilePath() {
    return this.filePath;
  }

  /**
   * Sets the FilePath
   * @param filepath String
   */
  public void setFilePath(String filepath) {
    this.filePath = filepath;
    // The file name comes from the last path part, so a later setFileName call overrides it.
    this.setFileName(new File(filepath).getName());
  }

  /**
   * Returns the InputStream
   * @return InputStream
   */
  public InputStream getInputStream() {
    return this.inputStream;
  }

  /**
   * Returns the FileName
   * @return String
   */
  public String getFileName() {
    return this.fileName;
  }

  /**
   * Sets the FileName
   * @param filename String
   */
  public void setFileName(String filename) {

    // Null or empty names keep the current name.
    if (filename != null && !filename.equals("")) {

      int firstIndex = 0;
      int lastIndex = filename.length();

      // Strips leading and trailing double quotes, so a value of the form "a.edi" in quotes
      // becomes a.edi, and a name made only of quotes becomes empty.
      while (firstIndex < filename.length()) {
        if (filename.charAt(firstIndex) == '"') {
          firstIndex++;
        } else {
          break;
        }
      }

      while (lastIndex > firstIndex) {
        if (filename.charAt(lastIndex-1) == '"') {
          lastIndex--;
        } else {
          break;
        }
      }

      this.fileName = filename.substring(firstIndex,lastIndex);
    }
  }

  /**
   * Get Charset
   * @return String
   */
  @Override
  public String getCharset() {
    return this.charset;
  }
}
