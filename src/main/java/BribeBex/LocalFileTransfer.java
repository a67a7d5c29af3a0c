/*
 * A data-channel socket owned by a TransferClient. In state 2 it sends bytes read from an input
 * stream; in state 3 it writes received bytes to an output stream; in state 1 it hands them on in
 * transfer events; in states 4 to 6 it decodes them into text lines. start() or listen() first
 * copies proxy and local-host settings from the connection. onConnected() then runs the send loop
 * or enables receiving, and onDataIn() routes incoming chunks by state. An optional
 * StreamTransformer encodes outgoing and decodes incoming data, and errors, status and log
 * messages are forwarded to the connection.
 */
package BribeBex;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;

class LocalFileTransfer extends SocketComponent
{
  private TransferClient connection = null;
  /**
   * Running count of bytes read for sending or decoded on receipt; setBytesDone can seed it, and
   * it is never reset here.
   */
  private long bytesTransferred = 0L;
  /**
   * 0 means idle: onDisconnected and a failed connect return it to 0.
   */
  private int state = 0;

  private InputStream input = null;
  private OutputStream output = null;
  /**
   * While true, onConnected keeps pumping events and starts no transfer; resetPending() clears it.
   */
  private boolean started = false;
  private StreamTransformer transformer = null;
  /**
   * Text left over after the last CRLF of the previous chunk, held until the next chunk arrives.
   */
  private String partialLine = null;

  /**
   * While appending, the send loop keeps polling input after an empty read, and progress is
   * reported as -1 instead of a byte count.
   */
  private boolean appending = false;
  /**
   * Seconds the appending send loop waits without new input before it stops.
   */
  private int timeout = 1;

  public LocalFileTransfer(TransferClient connection, Object owner)
  {
    super(owner);
    this.connection = connection;

    // Starts in text mode with a 64 KiB receive buffer; setState and setBuffering can later switch
    // to binary mode.
    setTextMode(true);
    setReceiveBufferSize(65536);
  }

  @Override
  public void dispose(boolean immediate) {
    // The connection reference is dropped before the superclass dispose, and any exception from
    // that dispose is ignored.
    this.connection = null;

    try {
      super.dispose(immediate);
    }
    catch (Exception e) {
    }
  }

  public void start() {
    setProxyType(this.connection.getProxyType());
    setProxyEnabled(this.connection.isProxyEnabled());

    // Proxy port, host and user are copied only when the connection has the proxy enabled.
    if (this.connection.isProxyEnabled()) {
      setProxyPort(this.connection.getProxyPort());
      setProxyHost(this.connection.getProxyHost());
    }

    if (this.connection.isProxyEnabled()) {
      setProxyUser(this.connection.getProxyUser());
    }

    // The local host is copied only when the connection's field is non-empty.
    if (!Settings.isNullOrEmpty(this.connection.localHost)) {
      setLocalHost(this.connection.getLocalHost());
    }

    setAcceptData(false);
    // Marks the socket as connected without accepting data yet, and sets started so onConnected
    // waits for resetPending().
    this.started = true;
    setConnected(true, false);
  }

  @Override
  public void listen(boolean connect) throws CodedException
  {
    setProxyType(this.connection.getProxyType());

    if (this.connection.isProxyEnabled()) {
      setProxyPort(this.connection.getProxyPort());
      setProxyHost(this.connection.getProxyHost());
    }

    if (this.connection.isProxyEnabled()) {
      setProxyUser(this.connection.getProxyUser());
    }

    // Unlike start(), listen copies the local host unconditionally and sets started only when
    // connect is true.
    setLocalHost(this.connection.getLocalHost());

    setAcceptData(false);

    if (connect) {
      this.started = true;
    }
    super.listen(connect);
  }

  public void resetPending()
  {
    this.started = false;
  }

  @Override
  public void setProxyPort(int port) {
    super.setProxyPort(port);
  }

  public void setInput(InputStream inputStream) {
    this.input = inputStream;
  }

  public void setOutput(OutputStream outputStream) {
    this.output = outputStream;
  }

  public void setBytesDone(long value) {
    this.bytesTransferred = value;
  }

  @Override
  public void fireError(Exception ex) {
    if ((ex != null) && (this.connection != null))
      this.connection.fireError(ex);
  }

  public int getState() {
    return this.state;
  }

  public void setState(int value) {
    this.state = value;

    // States 1 to 3 switch to binary with no end-of-line marker, states 4 to 6 to text with
    // TEXT_EOL, and other values leave the mode unchanged.
    switch (this.state) {
    case 1:
    case 2:
    case 3:
      setTextMode(false);
      setEol(ByteConstants.EMPTY);
      break;
    case 4:
    case 5:
    case 6:
      setEol(TEXT_EOL);
      setTextMode(true);
      break;
    default:
      break;
    }
  }

  public void setBuffering(boolean enabled, int bufferSize) {
    if (enabled) {
      this.transformer = new StreamTransformer();
      // The transformer is sized at six ninths of the buffer; for example 9000 gives 6000.
      // Enabling it also forces binary mode and drops any held partial line.
      this.transformer.init((int)(bufferSize / 9.0D * 6.0D));
      setTextMode(false);
      setEol(ByteConstants.EMPTY);
      this.partialLine = null;
    } else if (this.transformer != null) {
      this.transformer.end();
      this.transformer = null;
    }
  }

  public boolean isAppending() {
    return this.appending;
  }

  public void setAppending(boolean newAppending) {
    this.appending = newAppending;
  }

  public int getTimeout() {
    return this.timeout;
  }

  public void setTimeout(int value) {
    this.timeout = value;
  }

  /**
   * With a transformer, chunks are split on CRLF. An unterminated last piece is held and prefixed
   * to the next chunk before it is split. Without a transformer, the whole decoded chunk is one
   * line.
   */
  private void deliverData(byte[] data, int state) {
    // Keeps the raw chunk on the connection before it is decoded with the connection's text codec.
    this.connection.lastData = data;
    String str = this.connection.getTextCodec().decode(data);
    if (this.transformer != null)
    {
      if (this.partialLine != null) {
        str = (this.partialLine + str);
        this.partialLine = null;
      }
      String[] lines = Settings.split(str, "\r\n");

      for (int i = 0; i < lines.length; i++) {
        // For example, if "a\r\nb" splits into "a" and "b", then "a" is fired and "b" is held, and
        // the next chunk "c\r\n" yields the line "bc".
        if ((i == lines.length - 1) && (!str.endsWith("\r\n")))
        {
          // keep the unterminated tail until the next chunk arrives
          this.partialLine = lines[i];
        } else {
          this.connection.fireListLine(lines[i], state);
        }
      }
    } else {
      this.connection.fireListLine(str, state);
    }
  }

  @Override
  protected boolean isDisconnected() {
    return !isConnected();
  }

  @Override
  protected boolean onConnectionRequest(Socket socket) {
    String remoteAddress = SocketUtil.getRemoteAddress(socket);

    // When the peer is the proxy and not the real remote host, and the proxy is enabled, the
    // connection's remote host is recorded instead of the proxy address.
    if ((remoteAddress.equals(this.connection.getProxyAddress())) && (!remoteAddress.equals(this.connection.getRemoteHost())) && (this.connection.isProxyEnabled()))
    {
      setRemoteHost(this.connection.getRemoteHost());
    } else {
      setRemoteHost(remoteAddress);
    }

    setRemotePort(SocketUtil.getRemotePort(socket));
    // Stops listening after the first request and always accepts it.
    setListening(false);
    attachSocket(socket);
    setConnected(true, false);

    return true;
  }

  @Override
  public void onConnected(int status, String description) {
    // Pumps events until resetPending() clears started or the connection drops.
    while ((this.started) && (isConnected())) {
      doEvents();
    }
    if (!isConnected()) {
      // A failed connection with a non-zero status returns to the idle state.
      if (status != 0)
        this.state = 0;
      return;
    }
    // With security mode 2 and no security started yet, a security handshake is started and no
    // transfer begins in this call.
    if ((getSecurityMode() == 2) && (securityState == 0))
    {
      securityState = 2;
      startSecurity(0);
      return;
    }
    if (this.connection != null)
      switch (this.state)
      {
      case 2:
        try {
          this.connection.fireTransferStart(0);

          // A read buffer size of 0 falls back to 64 KiB.
          int fileBufferSize = getReadBufferSize() == 0 ? 65536 : getReadBufferSize();
          byte[] buffer = new byte[fileBufferSize];
          int bytesRead = 0;

          DateTime waitTimeout = new DateTime().addSeconds(this.timeout);
          while (true)
          {
            // Each non-empty read is sent with code 3, encoded first when a transformer is set.
            // The count adds bytes before encoding, and the idle deadline is pushed out.
            if (((bytesRead = this.input.read(buffer, 0, buffer.length)) > 0) && (isConnected()))
            {
              if (this.transformer != null) {
                byte[] encoded = this.transformer.encode(buffer, 0, bytesRead);
                sendData(encoded, 0, encoded.length, 3);
              } else {
                sendData(buffer, 0, bytesRead, 3);
              }
              this.bytesTransferred += bytesRead;
              this.connection.fireTransfer(0, this.appending ? -1L : this.bytesTransferred, ByteConstants.EMPTY);

              waitTimeout = new DateTime().addSeconds(this.timeout);
              continue;
            }

            // while appending, keep polling for more input until the wait time has passed
            boolean waiting = (this.appending) && (bytesRead <= 0) && (waitTimeout.compareTo(DateTime.newInstance()) > 0);

            // Without appending, the first empty read ends the loop; with appending, it ends once
            // timeout seconds pass without data.
            if (waiting) {
              this.connection.doEvents();
            }
            if (!waiting) {
              break;
            }
          }
        } catch (IOException ex) {
          String detail = "Could not read LocalFile: " + CodedException.describe(ex);
          this.connection.fireError(new CodedException(303, detail));
        }
        catch (Exception ex) {
          this.connection.fireError(303, ex.getMessage()); } finally {
          // Whatever the outcome, the send side fires its transfer-end event and disconnects here.
          this.connection.fireTransferEnd(0);
          setConnected(false, false);
        }
        break;

      default:
        // Every other state is treated as receiving: a receive-start event is fired and incoming
        // data is enabled.
        this.connection.fireTransferStart(1);
        setAcceptData(true);
        break;
      }
  }

  @Override
  public void onDisconnected(int status, String description) {
    switch (this.state)
    {
    // State 2 already fired its end event in onConnected, so only receiving states fire one here.
    case 2:
      break;
    default:
      this.connection.fireTransferEnd(1);
      break;
    }

    if (this.transformer != null) {
      this.transformer.end();
      this.transformer = null;
    }

    // Any transformer is ended and the socket returns to idle after every disconnect.
    this.state = 0;
  }

  @Override
  public void onDataIn(byte[] dataBuffer, boolean endOfResponse) {
    if (this.transformer != null) {
      // Decoding happens before counting, so bytesTransferred reflects decoded bytes.
      dataBuffer = this.transformer.decode(dataBuffer, 0, dataBuffer.length);
    }
    this.bytesTransferred += dataBuffer.length;

    switch (this.state) {
    case 1:
      this.connection.fireTransfer(1, this.bytesTransferred, dataBuffer);
      break;
    case 3:
      try {
        // A write failure is rethrown as error 304 with the exception's description.
        this.output.write(dataBuffer, 0, dataBuffer.length);
        this.connection.fireTransfer(1, this.bytesTransferred, ByteConstants.EMPTY);
        break;
      }
      catch (IOException ex) {
        String detail = "Can't write to LocalFile: " + CodedException.describe(ex);
        throw new CodedException(304, detail);
      }
    case 4:
    case 5:
    case 6:
      deliverData(dataBuffer, this.state);
      break;
    default:
      break;
    }
  }

  @Override
  public void fireError(int code, String description)
  {
    // Errors and log messages from this channel carry the "[DI] " prefix on the connection.
    this.connection.fireError(code, "[DI] " + description);
  }

  @Override
  public void fireStatus(int code) {
    this.connection.fireStatus(code);
    super.fireStatus(code);
  }

  @Override
  public void fireLog(String message) {
    this.connection.fireLog("[DI] " + message);
  }
}
