/** Stand-in for the Ethernet devices on a LAN: three devices in memory that answer
 *  jetm's UDP queries on 127.0.0.1:36 and take its set IP, set mask and password packets.
 *  Run as root (port 36 is privileged): java stubs/EtmDevice.java
**/

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.util.Arrays;

class EtmDevice
  {
  // Each device's answer, "C!09", IP, mask, MAC, device ID; a name and a model in a 128-byte one
  //
  static byte[][] m_Rec = new byte[3][];
  static String[] m_Pwd = new String[3];

  static byte[] Record(int nLen, int nIP, int nID, String sName, String sModel)
    {
    byte[] r = new byte[nLen];
    byte[] head = {'C', '!', '0', '9', (byte) 192, 0, 2, (byte) nIP, (byte) 255, (byte) 255, (byte) 255, 0,
      0x00, 0x1A, (byte) 0xB6, 0x00, (byte) 0x80, (byte) nIP, (byte) (nID >> 8), (byte) nID};
    System.arraycopy(head, 0, r, 0, 20);
    if(nLen == 128)
      {
      System.arraycopy(sName.getBytes(), 0, r, 20, sName.length());
      System.arraycopy(sModel.getBytes(), 0, r, 40, sModel.length());
      }
    return r;
    }

  static int Find(byte[] data, int nAt)
    {
    for(int p=0;p<m_Rec.length;p++)
      if(Arrays.equals(m_Rec[p], 12, 18, data, nAt, nAt + 6))
        return p;
    return -1;
    }

  static String IP(byte[] r, int nAt)
    {
    return String.format("%d.%d.%d.%d", r[nAt] & 0xff, r[nAt+1] & 0xff, r[nAt+2] & 0xff, r[nAt+3] & 0xff);
    }

  public static void main(String args[]) throws Exception
    {
    m_Rec[0] = Record(128, 20, 1001, "Front door", "E10");
    m_Rec[1] = Record(128, 10, 1002, "Warehouse", "E20-PLUS");
    m_Rec[2] = Record(20, 30, 7, "", "");

    DatagramSocket skt = new DatagramSocket(36, InetAddress.getByName("127.0.0.1"));
    System.out.println("devices listening on 127.0.0.1:36");
    byte[] data = new byte[128];

    while(true)
      {
      DatagramPacket dp = new DatagramPacket(data, 128);
      skt.receive(dp);
      int n = dp.getLength();
      String sHead = n >= 4 ? new String(data, 0, 4, "ISO-8859-1") : "";
      int nDev = n >= 20 ? Find(data, 12) : -1;

      if(sHead.equals("C!09"))
        {
        for(byte[] r : m_Rec)
          skt.send(new DatagramPacket(r, r.length, dp.getSocketAddress()));
        System.out.println("query from " + dp.getSocketAddress() + ": " + m_Rec.length + " answers");
        }
      else if(sHead.equals("C!0:") && nDev >= 0)
        {
        System.out.println("device " + nDev + ": IP " + IP(m_Rec[nDev], 4) + " -> " + IP(data, 4));
        System.arraycopy(data, 4, m_Rec[nDev], 4, 4);
        }
      else if(sHead.equals("C!0;") && nDev >= 0)
        {
        System.out.println("device " + nDev + ": mask " + IP(m_Rec[nDev], 8) + " -> " + IP(data, 8));
        System.arraycopy(data, 8, m_Rec[nDev], 8, 4);
        }
      else if(sHead.equals("C!0?") && n >= 14 && data[4] == 3 && data[5] == 6 && data[12] == 5
        && (nDev = Find(data, 6)) >= 0 && 14 + (data[13] & 0xff) <= n)
        {
        m_Pwd[nDev] = new String(data, 14, data[13] & 0xff);
        System.out.println("device " + nDev + ": password set");
        }
      else
        System.out.println("ignored " + n + " bytes, header " + sHead);
      }
    }
  }
