/*
 * Fills a buffer of a set length with random bytes from a generator chosen by a numeric mode, and
 * encodes that buffer on request. Changing the mode or seed clears the seeded flag, so the next
 * fill sets the generator up again from the seed; a 256-byte seed is generated when none is set.
 * In FIPS mode only mode 3 is allowed. Properties expose the output encoding, the RC4 state and
 * the FIPS switch.
 */
package BribeBex;

import java.util.Random;

public class RandomBytesGenerator 
extends GeneratorBase
{
	private int mode;
	private int maxValue;
	private int minValue;
	private int length;
	private ValueBuffer seed = new ValueBuffer();

	private ValueBuffer randomBuffer = new ValueBuffer();
	private ValueBuffer outputBuffer = new ValueBuffer();

	private int outputPos;
	/**
	 * Zero means the next fillBuffer must run initAlgorithm; it is set to 1 after that succeeds.
	 */
	private int seeded;
	private IsaacRandom isaac;
	
	private Arc4Random rc4;
	private CryptoRandom cryptoRandom;
	Random javaRandom;

	private OutputTarget source = null;
	
	// encoding of output
	private int encoding;

	public RandomBytesGenerator(Object target, Object owner)
	{
		super(owner);
		if (target instanceof OutputTarget) { source = (OutputTarget) target; }

		// reset sets length 16, min 0 and max 100 and clears the seed and the buffer; the encoding
		// starts at 0.
		reset();
		encoding = 0;
	}

	public void setAlgorithm(int algorithm)
	{
		// Setting the same mode again keeps the current generator state.
		if(mode != algorithm)
		{
			resetState();
			mode = algorithm;
		}
	}

	public void setMax(int max)
	{
		maxValue = max;
	}

	public void setMin(int min)
	{
		minValue = min;
	}

	/**
	 * This produces length number of bytes.
	 */
	public void setLength(int len)
	{
		length = len;
	}

	public void setSeed(byte[] s)
	{
		resetState();
		seed.setBytes(s);
	}

	public byte []getRandomBytes()
	{
		outputBuffer.clear();
		// Encodes whatever the last fillBuffer left, using the current encoding; no new bytes are
		// generated here.
		outputBuffer.setBytes(EncodingUtils.encode(encoding, randomBuffer.getBytes(), 0, randomBuffer.length()));

		return outputBuffer.getBytes();
	}

	public void fillBuffer()
	{
		if(length < 0)
		{
			throw new CryptoException(105, "RandBytesLength must not be negative.");
		}


		if(seeded == 0)
		{
			initAlgorithm();
			seeded = 1;
		}


		// Resizing only when the length changes lets repeated fills reuse one array.
		if(randomBuffer.length() != length)
		{
			randomBuffer.setLength(length);
		}

		//reuse buffer
		byte[] buffer = randomBuffer.getBytes();

		switch (mode)
		{
			case 0:
				if(fipsMode)
				{
					throw new CryptoException("ISAAC is not supported in FIPS compliant mode.");
				}
			{
				isaac.nextBytes(buffer);
				randomBuffer.setBytes(buffer);
			}
			break;

			case 1:
				throw new CryptoException(101, "Unsupported algorithm.");

			case 2:
			{
				javaRandom.nextBytes(buffer);
				randomBuffer.setBytes(buffer);
			}
			break;

			case 3:
			{
				cryptoRandom.nextBytes(buffer, 0, buffer.length);
				randomBuffer.setBytes(buffer);
			}
			break;
				
			case 4:
				if(fipsMode)
				{
					throw new CryptoException("RC4Random is not supported in FIPS compliant mode.");
				}
				rc4.nextBytes(buffer);
				randomBuffer.setBytes(buffer);
				break;

			default:
				throw new CryptoException(101, "Unsupported algorithm.");
		}
	}

	@Override
	protected String handleProperty(PropertyRequest property) throws CryptoException
	{

		if(property.is("RC4SArray"))
		{
			if(property.isGet())
			{
				ValueBuffer state = new ValueBuffer();
				fillRc4(state);
				return "" + state.getString();
			}
		}
		else if(property.is("OutputEncoding"))
		{
			if(property.isGet())
			{
				return "" + encoding;
			}
			else
			{
				encoding = property.getInt();
			}
		}
		else if(property.is("UseFIPSCompliantAPI"))
		{
			if(property.isGet())
			{
				return super.handleProperty(property);
			}
			else
			{
				// Only a real change of the FIPS setting is passed to the base and forces
				// reseeding.
				if(fipsMode != property.getBoolean())
				{
					super.handleProperty(property);
					seeded = 0;
				}
			}
		}
		else if(property.is("ClearMyCryptoRND") && property.getBoolean())
		{
			CryptoRandom.clearCache();
		}
		else
		{ 
			return super.handleProperty(property);
		}
		
		// Setters, and gets without their own return, fall through to an empty string.
		return "";
	}
	
	protected void reset()
	throws CryptoException
	{
		resetState();

		maxValue = 100;
		minValue = 0;
		seed.clear();
		length = 16;

		outputPos = 0;

		randomBuffer.clear();
	}

	private void ensureSeed()
	{
		if (seed.length() <= 0)
		{
			EncodingUtils.generateRandom(seed, 256);
		}
	}

	private void initAlgorithm()
	{
		// With the defaults 0 and 100 this check passes; min 5 with max 5 fails.
		if(minValue >= maxValue)
		{
			throw new CryptoException(105, "Min must be less than max.");
		}


		ensureSeed();
		if(fipsMode &&
			mode != 3)  //only mode 3 is supported in FIPS compliant mode
		{
			throw new CryptoException("FIPS does not support this algorithm.");
		}

		if(mode == 0)
		{
			if(isaac == null)
			{
				isaac = new IsaacRandom();
			}

			isaac.seed(seed.getBytes());
		}
		
		else if(mode == 2)
		{
			// The seed's integer form is used unless it is zero; in that case Settings.toLong
			// converts the seed bytes.
			long seedValue = seed.toInt() != 0 ? seed.toInt() : Settings.toLong(seed.getBytes(), 0, seed.length());

			javaRandom = new Random(seedValue);
		}
		else if (mode == 3 || mode == 1)
		{
			cryptoRandom = new CryptoRandom();

			cryptoRandom.init("rng", seed.getBytes());
		}
		
		
		else if(mode == 4)
		{
			rc4 = new Arc4Random();
			rc4.init(seed.getBytes());
		}
	}

	private void resetState()
	{
		seeded = 0;
	}

	// writes the 256-byte state array of the RC4 generator into the buffer.
	private void fillRc4(ValueBuffer buffer)
	{
		if(fipsMode)
		{
			throw new CryptoException("RC4Random is not supported in FIPS compliant mode.");
		}


		// Only mode 4 writes anything; other modes leave the buffer untouched.
		if(mode == 4)
		{
			int []state = null;
			Arc4Random tempRand;
			// Before seeding, a temporary generator built from the current seed supplies the
			// state, and rc4 is left unchanged.
			if(seeded == 0)
			{
                tempRand = new Arc4Random();
                tempRand.init(seed.getBytes());
				state = tempRand.getState();
			}
			else
			{
				state = rc4.getState();
			}

		    if(state != null)
			{
				byte []stateBytes = new byte[256];

				for(int i=0; i<256; i++)
				{
					// Each entry is masked to its low byte, so 200 is stored as byte -56 before
					// being listed in decimal.
					stateBytes[i] = (byte)(state[i] & 0xff);
				}

				EncodingUtils.toDecimalList(stateBytes, 256, buffer);
	     	}
		}
	}
}
