package Util;

import Util.Logging.Loggeur;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.logging.Level;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

/**
 * Holds one trust store per process and swaps the JVM default SSL context each time certificates
 * are added.
 */
public class SSLUtils {

	/**
	 * Loaded lazily from the JRE cacerts on first use; later additions accumulate in this same
	 * instance rather than reloading.
	 */
	private static KeyStore keyStore;

	private SSLUtils() {
	}

	/**
	 * Add a certificate to the JRE signed certificate in java.home/lib/security/cacerts. The default password is : changeit
	 * 
	 * @param certificate
	 */
	public static void addCertToJRE(File certificate) {
		// The file name becomes the alias, so a second file with the same name replaces the
		// earlier entry.
		keyStore = addCompaniesCertToJRE(keyStore, certificate.getName(), certificate, "changeit");
		// Rebuilds the default SSLContext; connections already open keep their old trust managers.
		upgradeContext(keyStore);
	}

	/**
	 * Add all certificates of the folder to the JRE signed certificate in java.home/lib/security/cacerts. The default password is : changeit
	 * 
	 * @param certificatePath
	 */
	public static void addCertsToJRE(String certificatePath) {
		addCompaniesCertificatesToJRE(certificatePath);

		// Runs after the whole folder is loaded, so the context is rebuilt once rather than per
		// file.
		upgradeContext(keyStore);
	}

	public static void addCompaniesCertificatesToJRE(String certificateFolderName) {

		File folder = new File(certificateFolderName);

		listFilesForFolder(folder);
	}

	/**
	 * Recurses into subfolders; an unreadable or missing folder is skipped with no error.
	 */
	private static void listFilesForFolder(final File folder) {

		Loggeur.log(Level.INFO, "Adding certificate from the folder : " + folder.getName());

		if (folder.exists() && folder.isDirectory() && folder.canRead()) {
			for (final File fileEntry : folder.listFiles()) {

				if (fileEntry.isDirectory()) {
					listFilesForFolder(fileEntry);
				} else {
					// Empty files and README.txt are skipped; any other file must parse as X.509
					// or the whole walk aborts with a RuntimeException.
					if (fileEntry.length() != 0 && !fileEntry.getName().equals("README.txt")) {
						Loggeur.log(Level.INFO, "Certificate name : " + fileEntry.getName());
						keyStore = addCompaniesCertToJRE(keyStore, fileEntry.getName(), fileEntry, "changeit");
					}
				}
			}
		}
	}

	/**
	 * Creates an in-memory keystore.
	 *
	 * @param ks
	 * @param pwd
	 * @return in-memory keystore
	 */
	private static KeyStore createKeyStore(KeyStore ks, String pwd) {

		KeyStore keyStore = ks;

		// Only the first call reads cacerts from disk; a non-null store is returned as is.
		if (keyStore == null) {

			FileInputStream fileStream = null;
			try {
				keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
				StringBuilder path = new StringBuilder();
				path.append(System.getProperty("java.home"));
				path.append(File.separator);
				path.append("lib");
				path.append(File.separator);
				path.append("security");
				path.append(File.separator);
				path.append("cacerts");
				File ksFile = new File(path.toString());
				fileStream = new FileInputStream(ksFile);
				// The store is only loaded into memory, never written back, so added certificates
				// do not persist beyond this process.
				keyStore.load(fileStream, pwd.toCharArray());
			} catch (Exception e) {
				Loggeur.log(e);
				throw new RuntimeException(e);
			} finally {
				if (fileStream != null) {
					closeFileStream(fileStream);
				}
			}
		}
		return keyStore;
	}

	/**
	 * Adds a certificate to the in-memory keystore.
	 *
	 * @param ks
	 * @param entry
	 * @param certificate
	 * @param pwd
	 * @return in-memory keystore
	 */
	private static KeyStore addCompaniesCertToJRE(KeyStore ks, String entry, File certificate, String pwd) {

		KeyStore keyStore = createKeyStore(ks, pwd);

		try {

			CertificateFactory cf = CertificateFactory.getInstance("X.509");
			InputStream caInput = new BufferedInputStream(new FileInputStream(certificate));
			Certificate crt = cf.generateCertificate(caInput);
			// The cast assumes an X.509 certificate, which the X.509 factory produces.
			Loggeur.log(Level.INFO, "Added Cert for " + ((X509Certificate) crt).getSubjectDN());
			keyStore.setCertificateEntry(entry, crt);
			return keyStore;

		} catch (Exception e) {
			Loggeur.log(e);
			throw new RuntimeException(e);
		}
	}

	/**
	 * Upgrades the SSLContext with the additional custom certificates
	 *
	 * @param keyStore
	 */
	private static void upgradeContext(KeyStore keyStore) {
		try {
			TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
			// Trust comes only from this store; it already holds the cacerts entries plus the
			// added ones.
			tmf.init(keyStore);
			SSLContext sslContext = SSLContext.getInstance("TLS");
			sslContext.init(null, tmf.getTrustManagers(), null);
			// Replaces the process-wide default, affecting every later caller of
			// SSLContext.getDefault().
			SSLContext.setDefault(sslContext);

		} catch (Exception e) {
			Loggeur.log(e);
			throw new RuntimeException(e);
		}
	}

	/**
	 * close the object of input stream if not null.
	 * 
	 * @param fileStream
	 */
	private static void closeFileStream(final FileInputStream fileStream) {
		try {
			fileStream.close();
		} catch (IOException e) {
			Loggeur.log(Level.SEVERE, e.getMessage());
		}
	}

}
