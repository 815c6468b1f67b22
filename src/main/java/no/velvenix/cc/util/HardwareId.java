package no.velvenix.cc.util;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Identification of the hardware of this machine.
 *
 */
public final class HardwareId
{
  /** The logger instance. */
  private static final Logger logger_ = Logger.getLogger(HardwareId.class.getName());


  /**
   * This class cannot be instantiated, it is just a collection of auxillary methods.
   */
  private HardwareId()
  {
    assert false : "This constructor should never be called";
  }


  /**
   * Return an id of the hardware of this machine that stays the same from
   * run to run: the MD5 hash of the hardware addresses of its network
   * interfaces, or of its host name if it has none.
   *
   * @return  The hardware id as 32 hexadecimal digits. Never null.
   */
  public static String get()
  {
    List<String> addresses = getHardwareAddresses();
    Collections.sort(addresses);

    String s = addresses.isEmpty() ? getHostName() : String.join(",", addresses);
    return Crypto.getMd5Hash(s);
  }


  /**
   * Return the hardware addresses of the network interfaces, except loopback.
   *
   * @return  Hardware addresses as hexadecimal strings. Never null.
   */
  private static List<String> getHardwareAddresses()
  {
    List<String> addresses = new ArrayList<>();

    try
    {
      for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces()))
      {
        if (networkInterface.isLoopback())
          continue;

        byte[] address = networkInterface.getHardwareAddress();
        if (address == null || address.length == 0)
          continue;

        StringBuilder s = new StringBuilder();
        for (byte b : address)
          s.append(String.format("%02x", b & 0xff));

        addresses.add(s.toString());
      }
    }
    catch (SocketException exception)
    {
      logger_.log(Level.WARNING, "Unable to read network interfaces", exception);
    }

    return addresses;
  }


  /**
   * Return the host name of this machine.
   *
   * @return  The host name, or an empty string if unknown. Never null.
   */
  private static String getHostName()
  {
    try
    {
      return InetAddress.getLocalHost().getHostName();
    }
    catch (UnknownHostException exception)
    {
      logger_.log(Level.WARNING, "Unable to get host name", exception);
      return "";
    }
  }
}
