/*
 * Computes an HMAC with a named digest: the inner digest takes the ipad-masked key block and then
 * the message, the outer takes the opad-masked key block and then the inner result. The
 * constructor must run initBlockSize, which sizes the pads, then initAlgorithm, which creates both
 * digests, before setKey, which needs both. update streams message bytes through a one-block
 * buffer, doFinal finishes both digests, and hashStarted blocks key changes until reset.
 */
package BribeBex;

abstract class HmacBase extends KeyedHashAlgorithm
{
  private boolean hashStarted = false;
  private HashAlgorithm innerHash = null;
  private HashAlgorithm outerHash = null;
  private byte[] ipadKey;
  private byte[] opadKey;
  private byte[] buffer = null;
  private int bufferPos = 0;
  private int blockSize = 64;
  private String algorithmName;

  protected HmacBase(String algorithm, byte[] key)
    throws CryptoException
  {
    initBlockSize(algorithm);
    initAlgorithm(algorithm);
    setKey(key);
  }

  /**
   * Block sizes are digest input block lengths in bytes; an unknown name throws before any pad
   * array exists.
   */
  public void initBlockSize(String algorithm) throws CryptoException {
    if (Settings.equalsIgnoreCase(algorithm, "SHA1"))
      this.blockSize = 64;
    else if (Settings.equalsIgnoreCase(algorithm, "SHA224"))
      this.blockSize = 64;
    else if (Settings.equalsIgnoreCase(algorithm, "SHA256"))
      this.blockSize = 64;
    else if (Settings.equalsIgnoreCase(algorithm, "SHA384"))
      this.blockSize = 128;
    else if (Settings.equalsIgnoreCase(algorithm, "SHA512"))
      this.blockSize = 128;
    else if (Settings.equalsIgnoreCase(algorithm, "MD5"))
      this.blockSize = 64;
    else if (Settings.equalsIgnoreCase(algorithm, "RIPEMD160"))
      this.blockSize = 64;
    else if (Settings.equalsIgnoreCase(algorithm, "BLAKE2S"))
      this.blockSize = 64;
    else {
      throw new CryptoException("Keyed hash algorithm " + algorithm + " is not supported.");
    }

    this.ipadKey = new byte[this.blockSize];
    this.opadKey = new byte[this.blockSize];
  }

  public void initAlgorithm(String algorithm) throws CryptoException {
    this.algorithmName = algorithm;
    this.innerHash = createDigest(this.algorithmName);
    this.outerHash = createDigest(this.algorithmName);
    this.hashStarted = false;
    // For example SHA256 gives 256 bits, so hashValue holds 32 bytes.
    this.hashSizeBits = HashUtils.getHashSize(this.outerHash);
    this.hashValue = new byte[this.hashSizeBits / 8];
  }

  protected HashAlgorithm createDigest(String algorithmName) throws CryptoException {
    return HashUtils.create(algorithmName);
  }

  @Override
  public void setKey(byte[] key) throws CryptoException {
    if (this.hashStarted) {
      throw new CryptoException("Cannot set key once hashing has begun.");
    }

    // A null key counts as empty; a key longer than one block is replaced by its digest, and a
    // shorter one is zero-padded to the block length before masking.
    if (key == null) {
      this.key = new byte[0];
    }
    else if (key.length > this.blockSize)
      this.key = this.innerHash.computeHash(key);
    else {
      this.key = key.clone();
    }
    // Zeroing first matters when setKey runs again after reset: bytes left from a longer earlier
    // key would otherwise stay in the pads.
    for (int i = 0; i < this.blockSize; ++i) {
      this.ipadKey[i] = 0;
      this.opadKey[i] = 0;
    }
    System.arraycopy(this.key, 0, this.ipadKey, 0, this.key.length);
    System.arraycopy(this.key, 0, this.opadKey, 0, this.key.length);
    for (int i = 0; i < this.blockSize; ++i) {
      this.ipadKey[i] = (byte)(this.ipadKey[i] ^ 0x36);
      this.opadKey[i] = (byte)(this.opadKey[i] ^ 0x5C);
    }
  }

  @Override
  public void reset() throws CryptoException {
    // Clears hashStarted, so setKey is allowed again, and discards buffered bytes.
    this.hashStarted = false;
    this.bufferPos = 0;
    this.innerHash.initialize();
    this.outerHash.initialize();
  }

  @Override
  protected void update(byte[] data, int off, int len) throws CryptoException {
    // The first update starts the inner digest with the masked key block and allocates the buffer,
    // so doFinal relies on update having run.
    if (!this.hashStarted) {
      this.innerHash.initialize();
      this.innerHash.transformBlock(this.ipadKey, 0, this.blockSize, this.ipadKey, 0);
      this.buffer = new byte[this.blockSize];
      this.hashStarted = true;
    }
    int i = 0;
    while (i < len) {
      // Fills the buffer and feeds each full block to the inner digest; e.g. with 60 of 64 bytes
      // buffered and 10 new bytes, 4 complete the block, it is flushed, and 6 remain.
      int copyLen = Math.min(this.buffer.length - this.bufferPos, len - i);

      System.arraycopy(data, off + i, this.buffer, this.bufferPos, copyLen);

      this.bufferPos += copyLen;
      i += copyLen;

      if (this.bufferPos == this.buffer.length)
      {
        this.innerHash.transformBlock(this.buffer, 0, this.buffer.length, this.buffer, 0);
        this.bufferPos = 0;
      }
    }
  }

  @Override
  protected byte[] doFinal() throws CryptoException {
    this.innerHash.transformFinalBlock(this.buffer, 0, this.bufferPos);
    this.bufferPos = 0;

    byte[] innerHashResult = HashUtils.getHash(this.innerHash);

    this.outerHash.initialize();
    this.outerHash.transformBlock(this.opadKey, 0, this.blockSize, this.opadKey, 0);

    this.outerHash.transformFinalBlock(innerHashResult, 0, innerHashResult.length);

    // The returned array is the shared hashValue field, overwritten by the next doFinal.
    System.arraycopy(HashUtils.getHash(this.outerHash), 0, this.hashValue, 0, this.hashSizeBits / 8);

    return this.hashValue;
  }
}
