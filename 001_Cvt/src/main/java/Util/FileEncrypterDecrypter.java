/*
 * Encrypts a whole file into another file and decrypts files or streams back to bytes, both
 * through Password. encrypt reads every byte, wraps them with fromPlain and writes the encrypted
 * form, while decrypt reads the stored bytes through fromStorage and returns the decrypted ones.
 */
package Util;

import Util.Bean.Password;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class FileEncrypterDecrypter {

    public static void encrypt(File inputFile, String outputfilename) throws IOException {
        try (FileInputStream inputStream = new FileInputStream(inputFile);) {
            byte[] inputBytes = inputStream.readAllBytes();
            final byte[] encrypted = Password.fromPlain(inputBytes).getEncryptedPassword();
            try (FileOutputStream fileOut = new FileOutputStream(outputfilename);) {
                fileOut.write(encrypted);
            }
        }
    }

    public static byte[] decrypt(String fileName) throws IOException {
        try (FileInputStream fileIn = new FileInputStream(fileName);) {
            return decrypt(fileIn);
        }
    }

    public static byte[] decrypt(InputStream inputFile) throws IOException {
        // Reads the stream to its end and leaves closing it to the caller, while the file-name
        // overload closes its own stream.
        byte[] inputBytes = inputFile.readAllBytes();
        return Password.fromStorage(inputBytes).getDecryptedPassword();
    }
}
