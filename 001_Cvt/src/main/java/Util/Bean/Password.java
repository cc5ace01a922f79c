package Util.Bean;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;

/**
 * Secret (password or file content) kept encrypted in memory. It is built from its plain form
 * (fromPlain) or from its stored form (fromStorage, fromStorage2), and gives both back. The stored
 * form is the secret XORed with a key stream, written in Base64 (storage) or in hexadecimal
 * (storage2).
 */
public final class Password implements CvtCloneable
{
	/**
	 * The SHA-256 digest is 32 bytes long, so the XOR pattern repeats every 32 bytes.
	 */
	private static final byte[] KEY_STREAM = keyStream();

	private final byte[] _encrypted;

	private Password(byte[] encrypted)
	{
		// The array is kept without a copy, so the callers here pass arrays nobody else holds.
		_encrypted = encrypted;
	}

	public static Password fromPlain(byte[] plain)
	{
		return new Password(xor(plain));
	}

	public static Password fromPlain(char[] plain)
	{
		return fromPlain(new String(plain));
	}

	public static Password fromPlain(String plain)
	{
		// A null password is stored as zero bytes.
		return fromPlain(plain == null ? new byte[0] : plain.getBytes(StandardCharsets.UTF_8));
	}

	/** @param encrypted the bytes given by getEncryptedPassword */
	public static Password fromStorage(byte[] encrypted)
	{
		// Copied, so later changes to the caller's array do not reach this object.
		return new Password(encrypted.clone());
	}

	/** @param stored the text given by getPasswordForStorage */
	public static Password fromStorage(String stored)
	{
		return new Password(java.util.Base64.getDecoder().decode(stored.trim()));
	}

	/** @param stored the text given by getPasswordForStorage2 */
	public static Password fromStorage2(String stored)
	{
		// Two hex digits per byte. With an odd length, the last digit is dropped; a non-hex pair
		// throws NumberFormatException.
		String hex = stored.trim();
		byte[] encrypted = new byte[hex.length() / 2];
		for (int i = 0; i < encrypted.length; i++)
		{
			encrypted[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
		}
		return new Password(encrypted);
	}

	/** @return the plain password */
	public String getPassword()
	{
		return new String(getDecryptedPassword(), StandardCharsets.UTF_8);
	}

	public byte[] getDecryptedPassword()
	{
		// XOR with the same stream undoes itself, so one method serves both ways.
		return xor(_encrypted);
	}

	public byte[] getEncryptedPassword()
	{
		return _encrypted.clone();
	}

	public String getPasswordForStorage()
	{
		return java.util.Base64.getEncoder().encodeToString(_encrypted);
	}

	public String getPasswordForStorage2()
	{
		StringBuilder sb = new StringBuilder();
		for (byte b : _encrypted)
		{
			// Lower-case hex, two digits per byte; "%02x" prints the byte's unsigned value, so -1
			// gives "ff".
			sb.append(String.format("%02x", b));
		}
		return sb.toString();
	}

	@Override
	public Object clone()
	{
		return new Password(_encrypted.clone());
	}

	private static byte[] xor(byte[] in)
	{
		byte[] out = Arrays.copyOf(in, in.length);
		for (int i = 0; i < out.length; i++)
		{
			// Byte i uses key byte i mod 32: bytes 0 and 32 get the same key byte.
			out[i] ^= KEY_STREAM[i % KEY_STREAM.length];
		}
		return out;
	}

	private static byte[] keyStream()
	{
		try
		{
			return MessageDigest.getInstance("SHA-256").digest(Password.class.getName().getBytes(StandardCharsets.UTF_8));
		}
		catch (NoSuchAlgorithmException e)
		{
			throw new IllegalStateException(e);
		}
	}
}
