package jetm;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.util.Arrays;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** Plays the Ethernet devices on 127.0.0.1:36 (run as root) against EtmUdp.
**/

public class EtmUdpTest
  {
  /**
   * Shared by every test; m_Query is written on the Discover thread and read only after join,
   * which makes the write visible to the test thread.
   */
  static DatagramSocket m_Dev;
  static byte[] m_Query;

  @BeforeClass
  public static void Open() throws Exception
    {
    m_Dev = new DatagramSocket(36, InetAddress.getByName("127.0.0.1"));
    // With the 2000 ms timeout, receive throws instead of hanging when EtmUdp sends nothing, which
    // fails Next and nulls m_Query in Discover.
    m_Dev.setSoTimeout(2000);
    }

  @AfterClass
  public static void Close()
    {
    m_Dev.close();
    }

  // A device's answer: header, IP, mask, MAC, device ID, then name and model in a 128-byte one
  //
  static byte[] Record(String sHead, int nLen, int nIP, byte nMac, String sName, String sModel)
    {
    byte[] r = new byte[nLen];
    System.arraycopy(sHead.getBytes(), 0, r, 0, 4);
    System.arraycopy(new byte[] {(byte) 192, 0, 2, (byte) nIP, (byte) 255, (byte) 255, (byte) 255, 0,
      0, 0x1A, (byte) 0xB6, 0, 0x12, nMac, 0x12, 0x34}, 0, r, 4, 16);
    // Shorter records keep zeros after byte 20, so they carry no name or model.
    if(nLen == 128)
      {
      System.arraycopy(sName.getBytes(), 0, r, 20, sName.length());
      System.arraycopy(sModel.getBytes(), 0, r, 40, sModel.length());
      }
    return r;
    }

  // Answer the next query with these packets while EtmUdp gathers them
  //
  static void Discover(byte[]... answers) throws Exception
    {
    // The replies are sent from a second thread because GetList blocks the test thread while it
    // gathers answers.
    Thread t = new Thread(() ->
      {
      try
        {
        DatagramPacket q = new DatagramPacket(new byte[128], 128);
        m_Dev.receive(q);
        m_Query = Arrays.copyOf(q.getData(), q.getLength());
        for(byte[] a : answers)
          m_Dev.send(new DatagramPacket(a, a.length, q.getSocketAddress()));
        }
      catch(Exception e)
        {
        // A timeout leaves m_Query null, so the query assertion fails rather than the thread dying
        // unnoticed.
        m_Query = null;
        }
      });
    t.start();
    new EtmUdp().GetList();
    t.join();
    }

  static byte[] Next() throws Exception
    {
    DatagramPacket dp = new DatagramPacket(new byte[128], 128);
    m_Dev.receive(dp);
    return Arrays.copyOf(dp.getData(), dp.getLength());
    }

  @Test
  public void GetListKeepsOnlyWellFormedAnswers() throws Exception
    {
    Discover(Record("C!09", 128, 10, (byte) 0x81, "Front door", "E10"),
      Record("C!09", 20, 11, (byte) 0x82, "", ""),
      Record("C!0:", 20, 12, (byte) 0x83, "", ""),
      Record("C!09", 64, 13, (byte) 0x84, "", ""));

    assertArrayEquals(Arrays.copyOf("C!09".getBytes(), 20), m_Query);
    // Of the four answers, the 20-byte "C!0:" and the 64-byte "C!09" ones are dropped.
    assertEquals(2, etm.m_Rows);

    TABLE tbl = new TABLE();
    // Short cells are right-aligned to six characters, for example "   E10", and an empty name
    // becomes six spaces.
    String[][] sWant = {
      {"192.0.2.10", "255.255.255.0", "00-1A-B6-00-12-81", "  4660", "Front door", "   E10"},
      {"192.0.2.11", "255.255.255.0", "00-1A-B6-00-12-82", "  4660", "      ", "      "}};
    for(int row=0;row<2;row++)
      for(int col=0;col<6;col++)
        assertEquals(sWant[row][col], tbl.getValueAt(row, col));
    }

  @Test
  public void SetPacketsCarryTheDeviceRecord() throws Exception
    {
    byte[] rec = Record("C!09", 128, 20, (byte) 0x90, "Lab", "E20");
    // The Set calls below address row 0, which the test takes to be this sole answer.
    Discover(rec);
    EtmUdp udp = new EtmUdp();

    byte[] want = Arrays.copyOf(rec, 20);
    udp.SetIP(0, new byte[] {(byte) 192, 0, 2, 50});
    System.arraycopy("C!0:".getBytes(), 0, want, 0, 4);
    want[7] = 50;
    assertArrayEquals(want, Next());

    want = Arrays.copyOf(rec, 20);
    udp.SetMask(0, new byte[] {(byte) 255, (byte) 255, 0, 0});
    System.arraycopy("C!0;".getBytes(), 0, want, 0, 4);
    want[10] = 0;
    assertArrayEquals(want, Next());

    want = new byte[104];
    udp.SetPwd(0, "secret");
    System.arraycopy("C!0?".getBytes(), 0, want, 0, 4);
    // After the header come 3 and 6, the six-byte MAC, 5, and the password length 6; the password
    // starts at 14 and the rest of the 104 bytes stay zero.
    System.arraycopy(new byte[] {3, 6, 0, 0x1A, (byte) 0xB6, 0, 0x12, (byte) 0x90, 5, 6}, 0, want, 4, 10);
    System.arraycopy("secret".getBytes(), 0, want, 14, 6);
    assertArrayEquals(want, Next());
    }
  }
