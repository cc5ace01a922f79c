/*
 * Checks that a password kept for storage differs from its plain text and reads back to it in both
 * storage forms. It also checks that a file encrypted to another path decrypts to its original
 * bytes, whether the encrypted file is read by path or by stream.
 */
package Util.Bean;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;

import Util.FileEncrypterDecrypter;

import java.io.File;
import java.io.FileInputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Stored passwords and encrypted files read back. */
class PasswordTest
{
	@Test
	void storedPasswordReadsBack()
	{
		Password pwd = Password.fromPlain("s3cr\u00e9t".toCharArray());
		String stored = pwd.getPasswordForStorage();
		String stored2 = pwd.getPasswordForStorage2();
		assertNotEquals("s3cr\u00e9t", stored);
		assertEquals("s3cr\u00e9t", Password.fromStorage(stored).getPassword());
		assertEquals("s3cr\u00e9t", Password.fromStorage2(stored2).getPassword());
		// The second storage form of this 6-character password is 14 characters long.
		assertEquals(14, stored2.length());
		// A null plain password reads back as an empty string.
		assertEquals("", Password.fromPlain((String) null).getPassword());
	}

	@Test
	void encryptedFileDecryptsToItsContent(@TempDir Path dir) throws Exception
	{
		File plain = dir.resolve("base.txt").toFile();
		byte[] content = "user=admin\npassword=x".getBytes(StandardCharsets.UTF_8);
		Files.write(plain.toPath(), content);
		File crypted = dir.resolve("base.enc").toFile();
		FileEncrypterDecrypter.encrypt(plain, crypted.getPath());

		// The file is read as ISO-8859-1, which maps each byte to one character, so the comparison
		// cannot fail on undecodable bytes.
		assertNotEquals(new String(content, StandardCharsets.UTF_8), Files.readString(crypted.toPath(), StandardCharsets.ISO_8859_1));
		assertArrayEquals(content, FileEncrypterDecrypter.decrypt(crypted.getPath()));
		try (FileInputStream in = new FileInputStream(crypted))
		{
			// The stream form of decrypt must give the same bytes as the path form.
			assertArrayEquals(content, FileEncrypterDecrypter.decrypt(in));
		}
	}
}
