// Stand-in for the licence key (Sentinel) access: it never finds a key and never grants a licence.
// Every check answers "no licence", so the programs run in their demo mode with the demo limits.
package Sentinel;

import java.util.Calendar;

public class CvtHasp
{
	/** DEMO_JPS, STANDARD and TOTAL are the versions the callers name; DEMO, the plain demo, is what getVersion answers without a key. */
	public enum GRIFVersion
	{
		DEMO, DEMO_JPS, STANDARD, TOTAL;

		public boolean isTEVersion()
		{
			return this == TOTAL;
		}

		public boolean isTimeDependant()
		{
			return false;
		}

		public boolean isWithWindModule()
		{
			return this == STANDARD || this == TOTAL;
		}

		public boolean isGrifMonitoringConnexionRequired()
		{
			return false;
		}

		public boolean isGrifMonitoringDisable()
		{
			return false;
		}
	}

	private static final String NO_KEY = "No licence key found";

	private static final CvtHasp INSTANCE = new CvtHasp();

	public static CvtHasp getInstance()
	{
		return INSTANCE;
	}

	public static CvtHasp getInstance(int haspID)
	{
		return INSTANCE;
	}

	public static void resetInstance(int haspID)
	{
	}

	public static GRIFVersion getVersion()
	{
		return GRIFVersion.DEMO;
	}

	public static boolean isVersionWithHasp()
	{
		return false;
	}

	public static Calendar getTimeLimit()
	{
		return null;
	}

	public static String getTempCompany()
	{
		return null;
	}

	public static void generateUpdateInformation(Object appl, boolean withKey)
	{
		System.err.println(NO_KEY);
	}

	public static void updateKey(Object appl)
	{
		System.err.println(NO_KEY);
	}

	public static void rehostLicense(boolean ask, Object idFile)
	{
		System.err.println(NO_KEY);
	}

	/**
	 * The licence messages, in the message list type the caller expects (an empty new one, made
	 * from the type of the array the compiler passes), or null when that type cannot be made.
	 */
	@SafeVarargs
	@SuppressWarnings("unchecked")
	public final <T> T getMessages(T... type)
	{
		try
		{
			return (T) type.getClass().getComponentType().getConstructor().newInstance();
		}
		catch (ReflectiveOperationException | RuntimeException e)
		{
			return null;
		}
	}

	public boolean isVersionUsable()
	{
		return true;
	}

	public boolean isVersionDemo()
	{
		return true;
	}

	public boolean isLimitedFunctionnalVersion()
	{
		return true;
	}

	public boolean isVersionFullStandard()
	{
		return false;
	}

	public boolean isVersionFullTotal()
	{
		return false;
	}

	public boolean isNet()
	{
		return false;
	}

	public String getLicenseSerial()
	{
		return "";
	}

	public String getLicenseCustomer()
	{
		return "";
	}

	public String getLicenseNetwork()
	{
		return "";
	}

	public int getLicenseYear()
	{
		return 0;
	}

	public String toStringLicenceInfos()
	{
		return NO_KEY;
	}

	public void login(String vendorCode, int haspID) throws HaspException
	{
		throw new HaspException(NO_KEY);
	}

	public void logout() throws HaspException
	{
		throw new HaspException(NO_KEY);
	}

	public void decrypt(byte[] data) throws HaspException
	{
		throw new HaspException(NO_KEY);
	}

	public void readOnly(int offset, byte[] buffer) throws HaspException
	{
		throw new HaspException(NO_KEY);
	}
}
