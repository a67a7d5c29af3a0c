/*
 * Declares what a cipher implementation supplies: writing a key block and a header from key
 * material, with an optional integrity check, and encrypting or decrypting byte ranges either
 * whole or chunk by chunk.
 */
package BribeBex;

public interface CipherEngine {
	public void writeBlock(String awsKeyId, byte[] dataKey, byte[] rawKey, boolean integrityCheck, int buffSize, int fileSize, String maxRead) throws CipherException;
	public byte[] encrypt(byte[] data, int beginIndex, int maxSize, boolean flag) throws Exception ;
	public byte[] decrypt(byte[] data, int beginIndex, int maxSize, boolean flag) throws Exception ;
	public void writeHeader(byte[] header, int offset, byte[] rawKey, boolean integrityCheck) throws CipherException;
	public byte[] encryptChunk(byte[] in, int offset, int len, boolean flag)throws Exception;
	public byte[] decryptChunk(byte[] in, int offset, int len, boolean flag)throws Exception;
}
