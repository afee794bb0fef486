package meldedex.util;

import android.util.Log;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;

public class Utils 
{
	/**
	 * This device's first non-loopback address of the asked family (IPv4 or IPv6), as text; empty
	 * when there is none.
	 */
	public static String getIPAddress(boolean useIPv4)
	{
		try
		{
			for (NetworkInterface intf : Collections.list(NetworkInterface.getNetworkInterfaces()))
			{
				for (InetAddress addr : Collections.list(intf.getInetAddresses()))
				{
					if (!addr.isLoopbackAddress() && (addr instanceof Inet4Address) == useIPv4)
					{
						return addr.getHostAddress();
					}
				}
			}
		}
		catch(Exception ex)
		{
			Log.i("AAA", "" + ex);
		}
		return "";
	}
}
