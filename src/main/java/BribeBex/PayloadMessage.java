/*
 * Frame whose body is a single byte block written and read through FrameBuffer, with bit 0 of the
 * flags used as a marker.
 */
package BribeBex;

/**
 * A message carrying a binary payload.
 */
class PayloadMessage extends Http2Frame
{
  // the carrying payload.
  private byte[] payload = null;

  public void setPayload(byte[] value) {
    this.payload = value;
  }

  public byte[] getPayload() {
    return this.payload;
  }

  public boolean isFlagSet() {
    return (this.getFlags() & 0x1) == 1;
  }

  public void setFlag() {
    // ORs in bit 0 and keeps the other bits, so flags 0x4 become 0x5.
    int flag = this.getFlags() | 0x1;
    this.setFlags(flag);
  }

  @Override
  public byte[] serialize() {

    FrameBuffer buffer = new FrameBuffer();
    buffer.writeBytes(this.payload);

    // Type and body must both be set before the base class serializes the frame.
    this.setType(6);
    this.setBody(buffer.toByteArray());

    return super.serialize();
  }

  @Override
  public void parse(byte[] data) {

    super.parse(data);

    FrameBuffer buffer = new FrameBuffer(this.getBody());

    this.payload = buffer.readBytes();
  }
}
